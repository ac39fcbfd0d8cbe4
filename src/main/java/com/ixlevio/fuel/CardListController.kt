/*
 * Drives the cards RecyclerView from the CardDataManager and FasTagDataManager data. A
 * CardFilterEvent picks the filter, and refresh then installs either the fastag or the card
 * adapter with the matching list, narrowed by the search query. Typed search text reaches filter
 * only while search mode is on. init registers the controller on the EventBus, and onDestroy must
 * be called to unregister it and detach its listener and adapter.
 */
package com.ixlevio.fuel

import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlevio.common.manager.data.CardDataManager
import com.ixlevio.common.manager.data.FasTagDataManager
import com.ixlevio.core.events.CardFilterEvent
import com.ixlevio.core.view.ViewUtils
import com.ixlevio.landing.cardfragment.model.CardFilter
import com.ixlevio.wallet.WalletListener
import org.greenrobot.eventbus.Subscribe

/**
 * Lists the cards of the picked filter whose number holds the search query, and hands that kind's
 * wallet to [walletListener]. The loader shows until the first sync.
 */
class CardListController(
    private val recyclerView: RecyclerView,
    private var searchView: SearchView?,
    private val loaderLayout: LinearLayout,
    private val walletListener: WalletListener
) : SearchView.OnQueryTextListener {
    private val cardAdapter = CardListAdapter()
    private val fastagAdapter = FastagListAdapter()
    /**
     * -1 matches no filter, so until the first CardFilterEvent arrives, refresh sets no adapter
     * and the list stays empty.
     */
    private var currentFilter = -1
    private var searchMode = false
    private var query = ""

    /**
     * Registration and the first refresh happen at construction; that refresh already sets the
     * loader's visibility even though no filter is picked yet.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        searchView?.setOnQueryTextListener(this)
        ViewUtils.registerEventBus(this)
        refresh()
    }

    fun getCurrentAdapter(): RecyclerView.Adapter<*>? = recyclerView.adapter

    fun getFastagAdapter(): FastagListAdapter = fastagAdapter

    fun setSearchView(view: SearchView) {
        searchView = view
        view.setOnQueryTextListener(this)
    }

    /** Leaving search mode drops the query. */
    fun setSearchMode(enabled: Boolean) {
        searchMode = enabled
        if (!enabled) query = ""
    }

    fun filter(text: String) {
        query = text.trim()
        refresh()
    }

    /**
     * A submit is handled exactly like typing, so both go through the searchMode check.
     */
    override fun onQueryTextSubmit(text: String): Boolean = onQueryTextChange(text)

    override fun onQueryTextChange(text: String): Boolean {
        if (searchMode) filter(text)
        return true
    }

    fun refresh() {
        val cards = CardDataManager.getInstance().dataList
        val fastags = FasTagDataManager.getInstance().dataList
        // The loader shows only while both data lists are still null; an empty list counts as
        // loaded.
        ViewUtils.setVisible(loaderLayout, cards == null && fastags == null)
        val (adapter, list) = when (currentFilter) {
            CardFilter.FASTAGS -> fastagAdapter to fastags.orEmpty()
            // Prepaid and fuel cards share one source list, split by kind equal to the filter id.
            // Example: the FUEL_CARDS filter keeps only cards whose kind is FUEL_CARDS.
            CardFilter.PREPAID_CARDS, CardFilter.FUEL_CARDS -> cardAdapter to cards.orEmpty().filter { it.kind == currentFilter }
            else -> null to emptyList()
        }
        // Matching ignores case, and an empty query keeps every row because every string contains
        // "". With no filter the adapter is null and nothing is set.
        adapter?.setCards(list.filter { it.number.contains(query, ignoreCase = true) })
        // Skips reassignment when the adapter is unchanged, since setting an adapter makes
        // RecyclerView discard its current views.
        if (recyclerView.adapter !== adapter) recyclerView.adapter = adapter
    }

    /**
     * The default thread mode delivers on the posting thread, and refresh touches views, so the
     * event has to be posted from the main thread.
     */
    @Subscribe
    fun onCardFilterEvent(event: CardFilterEvent) {
        currentFilter = event.filterId
        refresh()
        // A wallet is pushed only for the prepaid and fastag filters, and only when the manager
        // holds one; the fuel filter sends nothing.
        when (currentFilter) {
            CardFilter.PREPAID_CARDS -> CardDataManager.getInstance().prepaidWallet?.let { walletListener.setPrepaidWallet(it) }
            CardFilter.FASTAGS -> FasTagDataManager.getInstance().yesWallet?.let { walletListener.setYesWallet(it) }
        }
    }

    fun onDestroy() {
        ViewUtils.unregisterEventBus(this)
        searchView?.setOnQueryTextListener(null)
        recyclerView.adapter = null
    }
}
