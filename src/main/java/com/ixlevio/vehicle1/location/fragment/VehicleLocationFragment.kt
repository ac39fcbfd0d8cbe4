/*
 * Shows one vehicle's live position on a Google Map, with a bottom sheet underneath that stacks a
 * CTA row, today's report, driver/consigner and vehicle-control views. The view model exists only
 * once sharedViewModel.vehicleIdData has a value, so entry points check that it is initialized
 * before use. onActivityCreated wires the LiveData observers, which move and redraw the marker,
 * swap its info window and fill the header texts. The isCameraAnimating flag joins the camera
 * callbacks. Stopping the camera away from the default zoom hands the camera to the user and shows
 * the recenter button, and recentering hands it back. The sheet callbacks and the map-size toggle
 * adjust margins, corner radii and analytics.
 */
package com.ixlevio.vehicle1.location.fragment

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixlevio.R
import com.ixlevio.analytics.tracker.AnalyticsTracker
import com.ixlevio.common.base.BaseFragment
import com.ixlevio.common.base.MapScreen
import com.ixlevio.common.widget.TouchSupportMapFragment
import com.ixlevio.core.analytics.AnalyticsKeys
import com.ixlevio.core.analytics.AnalyticsParams
import com.ixlevio.core.analytics.EventLogger
import com.ixlevio.core.di.graph.DependencyGraph
import com.ixlevio.core.navigation.ActivityNavigator
import com.ixlevio.core.utils.DensityUtils
import com.ixlevio.core.utils.DimensionUtils
import com.ixlevio.core.utils.MapUtils
import com.ixlevio.core.utils.TimeFormatter
import com.ixlevio.core.view.ViewUtils
import com.ixlevio.core.viewmodel.VehicleViewModelFactory
import com.ixlevio.data.config.AppLogger
import com.ixlevio.data.config.FeatureFlags
import com.ixlevio.data.vehicle.repository.VehicleRepository
import com.ixlevio.databinding.LocationFragmentBinding
import com.ixlevio.databinding.VehicleCtaBinding
import com.ixlevio.landing.vehiclefragment.model.TodayReport
import com.ixlevio.landing.vehiclefragment.model.Vehicle
import com.ixlevio.permission.manager.PermissionManager
import com.ixlevio.permission.PermissionType
import com.ixlevio.user.data.model.UnitModel
import com.ixlevio.vehicle1.TodayReportViewBuilder
import com.ixlevio.vehicle1.VehicleUtils
import com.ixlevio.vehicle1.analytics.VehicleAnalytics
import com.ixlevio.vehicle1.controllers.DriverConsignerController
import com.ixlevio.vehicle1.controllers.VehicleControlController
import com.ixlevio.vehicle1.events.VehicleEvent
import com.ixlevio.vehicle1.icon.model.VehicleIconDetail
import com.ixlevio.vehicle1.passbook.PassbookController

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

/**
 * Implements MapScreen by returning googleMap from getGoogleMap, which is null until getMapAsync
 * delivers the map to onMapReady.
 */
class VehicleLocationFragment : BaseFragment(), MapScreen {

    private var vehicleMarker: Marker? = null
    private var googleMap: GoogleMap? = null
    /**
     * Set together when the sheet reaches STATE_EXPANDED; logSheetDuration measures from
     * sheetExpandedAt only while isSheetExpanded is true.
     */
    private var isSheetExpanded = false
    private var sheetExpandedAt: Long = 0L
    private var animator: ValueAnimator? = null
    /**
     * Set by startCameraAnimation and cleared by onAnimationFinished and onVehicleDetailProgress;
     * while true, location updates reposition the marker but leave the camera where the user put
     * it.
     */
    private var isCameraAnimating = false
    private var todayReportView: View? = null
    private var ctaBinding: VehicleCtaBinding? = null
    /**
     * Flipped by maximizeMap and minimizeMap; onToggleMapSize reads it after the switch, so
     * analytics reports the new size.
     */
    private var isMapMaximized = false
    /**
     * Both come from the current ctaBinding and are reassigned each time setupPassbookAnimation
     * runs for a new CTA binding.
     */
    private var passbookAnimation: LottieAnimationView? = null
    private var passbookCard: CardView? = null

    private lateinit var locationFragmentBinding: LocationFragmentBinding

    @Inject
    lateinit var mapUtils: MapUtils

    @Inject
    lateinit var activityNavigator: ActivityNavigator

