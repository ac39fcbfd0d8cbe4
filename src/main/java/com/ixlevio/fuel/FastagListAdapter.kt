/*
 * Extends CardListAdapter so the fastag rows can be led by one banner row. That row exists only
 * when a banner is set and the card list is non-empty, and positions after it shift down by one
 * before reaching the base binding.
 */
package com.ixlevio.fuel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlevio.core.navigation.ActivityNavigator
import com.ixlevio.core.view.ViewUtils
import com.ixlevio.databinding.FastagBannerBinding
import com.ixlevio.fastag.model.FastagBannerCampaignModel

/** Fastag rows, led by the fastag banner once one is set; a banner tap opens its deep link. */
class FastagListAdapter : CardListAdapter() {
    private var banner: FastagBannerCampaignModel.Banner? = null

    fun setBanner(banner: FastagBannerCampaignModel.Banner) {
        this.banner = banner
        // Reapplies the current cards only to trigger notifyDataSetChanged, so the banner row
        // appears.
        setCards(cards)
    }

    /**
     * Example: a banner with 3 cards gives 4 items, where position 0 is the banner and position 2
     * is card index 1. With no cards the banner is hidden as well.
     */
    private fun bannerRows(): Int = if (banner != null && cards.isNotEmpty()) 1 else 0

    override fun getItemCount(): Int = cards.size + bannerRows()

    override fun getItemViewType(position: Int): Int = if (position < bannerRows()) TYPE_BANNER else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != TYPE_BANNER) return super.onCreateViewHolder(parent, viewType)
        return BannerHolder(FastagBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A BannerHolder comes only from position 0 while bannerRows is 1, which needs a non-null
        // banner. Card rows subtract the banner row to reach their index in cards.
        if (holder is BannerHolder) holder.bind(banner!!) else super.onBindViewHolder(holder, position - bannerRows())
    }

    class BannerHolder(private val binding: FastagBannerBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(banner: FastagBannerCampaignModel.Banner) {
            // The close icon is hidden, so the banner cannot be dismissed from this list; a tap on
            // the image opens the deep link if there is one.
            ViewUtils.hide(binding.ivClose)
            ViewUtils.loadImage(binding.ivBannerImage, banner.image_path)
            binding.ivBannerImage.setOnClickListener { view ->
                banner.deep_link?.let { ActivityNavigator().openDeeplink(view.context, it) }
            }
        }
    }

    companion object {
        private const val TYPE_BANNER = 1
    }
}
