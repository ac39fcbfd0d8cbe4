/*
 * Shows the user's cards in a list driven by CardListController, with a filter row, a shared
 * wallet balance card, a FASTag banner, an embedded CampaignFragment and a buy-FASTag flow behind
 * a feature flag. onViewCreated registers with EventBus, injects dependencies, builds the widgets
 * and controller, then observes view-model LiveData for the banner and campaign before starting a
 * fetch. DataManagerEvent messages and onResume both lead to refreshCards, which reloads filters
 * and chooses between the placeholder, the no-FASTag layout and the list. The buy button and FAB
 * belong to the host, so their visibility is posted as EventBus events rather than set here.
 * Expanding search puts the controller in search mode and hides the filter row and balance card
 * until collapse.
 */
package com.ixlevio.landing.cardfragment.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.ixlevio.R
import com.ixlevio.permission.manager.PermissionManager
import com.ixlevio.common.manager.data.CardDataManager
import com.ixlevio.common.manager.data.FasTagDataManager
import com.ixlevio.common.model.Campaign
import com.ixlevio.common.widget.FilterWidget
import com.ixlevio.core.analytics.EventLogger
import com.ixlevio.core.analytics.SearchEventLogger
import com.ixlevio.core.campaign.CampaignFragment
import com.ixlevio.core.di.graph.DependencyGraph
import com.ixlevio.core.events.DataManagerEvent
import com.ixlevio.core.navigation.ActivityNavigator
import com.ixlevio.core.utils.AccountUtils
import com.ixlevio.core.utils.DimensionUtils
import com.ixlevio.core.view.SearchBarUtils
import com.ixlevio.core.view.ViewUtils
import com.ixlevio.databinding.ActivityLandingBinding
import com.ixlevio.databinding.FragmentCardListBinding
import com.ixlevio.databinding.LayoutFastagBenefitsBinding
import com.ixlevio.databinding.LayoutNoFastagBinding
import com.ixlevio.fastag.kycFlow.KycEvent
import com.ixlevio.fastag.kycFlow.KycStatus
import com.ixlevio.fastag.model.FastagBannerCampaignModel
import com.ixlevio.fastag_new.model.ShowHideBuyButtonEvent
import com.ixlevio.fuel.CardListController
import com.ixlevio.fuel.FastagListAdapter
import com.ixlevio.data.config.FeatureFlags
import com.ixlevio.landing.base.fragment.BaseSearchFragment
import com.ixlevio.landing.cardfragment.controller.CardFilterController
import com.ixlevio.landing.cardfragment.model.CardFilter
import com.ixlevio.landing.cardfragment.viewModels.CardListFragmentViewModel
import com.ixlevio.landing.dashboard.model.wallet.Wallet
import com.ixlevio.landing.dashboard.wallet.PrepaidWalletCardController
import com.ixlevio.landing.dashboard.wallet.YesWalletCardController
import com.ixlevio.landing.landingdashboard.listener.FilterChangeListener
import com.ixlevio.requestform.events.FabVisibilityEvent
import com.ixlevio.wallet.WalletListener

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Receives tab changes through FilterChangeListener.onFilterChanged, wallet data through
 * setPrepaidWallet and setYesWallet, and campaign CTA taps through onCtaClicked.
 */
