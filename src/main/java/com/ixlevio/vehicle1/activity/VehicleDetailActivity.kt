/*
 * Runs the detail screen for one vehicle. A bottom navigation bar chooses among keyed fragments
 * shown in a non-swipeable pager, a toolbar search switches the vehicle, and an overflow popup
 * opens details or issue reporting. The view model holds the shared state: the selected key,
 * vehicle id, fragment map and key list. The launch intent, deep links, restored state, tab taps
 * and observed LiveData all end in selectFragment, which moves the pager and calls onSelected on a
 * BaseFragment. onCreate builds the views and the pager before it reads the intent and calls
 * initialize. EventBus handlers, registered in onStart and unregistered in onStop, bring fragment
 * requests and vehicle data into the activity.
 */
package com.ixlevio.vehicle1.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.libraries.places.api.model.Place
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixlevio.R
import com.ixlevio.common.base.BaseActivity
import com.ixlevio.common.base.BaseFragment
import com.ixlevio.common.base.InAppFragment
import com.ixlevio.common.customviews.powermenu.CustomPowerMenu
import com.ixlevio.common.customviews.powermenu.OnPowerMenuItemClickListener
import com.ixlevio.common.customviews.powermenu.PopupAnimation
import com.ixlevio.common.widget.LocoAutoCompleteTextView
import com.ixlevio.common.widget.LocoBottomNavigationView
import com.ixlevio.common.widget.NonSwipableViewPager
import com.ixlevio.data.config.FeatureFlags
import com.ixlevio.core.analytics.AnalyticsKeys
import com.ixlevio.core.analytics.EventLogger
import com.ixlevio.core.analytics.EventProperties
import com.ixlevio.core.analytics.ScreenTracker
import com.ixlevio.core.di.graph.DependencyGraph
import com.ixlevio.core.events.RatingEvent
import com.ixlevio.core.events.VehicleIdEvent
import com.ixlevio.core.view.ViewUtils
import com.ixlevio.core.rating.ReviewPrompter
import com.ixlevio.core.utils.DeviceUtils
import com.ixlevio.core.utils.DimensionUtils
import com.ixlevio.core.utils.IconUtils
import com.ixlevio.core.utils.KeyboardUtils
import com.ixlevio.core.utils.SessionConstants
import com.ixlevio.databinding.VehicleDetailBinding
import com.ixlevio.deeplink.DeepLinkEvent
import com.ixlevio.deeplink.DeepLinkHandler
import com.ixlevio.feature.adapter.VehicleListAdapter
import com.ixlevio.feature.navigator.ReportsNavigator
import com.ixlevio.feature.reports.access.ReportsAccess
import com.ixlevio.landing.vehiclefragment.model.Vehicle
import com.ixlevio.permission.PermissionType
import com.ixlevio.permission.manager.PermissionManager
import com.ixlevio.popupmenu.BadgeStore
import com.ixlevio.popupmenu.PowerMenuAdapter
import com.ixlevio.popupmenu.PowerMenuItem
import com.ixlevio.reports.model.ReportCardData
import com.ixlevio.tracking.event.DataTracker
import com.ixlevio.vehicle1.VehicleUtils
import com.ixlevio.vehicle1.eta.model.LocoPlace
import com.ixlevio.vehicle1.events.VehicleEvent
import com.ixlevio.vehicle1.events.VehicleIconDetailsEvent
import com.ixlevio.vehicle1.events.VehicleNavigationEvent
import com.ixlevio.vehicle1.history.VehicleHistoryFragment
import com.ixlevio.vehicle1.location.fragment.VehicleLocationFragment
import com.ixlevio.vehicle1.model.VehicleDetails
import com.ixlevio.vehicle1.viewModels.VehicleViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements OnActionExpandListener so that expanding or collapsing an action view is forwarded to
 * the current InAppFragment and also hides or restores the bottom bar and toolbar items.
 */
class VehicleDetailActivity : BaseActivity(), MenuItem.OnActionExpandListener {
    /**
     * Scoped by viewModels() to this activity, so the selected key, fragment map and vehicle id
     * outlive a configuration change while the views here are rebuilt.
     */
    private val viewModel: VehicleViewModel by viewModels()

    private lateinit var activityBinding: VehicleDetailBinding
    /**
     * Bundle key for the selected fragment key. It is written in onSaveInstanceState and read in
     * both onCreate and onRestoreInstanceState.
     */
    private val currentFragmentKey: String = "current_fragment"
    lateinit var bottomNavigationView: LocoBottomNavigationView
    lateinit var viewPager: NonSwipableViewPager
    /**
     * Set only by a VehicleIconDetailsEvent and edited by request 2525 results. It stays null
     * until that event arrives, and is passed as is to the details screen.
     */
    private var vehicleDetails: VehicleDetails? = null
    /**
     * Every path that changes this id also copies it into viewModel.vehicleId. It is 0 until an
     * intent, a deep link or saved state supplies a value.
     */
    private var vehicleId: Long = 0
    /**
     * Comes from the "DECODED_LINK" extra and is cleared at the end of every navigation selection.
     * While it is true, tapping History, Documents or Reports leaves the analytics key unchanged.
     */
    private var isFromInApp: Boolean = false
    private var threeDotsItem: MenuItem? = null
    private var sensorInfoItem: MenuItem? = null
    /**
     * Separate from viewModel.vehicle. A "vehicle_data_received" event sets it, and the History
     * and location tab taps copy it from the view model. Sensor-info visibility and the details
     * menu rule read it.
     */
    private var vehicle: Vehicle? = null
    private val menuRadius = 10f
    /**
     * Stays false until the first bottom navigation selection. Each later selection restarts
     * tracking with a pause followed by a resume.
     */
    private var hasSelectedItem = false