    private lateinit var supportMapFragment: TouchSupportMapFragment
    private lateinit var viewModel: LocationFragmentViewModel
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Built lazily by createInfoWindowAdapter on first need and reused on later calls instead of
     * being rebuilt.
     */
    private var issueInfoWindowAdapter: GoogleMap.InfoWindowAdapter? = null
    private var infoWindowAdapter: GoogleMap.InfoWindowAdapter? = null
    private var passbookController: PassbookController? = null
    /**
     * Each view reference is kept so the previous instance can be removed from
     * llBottomSheetContainer before its replacement is added.
     */
    private var driverConsignerView: View? = null
    private var driverConsignerController: DriverConsignerController? = null
    private var vehicleControlView: View? = null
    private var vehicleControlController: VehicleControlController? = null
    /**
     * Set in onVehicleChanged and used for repository lookups in onVehicleDetailProgress and
     * onVehicleIconChanged; the other methods read viewModel.vehicleId instead.
     */
    private var vehicleId: Long? = null
    /**
     * Created with the fragment and attached to map_config_container in onMapReady; touches on the
     * map, the sheet and the config icon, and the back key, all call dismissConfig on it.
     */
    private val mapConfigFragment = MapConfigFragment.newInstance()

    init {
        // Injection runs in the constructor, so mapUtils and activityNavigator are set before any
        // lifecycle callback can use them.
        DependencyGraph.getInstance().component.inject(this)
    }


    /**
     * createInfoWindowAdapter also sets the info window click listener, anchor and title as side
     * effects. When it returns null, the map falls back to its default info window rendering.
     */
    @SuppressLint("PotentialBehaviorOverride")
    private fun updateInfoWindowAdapter() {
        googleMap?.setInfoWindowAdapter(createInfoWindowAdapter())
    }

    private fun onVehicleMarkerClick(marker: Marker): Boolean {
        VehicleAnalytics.trackEvent(
            AnalyticsKeys.vehicleMarkerClicked(),
            "Live View",
            AnalyticsParams().put(
                AnalyticsKeys.vehicleNumber(),
                viewModel.vehicle?.let {
                    VehicleUtils.getVehicleLabel(it)
                }
            )
        )
        refreshMarkerInfo()
        // Returning false leaves the event unconsumed, so the map still runs its default
        // marker-click handling after the info window has been refreshed.
        return false
    }


    private fun onLocateButtonClick(view: View) {
        // The idle listener is detached for the recentering and reattached in onAnimationFinished,
        // so camera stops caused by this animation are not taken as the user moving away.
        googleMap?.setOnCameraIdleListener(null)
        vehicleMarker?.position?.let { position ->
            googleMap?.let { map ->
                mapUtils.animateCameraTo(position, mapUtils.getDefaultZoom(), map) {
                    onAnimationFinished()
                }
            }
        }
        VehicleAnalytics.trackEvent(
            AnalyticsKeys.recenterClicked(),
            "Live View",
            AnalyticsParams().putBoolean(AnalyticsKeys.isMapExpanded(), isMapMaximized)
        )
    }

    /**
     * Custom icons are redrawn whole with the new orientation and the current motion status, while
     * other icons are only rotated. Nothing happens until both a marker and an icon detail exist.
     */
    private fun updateMarkerRotation(orientation: Float) {
        val marker = vehicleMarker ?: return
        val iconDetail = viewModel.vehicleIconLiveData.value
        iconDetail?.let {
            if (it.isCustom()) {
                mapUtils.setMarkerIcon(
                    marker,
                    it,
                    orientation,
                    viewModel.motionStatusLiveData.value
                )
            } else {
                mapUtils.rotateMarker(orientation, marker)
            }
        }
    }


    /**
     * Restores the resting camera state: scrolling off, recenter button hidden and the
     * zoom-watching idle listener back in place.
     */
    private fun onAnimationFinished() {
        isCameraAnimating = false
        googleMap?.uiSettings?.setScrollGesturesEnabled(false)
        locationFragmentBinding.fabRecenter.hide()
        googleMap?.setOnCameraIdleListener(cameraIdleListener)
    }

