package com.ixlevio.fuel

import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlevio.common.manager.data.CardDataManager
import com.ixlevio.common.manager.data.FasTagDataManager
import com.ixlevio.common.model.Card
import com.ixlevio.core.events.CardFilterEvent
import com.ixlevio.core.view.ViewUtils
import com.ixlevio.landing.cardfragment.model.CardFilter
import com.ixlevio.wallet.WalletListener
import org.greenrobot.eventbus.Subscribe

/**
 * Lists the cards of the selected filter (see [CardFilterEvent]), narrowed by the search query
 * to cards whose number contains it. Showing prepaid cards or fastags hands their wallet, when
 * the sync left one, to the [walletListener]. The loader shows until the first sync.
 */
class CardListController(
    private val recyclerView: RecyclerView,
    private var searchView: SearchView?,
    private val loaderLayout: LinearLayout,
    private val walletListener: WalletListener
) {
    private val cardAdapter = CardListAdapter()
    private val fastagAdapter = FastagListAdapter()
    private var currentFilter = -1
    private var searchMode = false
    private var query = ""

    private val queryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(text: String): Boolean {
            filter(text)
            return true
        }

        override fun onQueryTextChange(text: String): Boolean {
            if (searchMode) filter(text)
            return true
        }
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        searchView?.let { setSearchView(it) }
        ViewUtils.registerEventBus(this)
        refresh()
    }

    fun getCurrentAdapter(): RecyclerView.Adapter<*>? = recyclerView.adapter

    fun getFastagAdapter(): FastagListAdapter = fastagAdapter

    fun setSearchView(view: SearchView) {
        searchView = view
        view.setOnQueryTextListener(queryListener)
    }

    /**
     * Leaving search mode drops the query; the next refresh shows the whole list.
     */
    fun setSearchMode(enabled: Boolean) {
        searchMode = enabled
        if (!enabled) query = ""
    }

    fun filter(text: String) {
        query = text.trim()
        refresh()
    }

    fun refresh() {
        val cards = CardDataManager.getInstance().dataList
        val fastags = FasTagDataManager.getInstance().dataList
        ViewUtils.setVisible(loaderLayout, cards == null && fastags == null)
        val adapter = when (currentFilter) {
            CardFilter.FASTAGS -> fastagAdapter.also { it.setCards(matching(fastags.orEmpty())) }
            CardFilter.PREPAID_CARDS, CardFilter.FUEL_CARDS -> cardAdapter.also { adapter ->
                adapter.setCards(matching(cards.orEmpty().filter { it.kind == currentFilter }))
            }
            else -> null
        }
        if (recyclerView.adapter !== adapter) recyclerView.adapter = adapter
    }

    private fun matching(list: List<Card>): List<Card> {
        if (query.isEmpty()) return list
        return list.filter { it.number.contains(query, ignoreCase = true) }
    }

    @Subscribe
    fun onCardFilterEvent(event: CardFilterEvent) {
        currentFilter = event.filterId
        refresh()
        when (currentFilter) {
            CardFilter.PREPAID_CARDS ->
                CardDataManager.getInstance().prepaidWallet?.let { walletListener.setPrepaidWallet(it) }
            CardFilter.FASTAGS ->
                FasTagDataManager.getInstance().yesWallet?.let { walletListener.setYesWallet(it) }
        }
    }

    fun onDestroy() {
        ViewUtils.unregisterEventBus(this)
        searchView?.setOnQueryTextListener(null)
        recyclerView.adapter = null
    }
}