    /**
     * Lazy, so the drawable and string load only once the activity has a context. The third
     * argument is the key that itemClickListener matches and that setupPowerMenus looks up in
     * BadgeStore.
     */
    private val reportIssueItem: PowerMenuItem by lazy {
        PowerMenuItem(
            ContextCompat.getDrawable(
                this,
                R.drawable.circle_red_white_border
            ),
            getString(R.string.report_an_issue),
            "REPORT_AN_ISSUE"
        )
    }
    private val detailsItem: PowerMenuItem by lazy {
        PowerMenuItem(
            ContextCompat.getDrawable(this, R.drawable.circle_red_white_border),
            getString(R.string.details),
            "VEHICLE_DETAIL"
        )
    }
    /**
     * Built on first use with both items at half the screen width. setupPowerMenus may remove
     * items later, and the size of itemList decides whether the three-dots toolbar item is shown.
     */
    private val powerMenu: CustomPowerMenu<PowerMenuItem, *> by lazy {
        CustomPowerMenu.Builder(this, PowerMenuAdapter())
            .addItem(detailsItem)
            .addItem(reportIssueItem)
            .setWidth(DimensionUtils.getScreenWidth(this).toInt() / 2)
            .setOnItemClickListener(itemClickListener)
            .setShowShadow(false)
            .setPopupAnimation(PopupAnimation.SHOWUP_TOP_RIGHT)
            .setMenuRadius(menuRadius)
            .setShadowRadius(menuRadius)
            .build()
    }

    /**
     * Bottom-menu items cached by updateBottomNavigationIcons and updateMenuIcons. Each is null
     * until one of those runs, or once applyPermissionRestrictions has removed that item from the
     * menu.
     */
    private var locationItem: MenuItem? = null
    private var documentsItem: MenuItem? = null
    private var historyItem: MenuItem? = null
    private var reportsItem: MenuItem? = null
    lateinit var spinnerToolbar: ConstraintLayout
    lateinit var toolbarTitle: TextView
    lateinit var spinnerArrow: ImageView
    lateinit var spinnerLayout: LinearLayout
    lateinit var vehicleSearch: LocoAutoCompleteTextView

    /**
     * Injected in onCreate only after initialize has run. Only the EventBus handlers read it, and
     * they are registered from onStart.
     */
    @Inject
    lateinit var reportsNavigator: ReportsNavigator

    /**
     * Observers are attached before the first forced selection. The navigation listener is set
     * before selectBottomNavItem, so that selection is handled by navigationListener.
     * setupMenuVisibility relies on the item fields that updateMenuIcons fills just before it.
     */
    private fun initialize() {

        viewModel.setIntentState(supportFragmentManager, intent)
        applyPermissionRestrictions()

        setupToolbarListener()
        observeDocumentsFlag()
        observeSelectedFragment()
        // Forced so that the pager still moves and onSelected still runs when selectedKey already
        // holds this key, for example after it was restored from saved state.
        selectFragment(viewModel.selectedKey, true)
        updateMenuIcons()

        bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener)
        selectBottomNavItem(getMenuItemIdFor(viewModel.selectedKey))
        setupMenuVisibility()
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun setupVehicleSpinner() {
        val adapter = VehicleListAdapter(baseContext, true)
        vehicleSearch.setAdapter(adapter)
        setSpinnerItemClickListener(adapter)
    }

    private fun setupToolbarListener() {
        // Clicking the vehicle title toggles the search panel. Only opening it records the search
        // analytics key.
        spinnerToolbar.setOnClickListener {
            if (isSearchVisible()) {
                hideSearch()
            } else {
                showSearch()
                viewModel.analyticsKey = AnalyticsKeys.searchKey()
            }
        }
    }

    /**
     * Search counts as open only when spinnerLayout is visible. Both the title toggle and back
     * handling rely on this.
     */
    private fun isSearchVisible(): Boolean = spinnerLayout.visibility == View.VISIBLE

    private fun setSpinnerItemClickListener(adapter: VehicleListAdapter) {
        // When a key is selected, this first posts a VehicleIdEvent built from that key. It then
        // shows the picked vehicle's number as the title and stores its uniqueId as the vehicle id
        // in both the activity and the view model.
        vehicleSearch.setOnItemClickListener { _, _, position, _ ->
            viewModel.selectedKey?.let {
                EventBus.getDefault()
                    .post(VehicleIdEvent(it))
            }
            val vehicle = adapter.getItem(position)
            toolbarTitle.text = vehicle.vehicleNumber
            vehicleId = vehicle.uniqueId
            viewModel.vehicleId = vehicleId
            hideSearch()
        }
    }

    private fun observeSelectedFragment() {
        // Each emitted key is mapped to a menu id and selected on the bar, which can run
        // navigationListener again for that tab.
        viewModel.selectedKeyData.observe(this,
            {
                selectBottomNavItem(getMenuItemIdFor(it))
            })
    }

    /**
     * Re-evaluates the page whenever the view model emits a new documents flag.
     */
    private fun observeDocumentsFlag() {
        viewModel.documentsFlagData.observe(this,
            {
                handleDocumentsFlag(it)
            })
    }

    /**
     * When the flag is true and the key is not "Documents" (any case), an installed but expired
     * GPS shows the expired page and no GPS shows the no-GPS page. An installed, active GPS keeps
     * the current page, and a null vehicle finishes the activity. A false or null flag, or
     * Documents being selected, falls back to the default key. None of these calls is forced, so
     * repeating the same key does nothing.
     */
    private fun handleDocumentsFlag(it: Boolean?) {
        if (it == true && !"Documents".equals(viewModel.selectedKey, ignoreCase = true)
        ) {
            viewModel.vehicle?.let {
                if (it.isGpsInstalled && it.isExpired()) {
                    selectFragment("expired_fragment", false)
                } else if (!it.isGpsInstalled)
                    selectFragment("no_gps_fragment", false)
            } ?: finish()
        } else {
            selectFragment(viewModel.defaultFragmentKey, false)
        }
    }