    /**
     * Mirror of maximizeMap. The 142dp margin lifts the map above the visible sheet, the toggle
     * and recenter button sit 41dp up, and the posted events ask the host to show its navigation
     * and action bars.
     */
    private fun minimizeMap() {
        EventLogger.logEvent("Veh_Detail_Map_Min")
        ViewUtils.show(locationFragmentBinding.bottomSheetLl)

        (locationFragmentBinding.mapContainer.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
            DensityUtils.dpToPx(142f)
        (locationFragmentBinding.ivMapSizeToggle.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
            DensityUtils.dpToPx(41f)
        (locationFragmentBinding.fabRecenter.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
            DensityUtils.dpToPx(41f)

        locationFragmentBinding.ivMapSizeToggle.setImageResource(R.drawable.ic_expand_map_black)

        EventBus.getDefault().post(VehicleEvent("show_bottom_navigation_view"))
        EventBus.getDefault().post(VehicleEvent("show_action_bar"))

        isMapMaximized = false
    }

    /**
     * Does nothing without viewModel.vehicleId. The controller is created and registered as a
     * lifecycle observer once, and later calls only reload the passbook for the current asset id.
     */
    private fun updatePassbook() {
        val assetId = viewModel.vehicleId ?: return
        val modeType = PassbookController.Mode.LIVE_DATA
        if (passbookController == null) {
            val view = locationFragmentBinding.layoutLiveViewBottomsheet.layoutItemVehiclePassbook
            val controller = PassbookController(assetId, view, modeType)
            lifecycle.addObserver(controller)
            passbookController = controller
        }
        passbookController?.loadPassbook(assetId, modeType)
    }


    private fun showMessageBanner() {
        ViewUtils.show(locationFragmentBinding.tvMsgBanner)
    }

    /**
     * setupBottomSheetCallback needs bottomSheetBehavior, which onViewCreated has already created
     * by the time onActivityCreated calls this.
     */
    private fun setupListeners() {
        setupMap()
        setupBottomSheetCallback()
        setupMapSizeToggle()
        locationFragmentBinding.ivMapConfig.setOnClickListener { view -> onCloseClick(view) }
    }

    /**
     * isInfoWindowShown is read before hideInfoWindow() and before the adapter is swapped.
     * showInfoWindow() is called again only when that state was true and the status is 3 or 6,
     * the only statuses createInfoWindowAdapter can return an adapter for.
     */
    private fun refreshMarkerInfo() {
        val shouldShowInfo = vehicleMarker?.isInfoWindowShown == true
        vehicleMarker?.hideInfoWindow()
        // The adapter is replaced while the window is hidden, so a window reopened below is drawn
        // by whatever adapter was just chosen for the current status.
        updateInfoWindowAdapter()
        if (shouldShowInfo && (viewModel.motionStatusLiveData.value == 3
                    || viewModel.motionStatusLiveData.value == 6)
        ) {
            vehicleMarker?.showInfoWindow()
        }
    }

    private fun onCloseClick(view: View) {
        mapConfigFragment.dismissConfig()
    }

    /**
     * Draws the icon with the orientation and motion status the view model currently holds. It
     * returns early if there is no marker or no detail.
     */
    private fun applyVehicleIcon(detail: VehicleIconDetail?) {
        val marker = vehicleMarker ?: return
        val iconDetail = detail ?: return
        mapUtils.setMarkerIcon(
            marker,
            iconDetail,
            viewModel.orientationLiveData.value,
            viewModel.motionStatusLiveData.value
        )
    }

    /**
     * Works only when vehicleIdData has a value. Otherwise viewModel stays uninitialized. The
     * provider is scoped to this fragment, so repeat calls return the same instance.
     */
    private fun initViewModel() {
        sharedViewModel.vehicleIdData.value?.apply {
            // Inside apply, this is the vehicle id that the factory is built from, while
            // this@VehicleLocationFragment is the store owner.
            viewModel =
                ViewModelProvider(this@VehicleLocationFragment, VehicleViewModelFactory(this))
                    .get(LocationFragmentViewModel::class.java)
        }
    }

    /**
     * Runs when the camera rests away from the default zoom. The recenter button appears only if
     * there is a current location to return to, and scrolling is enabled so the user can pan.
     */
    private fun startCameraAnimation() {
        isCameraAnimating = true
        if (viewModel.currentLatLng.value != null) {
            locationFragmentBinding.fabRecenter.show()
        }
        googleMap?.uiSettings?.setScrollGesturesEnabled(true)
    }

    /**
     * The speed value is not read here. The refresh re-runs createInfoWindowAdapter, which for
     * status 3 sets the marker title from speedLiveData.
     */
    private fun onSpeedChanged(speed: UnitModel) {
        refreshMarkerInfo()
    }

    /**
     * Skipped unless at least one of the driver or consigner permissions is readable. The
     * controller is created once, and the old view is removed before the current one is appended,
     * so repeated report updates do not stack copies.
     */
    private fun updateDriverConsigner() {
        if (PermissionManager.getDriverPermissions()?.isReadable != true &&
            PermissionManager.getConsignerPermissions()?.isReadable != true
        ) {
            return
        }
        if (driverConsignerController == null) {
            val controller = DriverConsignerController(layoutInflater)
            lifecycle.addObserver(controller)
            driverConsignerController = controller
        }
        viewModel.vehicleId?.let {
            driverConsignerController?.bindVehicle(it)
        }
        driverConsignerView?.let {
            locationFragmentBinding.layoutLiveViewBottomsheet.llBottomSheetContainer.removeView(it)
        }
        val view = driverConsignerController?.view
        driverConsignerView = view
        locationFragmentBinding.layoutLiveViewBottomsheet.llBottomSheetContainer.addView(view)
    }

    private fun updateVehicleControl() {
        // The old view is removed before the eligibility check, so a vehicle without
        // immobilization or without the permission ends up with no control view in the sheet.
        vehicleControlView?.let {
            locationFragmentBinding.layoutLiveViewBottomsheet.llBottomSheetContainer.removeView(it)
        }
        val vehicle = VehicleRepository.getInstance().getVehicle(viewModel.vehicleId)
        if (vehicle != null && vehicle.isUsesImmobilization &&
            PermissionManager.hasPermission(
                PermissionType.IMMOBILIZE_PERMISSION,
                vehicle.vehiclePermissions
            )
        ) {
            if (vehicleControlController == null) {
                val listener = object : VehicleControlController.Listener {
                    // first is a color resource id passed to ContextCompat.getColor, and second is
                    // a string resource id passed to getString.
                    override fun onStatusChanged(colorAndTextPair: Pair<Int, Int>) {
                        val color = colorAndTextPair.first
                        // -1 means there is no status message to show
                        if (color == -1) {
                            hideMessageBanner()
                        } else {
                            showMessageBanner()
                            locationFragmentBinding.tvMsgBanner.setBackgroundColor(
                                ContextCompat.getColor(locationFragmentBinding.tvMsgBanner.context, color)
                            )
                            locationFragmentBinding.tvMsgBanner.text = getString(colorAndTextPair.second)
                        }
                    }
                }
                val controller = VehicleControlController(layoutInflater, listener)
                lifecycle.addObserver(controller)
                vehicleControlController = controller
            }
            viewModel.vehicleId?.let {
                vehicleControlController?.bindVehicle(it)
            }
            val view = vehicleControlController?.view
            vehicleControlView = view
            locationFragmentBinding.layoutLiveViewBottomsheet.llBottomSheetContainer.addView(view)
        }
    }

    /**
     * Replaces any earlier report view with one built from this report, appended at the end of the
     * container.
     */
    private fun showTodayReport(todayReport: TodayReport) {
        todayReportView?.let { locationFragmentBinding.layoutLiveViewBottomsheet.llBottomSheetContainer.removeView(it) }
        todayReportView =
            TodayReportViewBuilder(todayReport).build(layoutInflater, resources).also {
                locationFragmentBinding.layoutLiveViewBottomsheet.llBottomSheetContainer.addView(it)
            }
    }

    private fun onLocationTextChanged(text: String) {
        locationFragmentBinding.tvLocation.text = text
    }

    /**
     * Keeps the current zoom, unlike the long-jump branch of onCurrentLatLng, which resets it to
     * the default zoom.
     */
    private fun moveMarker(latLng: LatLng, marker: Marker, map: GoogleMap) {
        marker.setPosition(latLng)
        if (!isCameraAnimating)
            mapUtils.moveCamera(
                latLng,
                map,
                map.cameraPosition.zoom
            )
    }

    private fun onOrientationChanged(orientation: Float?) {
        orientation?.let {
            updateMarkerRotation(it)
        }
    }

    /**
     * Installed by onMapReady and onAnimationFinished as the camera's resting-state listener.
     */
    val cameraIdleListener = GoogleMap.OnCameraIdleListener {
        onCameraIdleCheck()
    }

    /**
     * Uses exact float comparison: any zoom other than the default, even a slight pinch, hands the
     * camera to the user on the next idle. A pan at unchanged zoom does not trigger it.
     */
    private fun onCameraIdleCheck() {
        val currentZoom = googleMap?.cameraPosition?.zoom
        val targetZoom = mapUtils.getDefaultZoom()
        if (currentZoom != targetZoom && !isCameraAnimating) {
            startCameraAnimation()
        }
    }

    /**
     * While loading, it shows the progress bar and snaps the marker and camera to the repository's
     * stored location at the default zoom. When loading ends, it swaps the info window adapter.
     * Unless the status is 1 or 2, it also installs an idle listener that opens the window when
     * the camera next rests. That listener takes the place of cameraIdleListener until
     * onAnimationFinished or onMapReady sets it again.
     */
    private fun onVehicleDetailProgress(inProgress: Boolean) {
        animator?.end()
        isCameraAnimating = false
        if (inProgress) {
            refreshMarkerInfo()
            ViewUtils.show(locationFragmentBinding.progressBar)
            val latLng = VehicleRepository.getInstance().getVehicle(vehicleId)?.location?.latLng
            if (latLng != null) {
                vehicleMarker?.let {
                    it.setPosition(latLng)
                    mapUtils.moveCamera(latLng, googleMap, mapUtils.getDefaultZoom())
                }
            }
        } else {
            vehicleMarker?.hideInfoWindow()
            updateInfoWindowAdapter()
            if ((viewModel.motionStatusLiveData.value != 1) &&
                (viewModel.motionStatusLiveData.value != 2)
            ) {
                googleMap?.setOnCameraIdleListener {
                    showMarkerInfo()
                }
            }
            ViewUtils.hide(locationFragmentBinding.progressBar)
        }
    }

    private fun showMarkerInfo() {
        vehicleMarker?.showInfoWindow()
    }

    private fun showErrorToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Null reports are ignored. Each report rebuilds three sheet sections in this order, each
     * appended to the container after the previous one.
     */
    private fun onTodayReport(todayReport: TodayReport?) {
        todayReport?.let {
            showTodayReport(it)
            updateDriverConsigner()
            updateVehicleControl()
        }
    }

    /**
     * The old CTA is removed before the early returns, so a null vehicle or a missing activity
     * leaves no CTA. A new CTA is inserted at index 0 so it stays above the appended sections.
     */
    private fun onVehicleCta(vehicle: Vehicle?) {
        ctaBinding?.let { locationFragmentBinding.layoutLiveViewBottomsheet.llBottomSheetContainer.removeView(it.root) }

        val activity = activity ?: return
        vehicle?.let {
            ctaBinding = VehicleCtaBinder(it).bind(activity)
        } ?: return
        setupPassbookAnimation()

        locationFragmentBinding.layoutLiveViewBottomsheet.llBottomSheetContainer.addView(ctaBinding?.root, 0)
    }

    /**
     * Each branch also updates the info window click listener. Status 3 centers the anchor and
     * titles the marker with the speed text. Status 6 gets the issue adapter, whose click opens
     * report-issue, only when the feature flag and the manage permission both hold, and otherwise
     * returns null. Any other status clears the listener and returns null.
     */
    @SuppressLint("PotentialBehaviorOverride")
    private fun createInfoWindowAdapter(): GoogleMap.InfoWindowAdapter? {
        return when (viewModel.motionStatusLiveData.value) {
            3 -> {
                googleMap?.setOnInfoWindowClickListener(null)
                vehicleMarker?.setInfoWindowAnchor(
                    0.5f, 0.5f
                )
                vehicleMarker?.setTitle(viewModel.speedLiveData.value?.intValueWithUnit)
                infoWindowAdapter
                    ?: mapUtils.getSpeedInfoWindowAdapter(requireActivity()).also { newAdapter ->
                        infoWindowAdapter = newAdapter
                    }
            }

            6 -> if (FeatureFlags.getInstance()
                    .isEnabled("vehicle_report_an_issue")
                && PermissionManager.getReportIssuePermissions()?.manage == true
            ) {
                googleMap?.setOnInfoWindowClickListener { marker ->
                    onIssueMarkerClick(
                        marker
                    )
                }
                issueInfoWindowAdapter
                    ?: mapUtils.getReportIssueInfoWindowAdapter(requireActivity()).also { newAdapter ->
                        issueInfoWindowAdapter = newAdapter
                    }
            } else null

            else -> {
                googleMap?.setOnInfoWindowClickListener(null)
                null
            }
        }
    }


    private fun onLastUpdated(text: String) {
        locationFragmentBinding.tvLastUpdated.text = text
    }

    /**
     * Records the analytics event, then opens the report-issue screen for viewModel.vehicleId.
     */
    private fun onIssueMarkerClick(marker: Marker) {
        AnalyticsTracker.track(
            AnalyticsParams()
                .put(
                    AnalyticsKeys.vehicleNumber(),
                    AnalyticsKeys.reportIssue()
                )
        )
        activityNavigator.openReportIssue(context, viewModel.vehicleId)
    }

    /**
     * The new status is not read from the parameter; both calls read motionStatusLiveData, which
     * already holds it when the observer fires.
     */
    private fun onMotionStatusChanged(newStatus: Int?) {
        refreshMarkerInfo()
        applyVehicleIcon(viewModel.vehicleIconLiveData.value)
    }

    /**
     * Scrolling the sheet content to the top first means the collapsed sheet shows its beginning.
     */
    private fun setSheetCollapsed() {
        locationFragmentBinding.layoutLiveViewBottomsheet.nsvBottomSheet.smoothScrollTo(0, 0)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }


    /**
     * Besides redrawing the marker, it stores the detail on the repository's vehicle for
     * this.vehicleId. It returns early if no id has been set.
     */
    private fun onVehicleIconChanged(iconDetail: VehicleIconDetail?) {
        applyVehicleIcon(iconDetail)
        val vehicleId = this.vehicleId ?: return
        VehicleRepository.getInstance().getVehicle(vehicleId)
            ?.apply {
                setVehicleIcon(
                    iconDetail
                )
            }
    }

    private fun hideMessageBanner() {
        ViewUtils.hide(locationFragmentBinding.tvMsgBanner)
    }

    private fun onMotionStatusText(text: String) {
        locationFragmentBinding.tvMotionStatus.text = text
    }

    /**
     * PASSBOOK_ANIMATION_SHOW stays false until the first sheet expansion writes true. Until then
     * the Lottie animation loops without end and the card is hidden, and expansion swaps the two.
     */
    private fun setupPassbookAnimation() {
        val passbookAnimationShown =
            viewModel.sharedPref.get().getBoolean("PASSBOOK_ANIMATION_SHOW", false)
        passbookAnimation = ctaBinding?.lavPassbook
        passbookCard = ctaBinding?.cvPassbook
        if (!passbookAnimationShown) {
            passbookAnimation?.let {
                ViewUtils.show(it)
                it.setAnimation("open-passbook.json")
                it.setRepeatCount(LottieDrawable.INFINITE)
                passbookCard?.let { ViewUtils.hide(it) }
            }
        }
    }

    private fun onMotionStatusColor(color: Int) {
        locationFragmentBinding.tvMotionStatus.setTextColor(color)
    }

    private fun setupBottomSheetCallback() {
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // slideOffset runs from 0 collapsed to 1 expanded. At 0.4, the header alpha is 0.4,
            // the card alpha is 0.6, and the sheet's top corners and the map's bottom corners get
            // 25dp × 0.6 = 15dp, reaching 0 when fully open.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                passbookCard?.setAlpha(1 - slideOffset)
                locationFragmentBinding.bottomSheetHeader.setAlpha(slideOffset)
                applyCornerRadii(
                    locationFragmentBinding.bottomSheetLl.background as? GradientDrawable,
                    DensityUtils.dpToPx(25f) * (1 - slideOffset), DensityUtils.dpToPx(25f) * (1 - slideOffset),
                    0f, 0f
                )

                applyCornerRadii(
                    locationFragmentBinding.mapLayout.background as? GradientDrawable,
                    0f,
                    0f,
                    DensityUtils.dpToPx(25f) * (1 - slideOffset),
                    DensityUtils.dpToPx(25f) * (1 - slideOffset)
                )
            }

            // Only expanded and collapsed produce an analytics event; dragging, settling and other
            // states map to null and log nothing.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                val eventName = when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        passbookAnimation?.let { ViewUtils.hide(it) }
                        passbookCard?.let { ViewUtils.show(it) }
                        isSheetExpanded = true
                        sheetExpandedAt = System.currentTimeMillis()
                        passbookController?.onBottomSheetExpanded(
                            true,
                            TimeFormatter.formatTime(sheetExpandedAt),
                            sheetExpandedAt
                        )
                        viewModel.sharedPref.get().putBoolean(
                            "PASSBOOK_ANIMATION_SHOW",
                            true
                        )

                        AnalyticsKeys.bottomSheetExpanded()
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // Must run before isSheetExpanded is cleared, because logSheetDuration
                        // records nothing once the flag is false.
                        logSheetDuration()
                        isSheetExpanded = false
                        passbookController?.setBottomSheetExpanded(false)
                        AnalyticsKeys.bottomSheetCollapsed()
                    }

                    else -> null
                }
                eventName?.let { event ->
                    VehicleAnalytics.trackEvent(
                        event,
                        "Live View",
                        AnalyticsParams().put(
                            AnalyticsKeys.vehicleNumber(),
                            viewModel.vehicle?.let {
                                VehicleUtils.getVehicleLabel(it)
                            }
                        )
                    )
                }
            }


        })
        // Registers the back-key handler on the fragment view; it is reached only through
        // setupListeners in onActivityCreated.
        setupBackKey()
    }


    /**
     * Null locations are ignored, and the first location with no marker creates it. A distance
     * below 5 from mapUtils.distanceBetween, say 3, moves the marker at the current zoom. A larger
     * one, say 50, jumps it and resets the camera to the default zoom unless the user holds the
     * camera.
     */
    private fun onCurrentLatLng(latLng: LatLng?) {
        latLng?.let {
            vehicleMarker?.let { mapMarker ->
                animator?.end()
                val lastLatLng = mapMarker.position
                if (mapUtils.distanceBetween(lastLatLng, it) < 5.0) {
                    // return@let leaves the marker unmoved when the map is not ready yet.
                    val map = googleMap ?: return@let
                    moveMarker(it, mapMarker, map)
                } else {
                    vehicleMarker?.setPosition(it)
                    if (!isCameraAnimating) {
                        mapUtils.moveCamera(
                            it, googleMap, mapUtils.getDefaultZoom()
                        )
                    }
                }
            } ?: addVehicleMarker()
        }
    }

    /**
     * Gives the sheet container 16dp side margins; the cast requires its parent layout to be a
     * RelativeLayout.
     */
    private fun setupLayoutMargins() {
        val layoutParams =
            locationFragmentBinding.layoutLiveViewBottomsheet.llBottomSheetContainer.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(
            DimensionUtils.convertDpToPixel(16f, context).toInt(),
            0,
            DimensionUtils.convertDpToPixel(16f, context).toInt(),
            0
        )
    }

    private fun setupBackKey() {
        view?.apply {
            isFocusableInTouchMode = true
            requestFocus()
            // Only ACTION_DOWN of back is handled here; the matching ACTION_UP and all other keys
            // return false.
            setOnKeyListener { _, keyCode, event ->
                if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // When the state is STATE_EXPANDED, back is consumed and collapses the sheet.
                    // Otherwise the result of dismissConfig is returned.
                    if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                        setSheetCollapsed()
                        true
                    } else {
                        mapConfigFragment.dismissConfig()
                    }
                } else false
            }
        }
    }

    private fun setupMap() {
        // Requires a TouchSupportMapFragment under R.id.map in the child fragment manager; any
        // other fragment there fails the cast.
        supportMapFragment = childFragmentManager.findFragmentById(R.id.map) as TouchSupportMapFragment
        supportMapFragment.getMapAsync {
            onMapReady(it)
        }
        supportMapFragment.setTouchListener(object : TouchSupportMapFragment.TouchListener {
            override fun onTouch(event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> mapConfigFragment.dismissConfig()
                }
                return true
            }
        })
    }

    /**
     * The marker is added here only if a location already exists; otherwise onCurrentLatLng adds
     * it when one arrives. Scrolling starts disabled and the idle listener starts watching the
     * zoom.
     */
    private fun onMapReady(map: GoogleMap) {
        googleMap = map
        googleMap?.uiSettings?.setCompassEnabled(false)
        if (viewModel.currentLatLng.value != null) {
            addVehicleMarker()
            viewModel.orientationLiveData.value?.let { orientation -> updateMarkerRotation(orientation) }
            googleMap?.uiSettings?.setMapToolbarEnabled(false)
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.map_config_container, mapConfigFragment).commit()
        locationFragmentBinding.bottomSheetLl.setOnClickListener {
            onBottomSheetClick(it)
        }
        googleMap?.uiSettings?.setScrollGesturesEnabled(false)
        googleMap?.setOnCameraIdleListener(cameraIdleListener)
    }

    private fun setupMapSizeToggle() {
        locationFragmentBinding.ivMapSizeToggle.setOnClickListener {
            onToggleMapSize(it)
        }
    }

    private fun onBottomSheetClick(view: View) {
        mapConfigFragment.dismissConfig()
    }

    /**
     * Toggles first and tracks after, so the event carries the size just applied.
     */
    private fun onToggleMapSize(view: View) {
        if (isMapMaximized) {
            minimizeMap()
        } else {
            maximizeMap()
        }
        VehicleAnalytics.trackEvent(
            AnalyticsKeys.mapSizeToggled(),
            "Live View",
            AnalyticsParams().putBoolean(AnalyticsKeys.isMapExpanded(), isMapMaximized)
        )
    }

    /**
     * The marker click listener, the icon and the camera focus at the default zoom are set only
     * when a location exists, but the recenter click listener is set either way.
     */
    @SuppressLint("PotentialBehaviorOverride")
    private fun addVehicleMarker() {
        viewModel.currentLatLng.value?.let { position ->
            vehicleMarker = mapUtils.addMarker(
                position,
                0,
                googleMap
            )
            googleMap?.setOnMarkerClickListener { marker ->
                onVehicleMarkerClick(marker)
            }

            applyVehicleIcon(viewModel.vehicleIconLiveData.value)
            mapUtils.focusCamera(
                position,
                googleMap,
                mapUtils.getDefaultZoom()
            )
            locationFragmentBinding.fabRecenter.hide()
        }
        locationFragmentBinding.fabRecenter.setOnClickListener { onLocateButtonClick(it) }
    }

    /**
     * Hides the sheet, removes the map's bottom margin, drops the toggle and recenter button to
     * 16dp, and asks the host to hide its navigation and action bars.
     */
    private fun maximizeMap() {
        EventLogger.logEvent("Veh_Detail_Map_Max")
        ViewUtils.hide(locationFragmentBinding.bottomSheetLl)

        (locationFragmentBinding.mapContainer.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = 0
        (locationFragmentBinding.ivMapSizeToggle.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
            DensityUtils.dpToPx(16f)

        (locationFragmentBinding.fabRecenter.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
            DensityUtils.dpToPx(16f)

        EventBus.getDefault().post(VehicleEvent("hide_bottom_navigation_view"))
        EventBus.getDefault().post(VehicleEvent("hide_action_bar"))
        locationFragmentBinding.ivMapSizeToggle.setImageResource(R.drawable.ic_collapse_map_black)
        isMapMaximized = true
    }

    /**
     * Needs vehicleIdData set by this point, otherwise viewModel is still uninitialized below.
     * The sheet is collapsed and the passbook reloaded after changeVehicleId, so updatePassbook
     * reads the new id.
     */
    override fun onVehicleChanged(vehicleId: Long, bool: Boolean) {
        hideMessageBanner()
        // Stored first so repository lookups elsewhere use the new id.
        this.vehicleId = vehicleId
        if (!this::viewModel.isInitialized) {
            initViewModel()
        }
        viewModel.changeVehicleId(vehicleId, resources)
        setSheetCollapsed()
        updatePassbook()
    }

    override fun getBindingRootView(): View {
        return locationFragmentBinding.root
    }

    /**
     * Does nothing until onViewCreated has created bottomSheetBehavior.
     */
    fun expandBottomSheet() {
        if (this::bottomSheetBehavior.isInitialized) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Reports milliseconds since sheetExpandedAt; a sheet opened 12,000 ms earlier reports 12000.
     * It does not reset the flag or the start time.
     */
    fun logSheetDuration() {
        if (isSheetExpanded) {
            val duration = System.currentTimeMillis() - sheetExpandedAt
            VehicleAnalytics.trackEvent(
                AnalyticsKeys.bottomSheetTimeSpent(),
                "Live View",
                AnalyticsParams().putLong(
                    AnalyticsKeys.timeSpent(),
                    duration
                )
            )
        }
    }

    override fun getScreenKey(): String {
        return "location_fragment"
    }

    override fun getScreenName(): String {
        return "Live View"
    }

    override fun initSearch(view: SearchView?) {}

    /**
     * Without a vehicle id the view model stays uninitialized and it returns before any listener
     * or observer is set. All observers are bound to viewLifecycleOwner.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupLayoutMargins()
        initViewModel()
        if (!this::viewModel.isInitialized) return
        setupListeners()
        observeSpeed()
        viewModel.currentLocationText.observe(
            viewLifecycleOwner,
            ::onLocationTextChanged
        )
        viewModel.lastUpdatedAt.observe(viewLifecycleOwner, ::onLastUpdated)
        viewModel.motionStatusText.observe(viewLifecycleOwner, ::onMotionStatusText)
        viewModel.motionStatusTextColor.observe(
            viewLifecycleOwner,
            ::onMotionStatusColor
        )
        viewModel.currentLatLng.observe(viewLifecycleOwner, ::onCurrentLatLng)
        viewModel.orientationLiveData.observe(viewLifecycleOwner, ::onOrientationChanged)
        viewModel.isVehicleDetailInProgress.observe(
            viewLifecycleOwner,
            ::onVehicleDetailProgress
        )
        viewModel.singleVehicleCallThrowable.observe(
            viewLifecycleOwner,
            ::showErrorToast
        )
        viewModel.todayReport.observe(viewLifecycleOwner, ::onTodayReport)
        viewModel.vehicleCTA.observe(viewLifecycleOwner, ::onVehicleCta)
        viewModel.motionStatusLiveData.observe(
            viewLifecycleOwner,
            ::onMotionStatusChanged
        )
        viewModel.vehicleIconLiveData.observe(
            viewLifecycleOwner,
            ::onVehicleIconChanged
        )
    }

    private fun observeSpeed() {
        viewModel.speedLiveData.observe(viewLifecycleOwner, ::onSpeedChanged)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding is created here because onViewCreated and every later callback read it
        // through the lateinit property.
        locationFragmentBinding = LocationFragmentBinding.inflate(inflater)
        setHasOptionsMenu(true)
        return setupUI(inflater, container, R.layout.location_fragment)
    }

    override fun onDestroy() {
        super.onDestroy()
        ViewUtils.unregisterEventBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        animator?.end()
    }

    override fun onStart() {
        super.onStart()
        ViewUtils.registerEventBus(this)
    }

    override fun onStop() {
        super.onStop()
        // Guarded because the view model is never created when no vehicle id was available.
        if (this::viewModel.isInitialized) viewModel.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here, before onActivityCreated attaches its callback and the back-key logic
        // reads its state.
        bottomSheetBehavior = BottomSheetBehavior.from(locationFragmentBinding.bottomSheetLl)
        if (AppLogger.isEnabled(Log.INFO))
            showInAppNotif(R.id.inAppNotifContainer, "Live View")
        else dismissInAppIfFinished()
    }

    companion object {
        fun create(): VehicleLocationFragment {
            return VehicleLocationFragment()
        }
    }

    /**
     * Moves the start of the measured interval to now while the sheet is open, so a later
     * logSheetDuration counts only from this call.
     */
    fun recordSheetExpandTime() {
        if (isSheetExpanded) {
            sheetExpandedAt = System.currentTimeMillis()
        }
    }

    fun restartViewModel() {
        if (this::viewModel.isInitialized) viewModel.onRestart()
    }

    override fun getGoogleMap(): GoogleMap? {
        return googleMap
    }

    /**
     * GradientDrawable.cornerRadii takes four x/y pairs in top-left, top-right, bottom-right,
     * bottom-left order; equal x and y give circular corners. A background that is not a
     * GradientDrawable arrives as null and is left unchanged.
     */
    fun applyCornerRadii(
        drawable: GradientDrawable?,
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float
    ) {
        drawable?.cornerRadii = floatArrayOf(
            topLeft, topLeft,
            topRight, topRight,
            bottomRight, bottomRight,
            bottomLeft, bottomLeft
        )
    }
}
