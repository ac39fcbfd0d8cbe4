package com.ixlevio.fuel

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlevio.core.navigation.ActivityNavigator
import com.ixlevio.core.view.ViewUtils
import com.ixlevio.databinding.FastagBannerBinding
import com.ixlevio.fastag.model.FastagBannerCampaignModel

/**
 * Fastag rows, with the fastag banner as the first row once one is set and there are fastags.
 * A tap on the banner opens its deep link.
 */
class FastagListAdapter : CardListAdapter() {
    private var banner: FastagBannerCampaignModel.Banner? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setBanner(banner: FastagBannerCampaignModel.Banner) {
        this.banner = banner
        notifyDataSetChanged()
    }

    private fun hasBannerRow(): Boolean = banner != null && cards.isNotEmpty()

    override fun getItemCount(): Int = if (hasBannerRow()) cards.size + 1 else cards.size

    override fun getItemViewType(position: Int): Int {
        return if (hasBannerRow() && position == 0) TYPE_BANNER else TYPE_CARD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_BANNER) {
            return BannerHolder(FastagBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BannerHolder) {
            banner?.let { holder.bind(it) }
        } else {
            super.onBindViewHolder(holder, if (hasBannerRow()) position - 1 else position)
        }
    }

    class BannerHolder(private val binding: FastagBannerBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(banner: FastagBannerCampaignModel.Banner) {
            ViewUtils.hide(binding.ivClose)
            ViewUtils.loadImage(binding.ivBannerImage, banner.image_path)
            val deepLink = banner.deep_link
            if (deepLink != null) {
                binding.ivBannerImage.setOnClickListener {
                    ActivityNavigator().openDeeplink(it.context, deepLink)
                }
            } else {
                binding.ivBannerImage.setOnClickListener(null)
            }
        }
    }

    companion object {
        private const val TYPE_CARD = 0
        private const val TYPE_BANNER = 1
    }
}