    /**
     * This runs after onCreate restores the saved key, so a plain intent's extra replaces that
     * key. The "vehicle_detail_fragment" extra is both the fragment key and the name of the long
     * extra that holds the id. For example, key "History" reads getLongExtra("History",
     * vehicleId), and the current id is the default.
     */
    private fun readIntentExtras() {
        isFromInApp = intent.getBooleanExtra("DECODED_LINK", false)
        if (intent.data?.host?.contains(getString(R.string.ixlevio_deeplink_host)) == true) parseDeepLink(
            intent.data
        ) else {
            viewModel.selectedKey = intent.getStringExtra("vehicle_detail_fragment")
            vehicleId = intent.getLongExtra(viewModel.selectedKey, vehicleId)
            viewModel.vehicleId = vehicleId
        }
    }

    /**
     * A non-numeric vehicle_id makes toLong throw, and the catch finishes the activity. Without a
     * vehicle_id, nothing is opened. Example: a path containing the history passbook string with
     * vehicle_id=42 opens "History" for vehicle 42 with refreshNeeded true.
     */
    private fun parseDeepLink(uri: Uri?) {
        try {
            val vehicleIdParam = uri?.getQueryParameter("vehicle_id")?.toLong()
            val pathSegments = uri?.path
            if (uri == null || pathSegments == null) {
                // This branch only runs with a null uri or path, and in that case a null uri also
                // leaves vehicleIdParam null. Here the "screen" parameter would name the key, and
                // no refresh is asked for.
                val key = uri?.getQueryParameter("screen")
                vehicleIdParam?.let { openDeepLinkFragment(it, key, false) }
            } else {
                // A refresh is needed only for the two passbook paths. Any other path still opens
                // the location page, but without a refresh.
                val refreshNeeded = (pathSegments.contains(resources.getString(R.string.deeplink_vehicle_passbook))) ||
                        (pathSegments.contains(resources.getString(R.string.deeplink_history_passbook)))
                val selectedKey = when {
                    // The vehicle passbook check comes first, so a path that contains both strings
                    // opens the location page.
                    pathSegments.contains(resources.getString(R.string.deeplink_vehicle_passbook)) -> "location_fragment"
                    pathSegments.contains(resources.getString(R.string.deeplink_history_passbook)) -> "History"
                    else -> "location_fragment"
                }
                vehicleIdParam?.let { openDeepLinkFragment(it, selectedKey, refreshNeeded) }

            }
        } catch (e: Exception) {
            finish()
        }
    }

    /**
     * Stores the key and the id in both places, then re-runs setIntentState and forces the
     * selection. It also rebuilds the vehicle search adapter and the toolbar, and closes search.
     */
    private fun openDeepLinkFragment(
        vehicleIdParam: Long,
        key: String?,
        refreshNeeded: Boolean
    ) {
        viewModel.selectedKey = key
        vehicleId = vehicleIdParam
        viewModel.vehicleId = vehicleId
        viewModel.setIntentState(supportFragmentManager, intent)
        selectFragment(viewModel.selectedKey, true)
        setupVehicleSpinner()
        setupToolbar()
        hideSearch()
        // Give the target fragment time to load before refreshing it
        lifecycleScope.launch {
            // The coroutine belongs to lifecycleScope, so it is cancelled if the activity is
            // destroyed during the 2000 ms wait. The as? casts skip a fragment that is missing or
            // of another type.
            if (!refreshNeeded) return@launch
            if (key == "location_fragment") {
                delay(2000)
                (viewModel.fragments["location_fragment"] as? VehicleLocationFragment)?.expandBottomSheet()
            }
            if (key == "History") {
                delay(2000)
                (viewModel.fragments["History"] as? VehicleHistoryFragment)?.refreshHistory()
            }
        }
    }

    /**
     * Tries location, History, Reports and then Documents in that order. The first non-null item
     * is checked and its key passed to setFragmentKey, and later items are left alone. For
     * example, with location and History removed by permissions, Reports becomes checked. When
     * manage_documents_v2 is off, Documents is hidden and never tried.
     */
    private fun setupMenuVisibility() {
        var selected = false
        selected = checkMenuItem(selected, "location_fragment", locationItem)
        selected = checkMenuItem(selected, "History", historyItem)
        selected = checkMenuItem(selected, "Reports", reportsItem)
        if (!FeatureFlags.config().isEnabled("manage_documents_v2")) {
            documentsItem?.isVisible = false
            return
        }
        checkMenuItem(selected, "Documents", documentsItem)
    }

    /**
     * Returns true once any item has been chosen, and that value is fed into the next call so that
     * only one item is checked.
     */
    private fun checkMenuItem(
        selected: Boolean,
        fragmentName: String,
        item: MenuItem?
    ): Boolean {
        if (!selected && item != null) {
            viewModel.setFragmentKey(fragmentName)
            item.isChecked = true
            return true
        }
        return selected
    }

    private fun fragmentSetup(
        fragment: Fragment?,
        key: String?,
        context: VehicleDetailActivity
    ) {
    }

    /**
     * Every tab selection comes through here, including the one made through selectBottomNavItem.
     * Each branch sets the screen name and fragment key and redraws all icons from BadgeStore. It
     * then sets a badge count, swaps in the blue icon and picks the page from the vehicle's GPS
     * state. Returning true lets the bar mark the item as selected.
     */
    private val navigationListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->

            if (hasSelectedItem) {
                viewModel.pauseTracking()
                viewModel.resumeTracking()
            } else {
                hasSelectedItem = true
            }