open class CardListFragment : BaseSearchFragment(), FilterChangeListener, WalletListener,
    CampaignFragment.CtaClickListener {
    /**
     * Stays -1 until onFilterChanged stores a tab id; toggleSearchViews compares it with
     * CardFilter.PREPAID_CARDS.
     */
    private var selectedTab = -1

    /**
     * View model scoped to this fragment; it supplies filters, banner, campaign, buy copy and KYC
     * status.
     */
    private val cardListFragmentViewModel by viewModels<CardListFragmentViewModel>()

    /**
     * Created in onViewCreated; it is passed into CardFilterController, so it must exist before
     * setCardFilters runs.
     */
    private var filterWidget: FilterWidget? = null
    private var cardListController: CardListController? = null
    /**
     * Created only when setCardFilters first sees a non-empty filter list; onDestroyView sets it
     * back to null so the next view builds a new one.
     */
    private var cardFilterController: CardFilterController? = null
    /**
     * Mirrors the last setBuyButtonVisibility call, so callers can read the state through
     * isBuyButtonVisible().
     */
    private var isBuyButtonVisible = false
    /**
     * Kept because initSearch may run before setupCardController, which passes this value into the
     * new controller.
     */
    private var searchView: SearchView? = null

    /**
     * Set by injectDependencies in onViewCreated, so navigation callbacks must not run before
     * then.
     */
    @Inject
    lateinit var activityNavigator: ActivityNavigator

    /**
     * Every lateinit binding below is assigned in onCreateView and read by the private view
     * getters.
     */
    lateinit var cardListBinding: FragmentCardListBinding
    lateinit var landingActivityBinding: ActivityLandingBinding
    lateinit var fastagBenefitsBinding: LayoutFastagBenefitsBinding
    lateinit var noFastagBinding: LayoutNoFastagBinding
    /**
     * Set by the wallet callbacks and read by toggleSearchViews to decide whether the balance card
     * returns after search.
     */
    private var prepaidWalletVisible = false
    private var yesWalletVisible = false
    /**
     * Child fragment currently inside fastag_campaign_frame; showCampaign replaces it or updates
     * it in place.
     */
    private var fastagCampaignFragment: CampaignFragment? = null
    /**
     * The single wallet controller observing this fragment's lifecycle. Each wallet callback
     * removes it before adding its own controller, so only one observer ever drives the balance
     * card.
     */
    private var walletCardController: LifecycleObserver? = null

    override fun getScreenName(): String {
        return "Cards_all_cards"
    }

    override fun getBindingRootView(): View {
        return cardListBinding.root
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        cardListBinding = FragmentCardListBinding.inflate(inflater, container, false)
        // Bound to the host activity's layout, so getBuyFastagButton reads the button on screen.
        landingActivityBinding = ActivityLandingBinding.bind(
            requireActivity().requireViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // The no-FASTag layout is bound on the card list root, and the benefits layout is then
        // bound inside it.
        noFastagBinding = LayoutNoFastagBinding.bind(cardListBinding.root)
        fastagBenefitsBinding = LayoutFastagBenefitsBinding.bind(noFastagBinding.root)
        // Without this, onOptionsItemSelected and the search menu callbacks would not be called
        // for this fragment.
        setHasOptionsMenu(true)

        // The returned view comes from the base class setupUI with the layout id;
        // getBindingRootView exposes cardListBinding.root separately.
        return setupUI(inflater, container, R.layout.fragment_card_list)
    }

    /**
     * Intentionally does nothing for this fragment.
     */
    override fun onPageSelected(position: Int) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered first so DataManagerEvent and KycEvent posts reach this fragment during the
        // setup below.
        ViewUtils.registerEventBus(this)

        // Must precede setupBuyFastagFlow and the observers, since their click handlers use
        // activityNavigator.
        injectDependencies()
        // Must precede setupCardController, because setCardFilters hands filterWidget to
        // CardFilterController.
        setupFilterWidget()
        setupBuyFastagFlow()
        setupCardController()
        updateLayoutConstraints()
        // The banner and campaign observers are attached before fetchBannerAndCampaign starts
        // loading.
        observeFastagBanner()
        observeFastagCampaign()
        fetchBannerAndCampaign()
    }

    private fun fetchBannerAndCampaign() {
        val bannerCampaignData = cardListFragmentViewModel.fetchFastagBannerCampaignData()
        // Observe only once so that repeated fetch events do not stack observers
        if (!bannerCampaignData.hasObservers()) {
            // The observer body is empty; results are handled by the observers on
            // fastagBannerLiveData and fastagCampaignLiveData.
            bannerCampaignData.observe(viewLifecycleOwner) { }
        }
    }

    private fun injectDependencies() {
        // Resetting first makes this view get a fresh fragment component instead of one left from
        // an earlier view.
        DependencyGraph.getInstance().resetFragmentComponent()
        DependencyGraph.getInstance().getFragmentComponent().inject(this)
    }

    protected fun setupFilterWidget() {
        // The widget is built on the llFilters container inside the action widget.
        filterWidget = FilterWidget(requireContext(), getFilterLayout())
    }

    private fun setupCardController() {
        cardListController =
            CardListController(getCardsRecycler(), searchView, getLoaderLayout(), this)

        // Loads filters asynchronously once the fragment is started, creating CardFilterController
        // if filters exist.
        setCardFilters()
    }

    private fun observeFastagCampaign() {
        cardListFragmentViewModel.fastagCampaignLiveData.observe(viewLifecycleOwner) {
            onCampaignChanged(it)
        }
    }

    /**
     * Empties and hides the campaign frame, then posts an event so the host shows the FAB again.
     */
    private fun hideCampaignView() {
        getFastagCampaignFrame().run {
            removeAllViews()
            ViewUtils.hide(this)
        }
        setFabVisibility(true)
    }

    /**
     * loadFastagCampaign reads the current campaign from fastagCampaignLiveData instead of taking
     * this argument.
     */
    private fun onCampaignChanged(campaign: Campaign?) {
        loadFastagCampaign()
    }

    private fun observeFastagBanner() {
        cardListFragmentViewModel.fastagBannerLiveData.observe(viewLifecycleOwner) {
            onFastagBannerChanged(it)
        }
    }

    /**
     * When the list has an adapter and FASTag data exists, the banner goes into the FASTag
     * adapter. Otherwise it is loaded into the standalone banner card of the no-FASTag layout,
     * which is then shown.
     */
    private fun onFastagBannerChanged(banner: FastagBannerCampaignModel.Banner) {
        if (cardListController?.getCurrentAdapter() != null &&
            !FasTagDataManager.getInstance().dataList.isNullOrEmpty()
        ) {
            cardListController?.getFastagAdapter()?.let { cardAdapter ->
                cardAdapter.setBanner(banner)
            }
        } else {
            getBannerImage().run {
                ViewUtils.loadImage(this, banner.image_path)

                // A click listener is set only when the banner carries a deep link; otherwise the
                // image is not clickable.
                banner.deep_link?.let { deepLink ->
                    setOnClickListener {
                        onBannerClicked(deepLink)
                    }
                }

                ViewUtils.show(getFastagBannerCard())
            }
        }
    }

    private fun onBannerClicked(deeplink: String) {
        activityNavigator.openDeeplink(
            requireContext(), deeplink
        )
    }

    /**
     * With wallets disabled, the card is hidden and the prepaid flag cleared, so toggleSearchViews
     * keeps it hidden for the prepaid tab.
     */
    override fun setPrepaidWallet(wallet: Wallet) {
        if (AccountUtils.isWalletEnabled()) {
            ViewUtils.show(getBalanceCard())
            // The prepaid and yes wallets share one balance card. The tag records which controller
            // filled it last, and its controller replaces the previous lifecycle observer.
            getBalanceCard().tag = WALLET_PREPAID
            val controller = PrepaidWalletCardController(
                getBalanceCard(),
                wallet
            )
            walletCardController?.let { lifecycle.removeObserver(it) }
            lifecycle.addObserver(controller)
            walletCardController = controller
            prepaidWalletVisible = true
        } else {
            ViewUtils.hide(getBalanceCard())
            prepaidWalletVisible = false
        }
    }

    override fun setYesWallet(wallet: Wallet) {
        // The work runs in a coroutine on the main thread, so yesWalletVisible changes only after
        // this method has returned.
        CoroutineScope(Dispatchers.Main).launch {
            // All four checks must pass: some FASTag initialised, wallets enabled, FASTag read
            // permission, and KYC status equal to VERIFIED.
            yesWalletVisible = if (FasTagDataManager.getInstance().isAnyFastagInitialised() && AccountUtils.isWalletEnabled()
                && PermissionManager.getFastagsPermissions()?.isReadable == true && AccountUtils.getKycStatus() == KycStatus.VERIFIED.statusValue
            ) {
                ViewUtils.show(getBalanceCard())
                getBalanceCard().tag = WALLET_YES
                val controller = YesWalletCardController(
                    getBalanceCard(),
                    wallet
                )

                walletCardController?.let { lifecycle.removeObserver(it) }
                lifecycle.addObserver(controller)
                walletCardController = controller
                true
            } else {
                ViewUtils.hide(getBalanceCard())
                false
            }
        }
    }

    /**
     * Passed on only if the controller already exists; setupCardController picks up the stored
     * view otherwise.
     */
    override fun initSearch(searchView: SearchView) {
        this.searchView = searchView
        cardListController?.setSearchView(searchView)
    }

    /**
     * The CTA argument is ignored; KYC opens only when the view model has a status, and a null
     * status does nothing.
     */
    override fun onCtaClicked(cta: Campaign.Cta?) {
        val kycStatus = cardListFragmentViewModel.kycStatus
        if (kycStatus != null) {
            activityNavigator.openKyc(requireActivity(), kycStatus)
        }
    }

    private fun setupBuyFastagFlow() {
        // The no-FASTag layout starts hidden whether or not the flag is on; refreshCards decides
        // later whether to show it.
        ViewUtils.hide(getNoFastagLayout())

        if (FeatureFlags.getInstance().isEnabled("buy_fastag_flow")) {
            getBuyAppNameText().text = getString(
                R.string.buy_app_name_fastag_text,
                getString(R.string.app_name)
            )

            ViewUtils.hide(getFastagBannerCard())
            ViewUtils.hide(getBannerCloseIcon())
            // The buy button stays hidden until onBuyFastagCopyChanged receives the button text.
            setBuyButtonVisibility(false)
            observeBuyFastagCopy()

            getCallUsText().setOnClickListener { onCallUsClicked(it) }
        }
    }

    /**
     * Opens the dialer with the support number from string resources.
     */
    private fun onCallUsClicked(view: View) {
        activityNavigator.openDialer(requireActivity(), getString(
            R.string.support_contact_phone))
    }

    private fun observeBuyFastagCopy() {
        cardListFragmentViewModel.buyFastagCopyLiveData.observe(viewLifecycleOwner) { copy ->
            onBuyFastagCopyChanged(copy)
        }
    }

    /**
     * Runs for every copy emitted; each call shows the button, sets its text and replaces the
     * click listener.
     */
    private fun onBuyFastagCopyChanged(copy: String) {
        setBuyButtonVisibility(true)

        getBuyFastagButton().text = copy
        getBuyFastagButton().setOnClickListener { onBuyFastagClicked(it) }
    }

    private fun onBuyFastagClicked(view: View) {
        activityNavigator.openBuyFastag(requireContext(), null)
    }

    /**
     * With an empty card list the campaign frame is pinned to the root's top, otherwise it sits
     * below the action widget. A null list makes the comparison false and takes the second branch.
     * The params are changed in place and not reassigned.
     */
    private fun updateLayoutConstraints() {
        val layout = getFastagCampaignFrame()
        val params = layout.layoutParams as? ConstraintLayout.LayoutParams

        params?.let {
            if (CardDataManager.getInstance().dataList?.isEmpty() == true) {
                it.topToBottom = ConstraintLayout.LayoutParams.UNSET
                it.topToTop = getRootLayout().id
            } else {
                it.topToTop = ConstraintLayout.LayoutParams.UNSET
                it.topToBottom = getActionWidget().id
            }
        }
    }

    /**
     * Hides both empty-state layouts so that only the list shows.
     */
    private fun showCardsView() {
        ViewUtils.hide(getPlaceholderLayout())
        ViewUtils.hide(getNoFastagLayout())
    }

    private fun getActionWidget(): LinearLayout {
        return cardListBinding.actionWidget.root
    }

    private fun getFilterLayout(): ViewGroup {
        return cardListBinding.actionWidget.llFilters
    }

    /**
     * The full no-FASTag layout appears only with the buy flag on and no FASTag data; otherwise
     * the generic placeholder with the FASTag copy is shown.
     */
    private fun showNoFastagPlaceholder() {
        if (FeatureFlags.getInstance().isEnabled("buy_fastag_flow") && FasTagDataManager.getInstance().dataList.isNullOrEmpty()) {
            ViewUtils.hide(getPlaceholderLayout())
            ViewUtils.show(getNoFastagLayout())
        } else {
            val copy = getString(R.string.your_fastag_will_be_listed_here)
            showPlaceholder(
                R.drawable.ic_no_fastag_placeholder,
                copy
            )
        }
    }

    fun getNoFastagLayout(): ConstraintLayout {
        return cardListBinding.clNoFastag.root
    }

    /**
     * Shows the shared placeholder and fills its image and text.
     */
    private fun showPlaceholder(imageResId: Int, copy: String) {
        ViewUtils.show(getPlaceholderLayout())

        getPlaceholderImage().setImageResource(imageResId)
        getPlaceholderText().text = copy
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread.
     */
    @Subscribe
    fun onReceiveKycEvent(kycEvent: KycEvent) {
        // After a successful KYC request the campaign frame is emptied and hidden.
        if (kycEvent.message == "kyc_req_success") {
            getFastagCampaignFrame().removeAllViews()
            ViewUtils.hide(getFastagCampaignFrame())
        }
    }

    private fun setCardFilters() {
        // launchWhenStarted suspends the block until the fragment is at least STARTED;
        // getCardFilters runs on the Default dispatcher.
        lifecycleScope.launchWhenStarted {
            val cardList = async(Dispatchers.Default) {
                cardListFragmentViewModel.getCardFilters()
            }.await()

            // The first non-empty result creates the controller, an empty result hides the filter
            // row, and later non-empty results update the existing controller and refresh the
            // list.
            if (cardFilterController == null && cardList.isNotEmpty()) {
                ViewUtils.show(getActionWidget())
                cardFilterController =
                    CardFilterController(this@CardListFragment, filterWidget, cardList)
            } else if (cardList.isEmpty()) {
                ViewUtils.hide(getActionWidget())
            } else {
                cardFilterController?.updateData(cardList)
                cardListController?.refresh()
            }
        }
    }

    /**
     * EventBus delivers on the main thread, so the handlers below may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(dataManagerEvent: DataManagerEvent) {
        // Messages not listed are ignored.
        when (dataManagerEvent.message) {
            "fetch_fastag_banner_and_campaign_data" -> {
                fetchBannerAndCampaign()
            }
            "open_fastag_list" -> {
                // Switches the filter widget to the FASTag tab.
                filterWidget?.selectFilter(CardFilter.FASTAGS)
            }
            "data_fetcher_initialised",
            "notify_fastag_batch_updated_success",
            "notify_single_fastag_updated_success",
            "notify_prepaid_card_batch_updated_success",
            "notify_single_prepaid_card_updated_success",
            "notify_single_fuel_card_updated_success" -> refreshCards()
        }
    }

    /**
     * The work is deferred until started and skipped when isSafe() is false.
     */
    private fun refreshCards() {
        lifecycleScope.launchWhenStarted {
            if (isSafe()) {
                setCardFilters()
                val adapter = cardListController?.getCurrentAdapter()
                // && binds tighter than ||, so this reads as (FASTag adapter with no items) or no
                // adapter. For example, a FastagListAdapter holding 3 items takes the else branch,
                // while a null adapter shows the no-FASTag placeholder.
                if (adapter is FastagListAdapter && adapter.itemCount == 0 || adapter == null) {
                    showNoFastagPlaceholder()
                } else {
                    ViewUtils.hide(getPlaceholderLayout())
                    ViewUtils.hide(getNoFastagLayout())
                    setBuyButtonVisibility(false)
                }
                updateLayoutConstraints()
            }
        }
    }

    private fun loadFastagCampaign() {
        // With no FASTag data the method returns without showing or hiding the frame.
        if (FasTagDataManager.getInstance().dataList.isNullOrEmpty()) return

        val adapter = cardListController?.getCurrentAdapter()
        val campaign = cardListFragmentViewModel.fastagCampaignLiveData.value
        // A campaign is shown only while the list shows FASTags or has no adapter yet; any other
        // case hides the frame.
        if (campaign != null && (adapter is FastagListAdapter || adapter == null)) {
            showCampaign(campaign)
        } else {
            hideCampaignView()
        }
    }

    private fun showCampaign(campaign: Campaign) {
        // When the frame and the child fragment are both visible, the fragment is updated in
        // place, and only when the new campaign is not equal to the current one.
        if (getFastagCampaignFrame().visibility == View.VISIBLE && fastagCampaignFragment?.isVisible == true) {
            if (fastagCampaignFragment?.getCampaign() != campaign) {
                fastagCampaignFragment?.updateCampaign(campaign)
            }
        } else {
            // Otherwise the old child fragment and views are removed and a new CampaignFragment is
            // added to the frame; commit runs the transaction asynchronously.
            getFastagCampaignFrame().removeAllViews()
            val transaction = childFragmentManager.beginTransaction()
            fastagCampaignFragment?.let { transaction.remove(it) }

            fastagCampaignFragment = CampaignFragment.newInstance(campaign)
            transaction.add(
                R.id.fastag_campaign_frame,
                fastagCampaignFragment!!
            )
            transaction.commit()
            ViewUtils.show(getFastagCampaignFrame())
        }
        // The FAB is hidden whenever a campaign is shown.
        setFabVisibility(false)
    }

    private fun setBuyButtonVisibility(show: Boolean) {
        isBuyButtonVisible = show
        // The 50 dp bottom margin on the scrollable layout keeps content clear of the host's buy
        // button; assigning the params again at the end applies the new margin.
        val params = getScrollableLayout().layoutParams as ViewGroup.MarginLayoutParams
        if (show) {
            params.bottomMargin = DimensionUtils.dpToPx(
                50f,
                context
            ).toInt()
            // The host reacts to this event; the button is not shown or hidden directly here.
            EventBus.getDefault().post(
                ShowHideBuyButtonEvent(
                    "show_buy_button", show
                )
            )
        } else {
            params.bottomMargin = 0
            EventBus.getDefault().post(
                ShowHideBuyButtonEvent(
                    "hide_buy_button", show
                )
            )
        }
        getScrollableLayout().layoutParams = params
    }

    /**
     * Posts a FabVisibilityEvent with a show or hide message; the host owns the FAB.
     */
    private fun setFabVisibility(show: Boolean) {
        if (show) {
            EventBus.getDefault().post(
                FabVisibilityEvent(
                    "show_fab_icon", show
                )
            )
        } else {
            EventBus.getDefault().post(
                FabVisibilityEvent(
                    "hide_fab_icon", show
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Cards, filters and placeholders are reloaded each time the fragment resumes.
        refreshCards()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here pairs with the registration in onViewCreated, so events stop reaching
        // a fragment with no view.
        ViewUtils.unregisterEventBus(this)
        DependencyGraph.getInstance().resetFragmentComponent()
        cardFilterController?.onDestroy()
        cardFilterController = null
        cardListController?.onDestroy()
    }

    private fun getBalanceCard(): CardView {
        return cardListBinding.balanceCard
    }

    private fun getLoaderLayout(): LinearLayout {
        return cardListBinding.llLoader
    }

    private fun getCardsRecycler(): RecyclerView {
        return cardListBinding.cardsRecycler
    }

    private fun getPlaceholderLayout(): ConstraintLayout {
        return cardListBinding.placeholder
    }

    private fun getRootLayout(): ConstraintLayout {
        return cardListBinding.clRoot
    }

    fun getFastagCampaignFrame(): FrameLayout {
        return cardListBinding.fastagCampaignFrame
    }

    private fun getPlaceholderImage(): ImageView {
        return cardListBinding.placeholderImage
    }

    private fun getPlaceholderText(): TextView {
        return cardListBinding.placeholderText
    }

    private fun getScrollableLayout(): NestedScrollView {
        return noFastagBinding.scrollableLayout
    }

    private fun getBannerImage(): ImageView {
        return noFastagBinding.fastagBannerLayout.ivBannerImage
    }

    private fun getFastagBannerCard(): CardView {
        return noFastagBinding.fastagBannerLayout.root
    }

    private fun getBannerCloseIcon(): ImageView {
        return noFastagBinding.fastagBannerLayout.ivClose
    }

    private fun getBuyAppNameText(): TextView {
        return fastagBenefitsBinding.buyAppNameFastagTv
    }

    private fun getCallUsText(): TextView {
        return fastagBenefitsBinding.callUsTv
    }

    /**
     * This button lives in the host activity's layout, not in the fragment's layout.
     */
    private fun getBuyFastagButton(): Button {
        return landingActivityBinding.buyFastagButton
    }

    private fun toggleSearchViews(visible: Boolean) {
        // The filter row and balance card are hidden together while searching and restored on
        // collapse.
        ViewUtils.setVisible(getActionWidget(), visible)
        // && binds tighter than ||. The prepaid cards tab follows the prepaid wallet flag and every
        // other tab follows the yes wallet flag. For example, the prepaid tab with
        // prepaidWalletVisible true shows the card, whatever yesWalletVisible holds.
        val balanceCardEnabled = selectedTab == CardFilter.PREPAID_CARDS && prepaidWalletVisible ||
            selectedTab != CardFilter.PREPAID_CARDS && yesWalletVisible
        ViewUtils.setVisible(getBalanceCard(), balanceCardEnabled && visible)
    }

    /**
     * Runs on each selection of the search item and returns true for every item id.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            val searchView = item.actionView as SearchView
            // Lets the search view use the full toolbar width.
            searchView.maxWidth = Int.MAX_VALUE

            val closeButton =
                searchView.findViewById<View>(R.id.search_close_btn) as AppCompatImageView
            closeButton.setImageDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ic_search_close_black
                )
            )

            searchView.setIconifiedByDefault(false)

            val magIcon =
                searchView.findViewById<View>(R.id.search_mag_icon) as ImageView
            // Removes the magnifier icon from the expanded search field.
            magIcon.setImageDrawable(null)

            SearchEventLogger.logSearchClicked("Cards")
        }
        return true
    }

    override fun onMenuItemActionExpand() {
        super.onMenuItemActionExpand()
        (requireActivity() as? AppCompatActivity)?.let { SearchBarUtils.onSearchExpanded(it) }
        cardListController?.setSearchMode(true)
        // Filters with an empty query when search opens.
        cardListController?.filter("")
        EventLogger.logEvent("Frag_Card_Search")
        toggleSearchViews(false)
    }

    override fun onMenuItemActionCollapse() {
        super.onMenuItemActionCollapse()
        (requireActivity() as? AppCompatActivity)?.let { SearchBarUtils.onSearchCollapsed(it) }
        cardListController?.setSearchMode(false)
        // Refreshing after leaving search mode reloads the list.
        cardListController?.refresh()
        toggleSearchViews(true)
    }

    /**
     * Only the home-as-up icon is changed, and only when the host has a support action bar.
     */
    override fun setupController(view: View) {
        val actionBar = (requireActivity() as? AppCompatActivity)?.supportActionBar
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ic_search_back_black
                )
            )
        }
    }

    override fun onFilterChanged(tabId: Int) {
        // Ignored when isSafe() is false; otherwise the placeholder is hidden at once and the tab
        // stored before the deferred work.
        if (!isSafe()) return

        ViewUtils.hide(getPlaceholderLayout())
        selectedTab = tabId

        lifecycleScope.launchWhenStarted {
            onCardCountChanged(tabId)
        }
    }

    private fun onCardCountChanged(tabId: Int) {
        // A tab id of 0 or less shows the FASTag placeholder, and a positive id shows the list.
        // For example, tabId 0 hides the no-FASTag layout and shows the placeholder with the
        // FASTag copy.
        if (tabId <= 0) {
            ViewUtils.hide(getNoFastagLayout())
            val copy = getString(R.string.your_fastag_will_be_listed_here)
            showPlaceholder(
                R.drawable.ic_no_fastag_placeholder,
                copy
            )
        } else {
            showCardsView()
        }
    }

    /**
     * Falls back to -1 while no filter widget exists.
     */
    val selectedFilter: Int
        get() = filterWidget?.getSelectedFilter() ?: -1

    fun isBuyButtonVisible(): Boolean {
        return isBuyButtonVisible
    }

    fun selectFilter(position: Int) {
        filterWidget?.selectFilter(position)
    }

    companion object {
        /**
         * Values written to the balance card's tag to record which wallet controller filled it
         * last.
         */
        private const val WALLET_PREPAID = 1
        private const val WALLET_YES = 2

        /**
         * True only when the FASTag navigation tab is enabled and the FASTag permissions are
         * readable.
         */
        fun hasFastagPermission(): Boolean {
            return PermissionManager.getNavigationTabsPermissions().value?.fastags == true &&
                    PermissionManager.getFastagsPermissions()
                        ?.isReadable == true
        }

        /**
         * True when read-write permissions allow either reading or writing.
         */
        fun hasReadWritePermission(): Boolean {
            return PermissionManager.getReadWritePermissions()?.isReadable == true || PermissionManager.getReadWritePermissions()
                ?.isWritable == true
        }

        fun newInstance(): CardListFragment {
            return CardListFragment()
        }
    }
}
