/*
 * Robolectric tests of the CardListFragment that LandingActivity shows. Each test first sets
 * shared singleton state: the card and FASTag data managers, feature flags, AccountUtils values
 * and PermissionManager fields. It then builds the activity and checks the filter tabs, recycler
 * rows, placeholders, banner, campaign frame and balance card. These singletons outlive a test, so
 * reset clears them before each one, and start closes any earlier activity before building a new
 * one. Later changes arrive as DataManagerEvent or KycEvent posts on the default EventBus, after
 * which settle pumps the main looper until the expected view state appears.
 */
package com.ixlevio

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import com.ixlevio.common.manager.data.*
import com.ixlevio.common.model.*
import com.ixlevio.core.events.DataManagerEvent
import com.ixlevio.core.utils.AccountUtils as Acc
import com.ixlevio.data.config.FeatureFlags
import com.ixlevio.fastag.kycFlow.KycEvent
import com.ixlevio.fastag.model.FastagBannerCampaignModel as Model
import com.ixlevio.landing.LandingActivity
import com.ixlevio.landing.cardfragment.fragment.CardListFragment
import com.ixlevio.landing.dashboard.model.wallet.Wallet
import com.ixlevio.permission.manager.PermissionManager as PM
import com.ixlevio.permission.model.*
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class CardsScreenTest {
    /**
     * Nullable so close can run when a test never started an activity; start replaces it when a
     * test starts more than once.
     */
    private var ac: ActivityController<LandingActivity>? = null
    /**
     * Set by start; reading b, rows or tabs before start throws because this lateinit is still
     * unset.
     */
    private lateinit var f: CardListFragment
    private val cards = CardDataManager.getInstance()
    private val tags = FasTagDataManager.getInstance()
    private val flags = FeatureFlags.getInstance().flags
    /**
     * These are getters, not stored values, so each read sees the current binding and adapter;
     * rows is null when the recycler has no adapter.
     */
    private val b get() = f.cardListBinding
    private val rows get() = b.cardsRecycler.adapter?.itemCount
    private val tabs get() = b.actionWidget.llFilters

    @Before
    fun reset() {
        // The singletons keep their values between tests, so every field the tests set is cleared
        // here; a leftover wallet, flag or list would change what the next test sees.
        cards.dataList = null; cards.prepaidWallet = null; flags.clear()
        tags.dataList = null; tags.bannerCampaign = null; tags.buyFastagCopy = null
        Acc.walletEnabled = false; Acc.kycStatusValue = null
        PM.readWrite = null; PM.fastags = null; PM.navigationTabs.value = null
    }

    @After
    fun close() {
        // The ?. chain does nothing when no activity was started; otherwise the activity is taken
        // down through pause, stop and destroy.
        ac?.pause()?.stop()?.destroy()
    }

    private fun start(done: () -> Boolean = { true }) {
        // An activity from an earlier start in the same test is torn down first; placeholders
        // starts twice in its loop.
        close()
        ac = Robolectric.buildActivity(LandingActivity::class.java).setup()
        // Assumes the card list is the first fragment the landing activity adds; the cast fails
        // otherwise.
        f = ac!!.get().supportFragmentManager.fragments[0] as CardListFragment
        settle(done)
    }

    private fun settle(done: () -> Boolean = { true }) {
        // Up to 300 rounds of idling, each followed by a 10 ms sleep (about 3 s in all), give
        // background work time to post its results back to the main looper.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            // Rounds 0, 1 and 2 only idle, so a condition that is already true before pending
            // messages run cannot end the wait early.
            if (it > 2 && done()) return
            Thread.sleep(10)
        }
        // Reached only when the condition never held within the rounds, so the test fails here.
        assertTrue(done())
    }

    private fun post(message: String) = EventBus.getDefault().post(DataManagerEvent(message))
    /**
     * Formats the next started activity as action, data and kyc_status extra in one string, so one
     * comparison checks all three; missing parts print as null, e.g. "android.intent.action.VIEW
     * x:a null".
     */
    private fun opened() =
        shadowOf(ac!!.get()).nextStartedActivity.run { "$action $dataString ${getStringExtra("kyc_status")}" }
    private fun text(id: Int) = f.requireView().requireViewById<TextView>(id).text.toString()
    private fun data(vararg kinds: Int) {
        // Each card's id is its index followed by its kind, so data(2, 2) makes ids "02" and "12";
        // search relies on "12" matching only the second.
        val all = kinds.mapIndexed { i, kind -> Card("$i$kind", kind) }
        // Kinds below 4 go to the card manager, and the FASTag list takes everything else; data()
        // with no kinds sets both lists to empty rather than null.
        cards.dataList = all.filter { it.kind < 4 }
        tags.dataList = all - cards.dataList!!
    }

    @Test
    fun filterTabs() {
        data(2, 2, 3, 4)
        start { tabs.childCount == 3 && rows == 2 }
        // Detaching and reattaching recreates the fragment's view, and the same settle condition
        // checks that the tabs are rebuilt to exactly three, not added again.
        ac!!.get().supportFragmentManager.run { beginTransaction().detach(f).commitNow(); beginTransaction().attach(f).commitNow() }
        settle { tabs.childCount == 3 && rows == 2 }
        // With kinds 2, 2, 3, 4, the tab at index 1 counts the single kind 3 card.
        assertEquals("Fuel cards (1)", (tabs.getChildAt(1) as TextView).text)
        tabs.getChildAt(2).performClick()
        // Clicking the third tab selects filter 4, leaving only the one kind 4 row.
        assertTrue(f.selectedFilter == 4 && rows == 1)
    }

    @Test
    fun placeholders() {
        PM.navigationTabs.value = NavigationTabsPermission(true); PM.fastags = Permission(true)
        // Reads the campaign frame's top constraint; -1 is ConstraintLayout's unset value, meaning
        // the frame is not pinned to a parent top.
        val top = { (f.getFastagCampaignFrame().layoutParams as LayoutParams).topToTop }
        // One round with the buy flow flag on, where the no-FASTag layout shows, and one with it
        // off, where the generic placeholder shows instead.
        for (on in listOf(true, false)) {
            flags["buy_fastag_flow"] = on
            data(2, 3, 3)
            start { tabs.childCount == 3 }
            // Kinds 2, 3, 3 leave the FASTag list empty, so that tab counts 0.
            assertEquals("FASTags (0)", (tabs.getChildAt(2) as TextView).text)
            tabs.getChildAt(2).performClick()
            post("data_fetcher_initialised")
            settle { f.getNoFastagLayout().isShown == on && b.placeholder.isShown != on && top() == -1 }
        }
        // Checked after the flag-off round, when the generic placeholder is the one on screen.
        assertEquals("Your FASTags will be listed here", text(R.id.placeholder_text))
        // With both lists empty, the data_fetcher_initialised post must pin the campaign frame's
        // top to cl_root.
        data()
        post("data_fetcher_initialised")
        settle { top() == R.id.cl_root }
    }

    @Test
    fun search() {
        data(2, 2)
        start { rows == 2 }
        val menu = ac!!.get().requireViewById<Toolbar>(R.id.toolbar).menu
        // Expanding the search action creates its SearchView, which the query is then set on.
        menu.performIdentifierAction(R.id.action_search, 0)
        val item = menu.findItem(R.id.action_search)
        (item.actionView as SearchView).setQuery("12", false)
        // Query "12" matches only id "12" from data(2, 2), and the filter tabs are hidden while
        // the search is open.
        assertTrue(rows == 1 && !tabs.isShown)
        // Collapsing the search brings back both rows and the tabs.
        item.collapseActionView()
        assertTrue(rows == 2 && tabs.isShown)
    }

    @Test
    fun balanceCard() {
        data(2)
        // 12.5 must render with two decimals and the rupee sign; walletEnabled is also set for
        // this case.
        cards.prepaidWallet = Wallet(12.5)
        Acc.walletEnabled = true
        start { b.balanceCard.isShown }
        assertEquals("₹12.50", text(R.id.cards_balance_amount))
    }

    @Test
    fun banner() {
        flags["buy_fastag_flow"] = true
        // The banner's link "x:a" becomes the data of the VIEW intent fired by clicking its image.
        tags.bannerCampaign = Model(Model.Banner(null, "x:a"))
        start()
        f.noFastagBinding.fastagBannerLayout.run { assertTrue(root.isShown); ivBannerImage.performClick() }
        assertEquals("android.intent.action.VIEW x:a null", opened())
        // The batch-update post must bring the list to one row, and the banner-and-campaign fetch
        // post must then bring it to two.
        data(4)
        post("notify_fastag_batch_updated_success")
        settle { rows == 1 }
        post("fetch_fastag_banner_and_campaign_data")
        settle { rows == 2 }
    }

    @Test
    fun campaign() {
        data(4)
        tags.bannerCampaign = Model(campaign = Campaign("KYC", Campaign.Cta("Go")))
        // This value is expected back as the kyc_status extra of the KYC activity opened below.
        Acc.kycStatusValue = "pending"
        start()
        val frame = f.getFastagCampaignFrame()
        assertTrue(frame.isShown && text(R.id.cards_campaign_text) == "KYC")
        frame.requireViewById<TextView>(R.id.cards_campaign_cta).performClick()
        assertEquals("com.ixlevio.KYC null pending", opened())
        // No settle follows this post, so the frame must already be hidden and emptied by the time
        // post returns.
        EventBus.getDefault().post(KycEvent("kyc_req_success"))
        assertTrue(!frame.isShown && frame.childCount == 0)
    }

    @Test
    fun buyFlow() {
        flags["buy_fastag_flow"] = true
        // The buy button's label is expected to come from this copy.
        tags.buyFastagCopy = "Buy now"
        start()
        assertTrue(ac!!.get().requireViewById<TextView>(R.id.buy_fastag_button).isShown)
        assertTrue("Ixlevio" in text(R.id.buy_app_name_fastag_tv))
        f.landingActivityBinding.buyFastagButton.run { assertEquals("Buy now", text); performClick() }
        assertEquals("com.ixlevio.BUY_FASTAG null null", opened())
        f.fastagBenefitsBinding.callUsTv.performClick()
        // The call-us link opens the dialer with ACTION_DIAL and a tel: URI rather than placing a
        // call.
        assertEquals("android.intent.action.DIAL tel:18001234567 null", opened())
    }

    @Test
    fun events() {
        data(2, 2, 4)
        start { rows == 2 }
        // The open_fastag_list post must switch to filter 4 before post returns, since no settle
        // follows.
        post("open_fastag_list")
        assertTrue(f.selectedFilter == 4 && rows == 1)
        // The second kind 4 card must appear after the single-update post.
        data(2, 2, 4, 4)
        post("notify_single_fastag_updated_success")
        settle { rows == 2 }
        // Once both lists are emptied, the filter tabs must disappear.
        data()
        post("data_fetcher_initialised")
        settle { !tabs.isShown }
    }

    @Test
    fun permissions() {
        PM.fastags = Permission(true)
        // Captured before navigationTabs is set, so the FASTag permission alone must give false,
        // while both together give true.
        val noTab = CardListFragment.hasFastagPermission()
        PM.navigationTabs.value = NavigationTabsPermission(true)
        assertTrue(!noTab && CardListFragment.hasFastagPermission())
        // Permission(true) and Permission(false, true) both count as read-write, while
        // Permission(false) and null do not.
        val rw = listOf(Permission(true), Permission(false, true), Permission(false), null).map {
            PM.readWrite = it
            CardListFragment.hasReadWritePermission()
        }
        assertEquals(listOf(true, true, false, false), rw)
    }

    @Test
    fun yesWalletNeedsAllFour() {
        start()
        // Each entry breaks one of four conditions: a kind 4 card built with 0.0 and false, wallet
        // off, no FASTag permission, or a KYC status other than "verified". The empty last entry
        // breaks none.
        val breakers = listOf({ tags.dataList = listOf(Card("", 4, 0.0, false)) },
            { Acc.walletEnabled = false }, { PM.fastags = null }, { Acc.kycStatusValue = "x" }, {})
        for (breakOne in breakers) {
            // All four conditions are restored every round, so each breaker acts alone.
            data(4); Acc.walletEnabled = true
            PM.fastags = Permission(true); Acc.kycStatusValue = "verified"
            breakOne()
            f.setYesWallet(Wallet(3.0))
            settle()
            // The balance card must show in the last round only, where nothing was broken.
            assertEquals(breakOne === breakers.last(), b.balanceCard.isShown)
        }
    }

    @Test
    fun filterIdZeroOrLessShowsPlaceholder() {
        data(2)
        start { rows == 1 }
        // Selecting an unknown filter resets selectedFilter to -1, removes the adapter so rows is
        // null, and shows the placeholder.
        f.selectFilter(9)
        settle { f.selectedFilter == -1 && rows == null && b.placeholder.isShown }
        assertEquals("Your FASTags will be listed here", text(R.id.placeholder_text))
    }
}