            viewModel.setSelectedMenuId(item.itemId)
            when (item.itemId) {
                R.id.history -> {
                    if (!isFromInApp) viewModel.analyticsKey =
                        AnalyticsKeys.historyKey()
                    viewModel.setScreenName("Performance")
                    viewModel.setFragmentKey("History")
                    // Icons are redrawn before this tab's badge count changes. The blue icon set
                    // just after replaces whatever icon this tab got from the redraw.
                    updateBottomNavigationIcons()
                    BadgeStore.get().setCount("VEHICLE_HISTORY_ICON", 1)
                    historyItem?.setIcon(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.ic_history_blue
                        )
                    )
                    vehicle = viewModel.vehicle
                    // An installed but expired GPS shows the expired page even though History was
                    // tapped. A null vehicle or no GPS shows the no-GPS page.
                    when {
                        vehicle?.isGpsInstalled == true && vehicle?.isExpired() == true -> {
                            //isExpired && isGpsInstalled Condition
                            selectFragment("expired_fragment", false)
                        }
                        vehicle?.isGpsInstalled == true -> {
                            EventLogger.logEvent("Veh_Performance_Tab_Selected")
                            selectFragment("History", false)
                        }
                        else -> {
                            //If GPS Not Installed
                            selectFragment("no_gps_fragment", false)
                        }
                    }
                    dismissInAppFragment(
                        viewModel.fragments["History"]
                    )
                }
                R.id.documents -> {
                    if (!isFromInApp) viewModel.analyticsKey = AnalyticsKeys.documentsKey()
                    viewModel.setScreenName("Documents")
                    viewModel.setFragmentKey("Documents")
                    EventLogger.logEvent("Veh_Docs_Tab_Selected")
                    updateBottomNavigationIcons()
                    BadgeStore.get().setCount("VEHICLE_DOCUMENT_ICON", 1)
                    documentsItem?.setIcon(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.ic_documents_blue
                        )
                    )
                    selectFragment("Documents", false)
                    dismissInAppFragment(viewModel.fragments["Documents"])
                }
                // Unlike the other tabs, this one sets no analytics key and no badge count. It
                // calls refreshLocation only for an installed, active GPS.
                R.id.location -> {
                    viewModel.setScreenName("Live View")
                    viewModel.setFragmentKey("location_fragment")
                    updateBottomNavigationIcons()
                    locationItem?.setIcon(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.ic_live_blue
                        )
                    )

                    vehicle = viewModel.vehicle
                    when {
                        vehicle?.isGpsInstalled == true && vehicle?.isExpired() == true -> {
                            selectFragment("expired_fragment", false)
                        }
                        vehicle?.isGpsInstalled == true -> {
                            EventLogger.logEvent("Veh_Location_Tab_Selected")
                            viewModel.refreshLocation()
                            selectFragment("location_fragment", false)
                        }
                        else -> {
                            //If GPS Not Installed
                            selectFragment("no_gps_fragment", false)
                        }
                    }

                    dismissInAppFragment(
                        viewModel.fragments["location_fragment"]
                    )
                }
                R.id.reports -> {
                    if (!isFromInApp) viewModel.analyticsKey = AnalyticsKeys.reportsKey()
                    viewModel.setScreenName("Reports")
                    viewModel.setFragmentKey("Reports")
                    updateBottomNavigationIcons()

                    BadgeStore.get().setCount("VEHICLE_REPORT_ICON", 1)

                    reportsItem?.setIcon(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.ic_reports_blue
                        )
                    )
                    // This local val shadows the vehicle field, so the field is not updated on
                    // this tab. Here dismissInAppFragment runs only in the installed-and-active
                    // case.
                    val vehicle = viewModel.vehicle
                    when {
                        vehicle?.isGpsInstalled == true && vehicle.isExpired() -> {
                            //isExpired && isGpsInstalled Condition
                            selectFragment("expired_fragment", false)
                        }
                        vehicle?.isGpsInstalled == true -> {
                            //If Gps Installed
                            EventLogger.logEvent("Veh_Report_Tab_Selected")
                            selectFragment("Reports", false)
                            dismissInAppFragment(viewModel.fragments["Reports"])
                        }
                        else -> {
                            //If GPS Not Installed
                            selectFragment("no_gps_fragment", false)
                        }
                    }

                }
            }
            // Cleared after any selection, so an in-app launch affects only the first tab chosen.
            isFromInApp = false
            true
        }

    private fun setupToolbarClick() {
        spinnerLayout.setOnClickListener {
            hideSearch()
        }
    }

    /**
     * Items removed here are gone from the menu for good, and later findItem calls for them return
     * null. The tracking check is skipped when the vehicle or its permissions are null. Documents
     * is removed only when readability is explicitly false or the flag is off, so null permissions
     * keep it.
     */
    private fun applyPermissionRestrictions() {
        viewModel.vehicle?.vehiclePermissions?.let { permission ->
            if (!PermissionManager.hasPermission(
                    PermissionType.TRACKING_PERMISSION,
                    permission.toLong()
                )
            ) {
                removeBottomMenuItem(R.id.location)
                removeBottomMenuItem(R.id.history)
            }
        }

        val permissions = PermissionManager.getReadWritePermissions()
        if (permissions?.isReadable == false ||
            !FeatureFlags.config().isEnabled("manage_documents_v2")
        ) {
            removeBottomMenuItem(R.id.documents)
        }
        if (!ReportsAccess.isEnabled()) {
            removeBottomMenuItem(R.id.reports)
        }
        // Example: a vehicle without tracking permission and with the documents flag off keeps
        // only Reports, so the bar is hidden.
        if (bottomMenu.size() <= 1) {
            hideBottomNavigation()
        }
    }

    private fun removeBottomMenuItem(itemId: Int) {
        bottomMenu.removeItem(itemId)
    }

    private fun bindViews() {
        viewPager = activityBinding.viewPager
        spinnerLayout = activityBinding.spinnerLayout
        vehicleSearch = activityBinding.vehicleSearch
        spinnerToolbar = activityBinding.tool.toolbar.spinnerToolbar
        toolbarTitle = activityBinding.tool.toolbar.vehicleNumber
        spinnerArrow = activityBinding.tool.toolbar.spinnerArrow
    }

    private fun setupToolbar() {
        toolbar?.title = ""
        ViewUtils.show(spinnerToolbar)
        toolbarTitle.text = viewModel.title
    }

    private fun currentVehicleTitle() = viewModel.title

    /**
     * Page i is the fragment for viewModel.fragmentKeys[i]. The page count follows that list, and
     * pages have empty titles.
     */
    inner class VehiclePagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(
            fragmentManager
        ) {
        override fun getItem(position: Int): Fragment {
            return getFragment(viewModel.fragmentKeys[position])
        }

        override fun getCount(): Int {
            return viewModel.fragmentKeys.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }
    }

    /**
     * The view model's cached fragment is used first, then the controller's holder for the key. If
     * neither gives a fragment, the cast to Fragment throws, so every key passed here must be
     * known to one of them.
     */
    private fun getFragment(key: String?): Fragment {
        var fragment = viewModel.fragments[key]
        if (fragment == null) {
            viewModel.fragmentController?.getHolder(key)?.let { holder ->
                fragment = holder.fragment
                // launchWhenStarted delays the fragmentSetup call until the activity is at least
                // started.
                lifecycleScope.launchWhenStarted {
                    fragmentSetup(fragment, key, this@VehicleDetailActivity)
                }
            }
        }
        return fragment as Fragment
    }

    /**
     * Uses the controller's fragment manager when there is a controller, and the activity's
     * otherwise. Swiping is disabled, so only selectFragment changes the page. The offscreen limit
     * of 7 keeps up to seven pages on each side alive instead of destroying them.
     */
    private fun setupViewPager() {
        val adapter = VehiclePagerAdapter(
            viewModel.fragmentController?.fragmentManager ?: supportFragmentManager
        )
        viewPager.apply {
            setPagingEnabled(false)
            setAdapter(adapter)
            setOffscreenPageLimit(7)
        }
    }

    /**
     * A null key maps to whichever item is first in the menu after removals. Any key not listed
     * maps to location, so "expired_fragment" and "no_gps_fragment" both return R.id.location.
     */
    private fun getMenuItemIdFor(key: String?): Int {
        if (key == null) {
            return bottomNavigationView.menu.getItem(0).itemId
        }
        return when (key) {
            "History" -> R.id.history
            "Reports" -> R.id.reports
            "Documents" -> R.id.documents
            else -> R.id.location
        }
    }

    /**
     * Clears earlier text, then gives the field focus, opens the suggestion list and raises the
     * keyboard. hideSearch hides the panel and keyboard but keeps the text.
     */
    private fun showSearch() {
        ViewUtils.show(spinnerArrow)
        ViewUtils.show(spinnerLayout)
        vehicleSearch.isCursorVisible = true
        vehicleSearch.setText("")
        vehicleSearch.isCursorVisible = true
        vehicleSearch.requestFocus()
        vehicleSearch.showSuggestions()
        KeyboardUtils.show(vehicleSearch, this)
    }

    private fun hideSearch() {
        ViewUtils.hide(spinnerArrow)
        ViewUtils.hide(spinnerLayout)
        KeyboardUtils.hide(vehicleSearch, this)

    }

    private fun selectBottomNavItem(menuId: Int) {
        bottomNavigationView.selectedItemId = menuId
    }

    /**
     * Setting the tint list to null makes icons show their own colours, and existing badges are
     * cleared. Documents, Reports and History get a dot icon or a plain icon depending on
     * BadgeStore.isShown for their key. Location always gets the plain icon.
     */
    private fun updateBottomNavigationIcons() {
        val menu = bottomMenu
        bottomNavigationView.itemIconTintList = null
        bottomNavigationView.clearBadges()

        documentsItem = menu.findItem(R.id.documents)
        reportsItem = menu.findItem(R.id.reports)
        historyItem = menu.findItem(R.id.history)
        locationItem = menu.findItem(R.id.location)
        documentsItem?.let {
            when {
                BadgeStore.get().isShown("VEHICLE_DOCUMENT_ICON") -> {
                    bottomNavigationView.setDotIcon(
                        it,
                        R.drawable.ic_documents_black_with_dot
                    )
                }
                else -> {
                    bottomNavigationView.setPlainIcon(
                        it,
                        R.drawable.ic_documents_black_with_dot
                    )
                }
            }
        }
        reportsItem?.let {
            when {
                BadgeStore.get().isShown("VEHICLE_REPORT_ICON") -> {
                    bottomNavigationView.setDotIcon(
                        it,
                        R.drawable.ic_reports_black_with_dot
                    )
                }
                else -> {
                    bottomNavigationView.setPlainIcon(
                        it,
                        R.drawable.ic_reports_black_with_dot
                    )
                }
            }
        }
        historyItem?.let {
            when {
                BadgeStore.get().isShown("VEHICLE_HISTORY_ICON") -> {
                    bottomNavigationView.setDotIcon(
                        it,
                        R.drawable.ic_history_black_with_dot
                    )
                }
                else -> {
                    bottomNavigationView.setPlainIcon(
                        it,
                        R.drawable.ic_history_black_with_dot
                    )
                }
            }
        }
        locationItem?.let {
            bottomNavigationView.setPlainIcon(
                it,
                R.drawable.ic_location_black_with_dot
            )
        }
    }
    private val bottomMenu: Menu
        get() = bottomNavigationView.menu

    /**
     * Unless forced, selecting the current key does nothing. The key is stored before
     * fragmentPosition is read. Passing false makes the pager jump without a scroll animation, and
     * only a BaseFragment is told it was selected.
     */
    private fun selectFragment(key: String?, force: Boolean) {
        if (!force && key == viewModel.selectedKey) {
            return
        }

        viewModel.selectedKey = key

        viewPager.setCurrentItem(viewModel.fragmentPosition, false)

        val fragment: Fragment = getFragment(key)
        if (fragment is BaseFragment) {
            fragment.onSelected()
        }
    }

    private fun hideBottomNavigation() {
        ViewUtils.hide(bottomNavigationView)
    }

    private fun showBottomNavigation() {
        ViewUtils.show(bottomNavigationView)
    }

    /**
     * setIntent makes later reads, such as readIntentExtras and the deep-link check in onStart,
     * see the new intent. The page is not chosen directly: selecting the bar item hands the choice
     * to navigationListener.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        readIntentExtras()
        selectBottomNavItem(getMenuItemIdFor(viewModel.selectedKey))
    }

    /**
     * Only an InAppFragment is asked to dismiss. Any other fragment, or null, is ignored.
     */
    private fun dismissInAppFragment(fragment: Fragment?) {
        if (fragment is InAppFragment) {
            fragment.dismissInAppIfFinished()
        }
    }

    /**
     * Hides the bottom bar only on Documents. The three-dots item is hidden only when the popup
     * has items, and sensor info is always hidden. Collapse reverses this, but recomputes sensor
     * info from the vehicle instead of simply showing it.
     */
    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        (viewModel.fragments[viewModel.selectedKey] as InAppFragment?)?.onMenuItemActionExpand()
        if ("Documents" == viewModel.selectedKey) {
            hideBottomNavigation()
        }
        if (powerMenu.itemList.size > 0) {
            threeDotsItem?.isVisible = false
        }
        sensorInfoItem?.isVisible = false
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        (viewModel.fragments[viewModel.selectedKey] as InAppFragment?)?.onMenuItemActionCollapse()
        if ("Documents" == viewModel.selectedKey) {
            showBottomNavigation()
        }
        if (powerMenu.itemList.size > 0) {
            threeDotsItem?.isVisible = true
        }
        updateSensorInfoVisibility()
        return true
    }

    /**
     * activityBinding.navigation is the same view as bottomNavigationView, since onCreate assigns
     * it. Unlike updateBottomNavigationIcons, this only sets dot icons where a badge is shown and
     * leaves the other items' icons as they are. Location always gets the dot icon.
     */
    private fun updateMenuIcons() {
        val menu = bottomMenu
        activityBinding.navigation.itemIconTintList = null
        activityBinding.navigation.clearBadges()

        documentsItem = menu.findItem(R.id.documents)
        reportsItem = menu.findItem(R.id.reports)
        historyItem = menu.findItem(R.id.history)
        locationItem = menu.findItem(R.id.location)

        reportsItem?.let {
            if (BadgeStore.get().isShown("VEHICLE_REPORT_ICON")) {
                bottomNavigationView.setDotIcon(
                    it,
                    R.drawable.ic_reports_black_with_dot
                )
            }
        }

        documentsItem?.let {
            if (BadgeStore.get().isShown("VEHICLE_DOCUMENT_ICON")) {
                bottomNavigationView.setDotIcon(
                    it,
                    R.drawable.ic_documents_black_with_dot
                )
            }
        }

        historyItem?.let {
            if (BadgeStore.get().isShown("VEHICLE_HISTORY_ICON")) {
                bottomNavigationView.setDotIcon(
                    it,
                    R.drawable.ic_history_black_with_dot
                )
            }
        }

        locationItem?.let {
            bottomNavigationView.setDotIcon(
                it,
                R.drawable.ic_location_black_with_dot
            )
        }
    }


    /**
     * The selected highlight of each item follows BadgeStore. The report item is removed when the
     * manage permission is explicitly false or its flag is off. The details check runs only if the
     * vehicle field already holds permissions at this point. In that case the details item is
     * dropped on phones or when the details permission is missing.
     */
    private fun setupPowerMenus() {
        reportIssueItem.apply {
            isSelected = BadgeStore.get().isShown("REPORT_AN_ISSUE")
        }
        detailsItem.apply {
            isSelected = BadgeStore.get().isShown("VEHICLE_DETAIL")
        }

        if (PermissionManager.managePermissions()?.manage == false ||
            !FeatureFlags.config().isEnabled("vehicle_report_an_issue")
        ) {
            powerMenu.removeItem(reportIssueItem)
        }
        vehicle?.vehiclePermissions?.let {
            if (!DeviceUtils.isTablet() ||
                !PermissionManager.hasPermission(PermissionType.DETAILS_PERMISSION, it.toLong())
            )
                powerMenu.removeItem(detailsItem)
        }
    }


    /**
     * Shown only when the vehicle is known, has GPS installed, is not expired and has a
     * movementStatus other than 6. A null vehicle hides it.
     */
    private fun updateSensorInfoVisibility() {
        sensorInfoItem?.let {
            it.isVisible = vehicle?.run {
                isGpsInstalled && !isExpired() && movementStatus != 6
            } ?: false
        }
    }

    /**
     * The popup is closed first. Keys are matched without regard to case, and the chosen item's
     * selected highlight is cleared before its screen opens. An unmatched key still calls
     * ScreenTracker.track, with a null event.
     */
    private val itemClickListener =
        OnPowerMenuItemClickListener<PowerMenuItem> { _, item ->
            powerMenu.dismiss()
            val event = when {
                "VEHICLE_DETAIL".equals(item.key, true) -> {
                    detailsItem.isSelected = false
                    navigator.openVehicleDetail(
                        this,
                        vehicleDetails,
                        viewModel.vehicleIdData.value
                    )
                    AnalyticsKeys.vehicleDetailClickKey()
                }
                "REPORT_AN_ISSUE".equals(item.key, true) -> {
                    reportIssueItem.isSelected = false
                    navigator.openReportIssue(this, viewModel.vehicleIdData.value)
                    AnalyticsKeys.reportIssueClickKey()
                }

                else -> null
            }
            ScreenTracker.track(viewModel.selectedKey, event)
        }

    /**
     * Sticky, so the last RatingEvent posted is delivered again on registration. The prompt shows
     * only if the activity is already resumed when the event arrives.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun observeRateUsFlag(ratingEvent: RatingEvent) {
        if (ratingEvent.shouldShowRating() &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            ReviewPrompter.showIfEligible(this, "VEHICLE_DETAIL")
        }
    }

    /**
     * For request 2525, the resultCode is not checked, and each non-empty extra updates
     * vehicleDetails (skipped when it is null). The display name also becomes the toolbar title.
     * After that the result still falls through to the fragments. Request 2779 returns early, so
     * it never reaches the fragments. Every other request is forwarded to each fragment in
     * supportFragmentManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2525) {
            if (data != null) {
                if (data.hasExtra(VEHICLE_ICON_KIND)) {
                    val iconKind = data.getStringExtra(VEHICLE_ICON_KIND)
                    if (!TextUtils.isEmpty(iconKind)) {
                        vehicleDetails?.iconKind = iconKind
                    }
                }
                if (data.hasExtra(VEHICLE_DISPLAY_NAME)) {
                    val displayName = data.getStringExtra(VEHICLE_DISPLAY_NAME)
                    if (!TextUtils.isEmpty(displayName)) {
                        vehicleDetails?.displayNumber = displayName
                        toolbarTitle.text = displayName
                    }
                }
            }
        } else if (requestCode == 2779) {
            // A place was picked for the vehicle's ETA
            if (resultCode == RESULT_OK && data != null && data.hasExtra("selected_place_model")) {
                // A missing Place parcel ends handling here, without opening the ETA screen.
                val place = data.getParcelableExtra<Place>("selected_place_model") ?: return
                val locoPlace = LocoPlace(
                    place.address,
                    place.latLng?.latitude,
                    place.latLng?.longitude
                )
                navigator.openEtaScreen(this, vehicleId, locoPlace, viewModel.vehicle?.vehicleIcon)
            }
            return
        }
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * While search is open, back only closes it and does not leave the screen.
     */
    override fun onBackPressed() {
        if (isSearchVisible()) {
            hideSearch()
            return
        }
        super.onBackPressed()
    }

    /**
     * bottomNavigationView is assigned right after inflation, since bindViews, setupViewPager and
     * initialize all use the bar or pager. The saved key is restored only when present. Injection
     * comes after initialize and uses the long extra named by the selected key, with vehicleId as
     * the default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityBinding = VehicleDetailBinding.inflate(layoutInflater)
        bottomNavigationView = activityBinding.navigation
        setContentView(activityBinding.root)
        bindViews()
        if (savedInstanceState?.getString(currentFragmentKey) != null) {
            viewModel.selectedKey = savedInstanceState.getString(currentFragmentKey)
        }
        setupViewPager()
        setupVehicleSpinner()
        readIntentExtras()
        initialize()
        if (intent != null) {
            DependencyGraph.getInstance()
                .vehicleDetailComponent(intent.getLongExtra(viewModel.selectedKey, vehicleId), baseContext)
                .inject(this)
        }
        initToolbar(currentVehicleTitle(), true)
        setupToolbarClick()
        setupPowerMenus()
    }

    /**
     * setIcon returns the same MenuItem, so threeDotsItem holds the item with the badge or plain
     * icon. It is hidden when the popup has no items. Search is always hidden, and the sensor-info
     * item is cached for later visibility updates.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_location, menu)
        menu.findItem(R.id.action_three_dots_vehicle)?.let {
            threeDotsItem = if (BadgeStore.get().isShown("VEHICLE_OVERFLOW_ICON")) {
                it.setIcon(IconUtils.getDrawable(R.drawable.ic_three_dot_bullet))
            } else {
                it.setIcon(IconUtils.getDrawable(R.drawable.ic_three_dot))
            }
        }
        if (powerMenu.itemList.size == 0) {
            threeDotsItem?.isVisible = false
        }
        menu.findItem(R.id.action_search).isVisible = false
        sensorInfoItem = menu.findItem(R.id.action_sensor_info)
        updateSensorInfoVisibility()
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeeplinkReceived(deepLinkEvent: DeepLinkEvent) {
        // Only events whose message is "vehicle_detail" are handled, and their object is parsed as
        // the deep-link uri.
        if (deepLinkEvent.message == "vehicle_detail") {
            parseDeepLink(deepLinkEvent.`object` as Uri?)
        }
    }

    /**
     * The view model can outlive this instance, so its fragmentController reference is dropped
     * here. The vehicle detail component created in onCreate is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.fragmentController = null
        DependencyGraph.getInstance().releaseVehicleDetailComponent()
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        EventLogger.logEvent("Veh_Three_Dot")
        return super.onMenuOpened(featureId, menu)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenFragEvent(vehicleEvent: VehicleEvent) {
        // "show_action_bar" and "hide_action_bar" show or hide the toolbar and swap the fullscreen
        // window flags in opposite pairs. Messages not listed are ignored.
        when (vehicleEvent.message) {
            "show_action_bar" -> {
                ViewUtils.show(activityBinding.tool.root)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            "open_shortcut_for_frag" -> {
                EventLogger.logEvent("Veh_Passbook_Movement_reports")
                // Opens the report of type 3 for the current vehicle.
                reportsNavigator.openReport(this, vehicleId, 3)
            }
            "vehicle_data_received" -> {
                // The sensor-info item is recomputed as soon as new vehicle data arrives.
                vehicle = vehicleEvent.`object` as Vehicle?
                updateSensorInfoVisibility()
            }
            "hide_action_bar" -> {
                ViewUtils.hide(activityBinding.tool.root)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            "show_bottom_navigation_view" -> showBottomNavigation()
            "hide_bottom_navigation_view" -> hideBottomNavigation()
        }
    }

    /**
     * The sensor-info tap opens its screen, and is tracked only when the view model has a vehicle.
     * The three-dots tap shows the popup anchored to the item's view. If the overflow badge was
     * shown, it sets the badge count to 2 and switches to the plain icon. Both cases return false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sensor_info -> {
                navigator.openSensorInfo(this, vehicleId)
                viewModel.vehicle?.let {
                    DataTracker.trackEvent(
                        "Live View",
                        AnalyticsKeys.sensorInfoClickKey(),
                        EventProperties().add(
                            AnalyticsKeys.vehiclePropertyKey(),
                            VehicleUtils.getAnalyticsValue(it)
                        )
                    )
                }
            }
            R.id.action_three_dots_vehicle -> {
                powerMenu.showAsDropDown(findViewById<View>(R.id.action_three_dots_vehicle))
                if (BadgeStore.get().isShown("VEHICLE_OVERFLOW_ICON")) {
                    BadgeStore.get().setCount("VEHICLE_OVERFLOW_ICON", 2)
                    threeDotsItem?.setIcon(IconUtils.getDrawable(R.drawable.ic_three_dot))
                }
                ScreenTracker.trackOverflowMenuClick("Live View")
            }
        }
        return false
    }

    override fun onRestart() {
        super.onRestart()
        viewModel.onActivityRestart()
    }

    /**
     * Runs after onStart, so these saved values replace the ones that readIntentExtras set in
     * onCreate. A missing id restores as 0.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        viewModel.selectedKey = savedInstanceState.getString(currentFragmentKey)
        vehicleId = savedInstanceState.getLong("vehicle_id", 0L)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the key and id that onRestoreInstanceState and onCreate read back.
        outState.putString(currentFragmentKey, viewModel.selectedKey)
        outState.putLong("vehicle_id", vehicleId)
    }

    /**
     * Registration here pairs with unregistration in onStop, so the Subscribe handlers run only
     * while the activity is started. Each start hands an intent with the deep-link host to
     * DeepLinkHandler again and resumes tracking, and sessionStartTime marks the start of the
     * visible span.
     */
    override fun onStart() {
        super.onStart()
        ViewUtils.registerEventBus(this)
        viewModel.sessionStartTime = System.currentTimeMillis()
        if (intent.data?.host?.contains(getString(R.string.ixlevio_deeplink_host)) == true) {
            DeepLinkHandler.processIntent(intent)
        }
        ReviewPrompter.showIfEligible(this, "VEHICLE_DETAIL")
        viewModel.resumeTracking()
    }

    override fun onStop() {
        super.onStop()
        // Only a visible span longer than INACTIVITY_TIMEOUT sets the review return screen to
        // "LANDING".
        if (System.currentTimeMillis() - viewModel.sessionStartTime > SessionConstants.INACTIVITY_TIMEOUT) {
            ReviewPrompter.setReturnScreen("LANDING")
        }
        ViewUtils.unregisterEventBus(this)
        viewModel.pauseTracking()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openReportActivity(vehicleNavigationEvent: VehicleNavigationEvent) {
        val message = vehicleNavigationEvent.message
        // A null card or cardType opens nothing, and the card type is converted to Int as the
        // report type. For the card detail request, the event object is passed as a Long id.
        if (message == "open_vehicle_report_activity") {
            (vehicleNavigationEvent.`object` as ReportCardData?)?.cardType?.let {
                reportsNavigator.openReport(this, vehicleId, it.toInt())
            }
        } else if (message == "open_card_detail_activity") {
            navigator.openCardDetail(this, vehicleNavigationEvent.`object` as Long?)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveVehicleIconAndDetails(vehicleIconDetailsEvent: VehicleIconDetailsEvent) {
        // Stores the details that the overflow details screen and request 2525 results use later.
        if (vehicleIconDetailsEvent.message == "vehicle_icon_received_success") {
            vehicleDetails = vehicleIconDetailsEvent.`object` as VehicleDetails?
        }
    }

    /**
     * After the base class sets the title, the built-in toolbar title is cleared so the text shows
     * only in the custom vehicle title view. Search is closed as well.
     */
    override fun setToolbarTitle(title: String) {
        super.setToolbarTitle(title)
        toolbar?.title = ""
        ViewUtils.show(spinnerToolbar)
        toolbarTitle.text = title
        hideSearch()
    }

    override fun onToolbarClick(view: View) {
    }

    companion object {
        /**
         * There is no separator between the class name and the suffix, giving
         * "com.ixlevio.vehicle1.activity.VehicleDetailActivityvehicle_icon_kind".
         */
        val VEHICLE_ICON_KIND = VehicleDetailActivity::class.java.canonicalName + "vehicle_icon_kind"
        /**
         * Built the same way as VEHICLE_ICON_KIND. Both strings are the extra names that
         * onActivityResult reads for request 2525.
         */
        val VEHICLE_DISPLAY_NAME = VehicleDetailActivity::class.java.canonicalName + "vehicle_display_name"
    }
}
