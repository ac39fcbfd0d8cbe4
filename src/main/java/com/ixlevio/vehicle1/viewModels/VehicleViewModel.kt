package com.ixlevio.vehicle1.viewModels

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixlevio.R
import com.ixlevio.common.base.FragmentController
import com.ixlevio.core.analytics.ScreenTracker
import com.ixlevio.data.config.FeatureFlags
import com.ixlevio.data.vehicle.repository.VehicleRepository
import com.ixlevio.landing.vehiclefragment.model.Vehicle
import com.ixlevio.vehicle1.history.VehicleHistoryFragment
import com.ixlevio.vehicle1.location.fragment.VehicleLocationFragment
import com.ixlevio.vehicle1.tabs.VehicleTabFragment

/**
 * State of the vehicle detail screen, shared with its tab fragments.
 */
class VehicleViewModel : ViewModel() {
    /** Key of the page shown in the pager (a tab, or the expired / no-GPS page). */
    var selectedKey: String? = null
    var analyticsKey: String? = null
    var sessionStartTime: Long = 0L
    var fragmentController: FragmentController? = null
    var vehicle: Vehicle? = null
        private set
    var title: String? = null
        private set
    var defaultFragmentKey: String? = null
        private set
    private var selectedMenuId = 0
    private var screenName: String? = null
    private var fragmentKey: String? = null
    private var screenStartTime = 0L

    val fragmentKeys: List<String?> = listOf(LOCATION, HISTORY, REPORTS, DOCUMENTS, EXPIRED, NO_GPS)
    val fragments: MutableMap<String, Fragment> = HashMap()

    private val selectedKeyLiveData = MutableLiveData<String?>()
    /** The requested tab; the activity selects its bottom item. */
    val selectedKeyData: LiveData<String?> = selectedKeyLiveData
    private val documentsFlagLiveData = MutableLiveData<Boolean?>()
    val documentsFlagData: LiveData<Boolean?> = documentsFlagLiveData
    private val vehicleIdLiveData = MutableLiveData<Long?>()
    val vehicleIdData: LiveData<Long?> = vehicleIdLiveData

    /** 0 means no vehicle. Setting it loads the vehicle and its title, then tells the tabs. */
    var vehicleId: Long = 0L
        set(value) {
            field = value
            vehicle = VehicleRepository.getInstance().getVehicle(value)
            title = vehicle?.vehicleNumber
            vehicleIdLiveData.value = value.takeIf { it != 0L }
        }

    val fragmentPosition: Int
        get() = fragmentKeys.indexOf(selectedKey)

    /** Requests the chosen tab (else the intent's, else Live) and sets up every page's fragment. */
    fun setIntentState(fragmentManager: FragmentManager, intent: Intent) {
        defaultFragmentKey = selectedKey ?: intent.getStringExtra("vehicle_detail_fragment") ?: LOCATION
        selectedKey = defaultFragmentKey
        fragmentController = FragmentController(fragmentManager, fragments).apply {
            addHolder(LOCATION) { VehicleLocationFragment.create() }
            addHolder(HISTORY) { VehicleHistoryFragment() }
            addHolder(REPORTS) { VehicleTabFragment.newInstance(REPORTS, R.string.vehicle_tab_reports) }
            addHolder(DOCUMENTS) { VehicleTabFragment.newInstance(DOCUMENTS, R.string.vehicle_tab_documents) }
            addHolder(EXPIRED) { VehicleTabFragment.newInstance(EXPIRED, R.string.vehicle_expired_title) }
            addHolder(NO_GPS) { VehicleTabFragment.newInstance(NO_GPS, R.string.vehicle_no_gps_title) }
        }
        documentsFlagLiveData.value = FeatureFlags.getInstance().isEnabled("manage_documents_v2")
        selectedKeyLiveData.value = defaultFragmentKey
    }

    /** Records the tab the screen time is counted for. */
    fun setFragmentKey(key: String) {
        fragmentKey = key
    }

    fun setSelectedMenuId(menuId: Int) {
        selectedMenuId = menuId
    }

    fun setScreenName(name: String) {
        screenName = name
    }

    fun resumeTracking() {
        screenStartTime = System.currentTimeMillis()
        liveFragment()?.recordSheetExpandTime()
    }

    /** Logs the time spent on the current tab since resumeTracking. */
    fun pauseTracking() {
        if (screenStartTime == 0L) return
        val millis = System.currentTimeMillis() - screenStartTime
        ScreenTracker.trackScreenTime(screenName, fragmentKey, analyticsKey, millis)
        screenStartTime = 0L
        liveFragment()?.logSheetDuration()
    }

    /** Tells the tabs the vehicle again, so the live tab reloads its data. */
    fun refreshLocation() {
        vehicleIdLiveData.value = vehicleIdLiveData.value
    }

    fun onActivityRestart() {
        vehicle = VehicleRepository.getInstance().getVehicle(vehicleId)
        (fragments[LOCATION] as? VehicleLocationFragment)?.takeIf { it.isAdded }?.restartViewModel()
    }

    private fun liveFragment(): VehicleLocationFragment? =
        (fragments[LOCATION] as? VehicleLocationFragment)?.takeIf { selectedKey == LOCATION }

    companion object {
        const val LOCATION = "location_fragment"
        const val HISTORY = "History"
        const val REPORTS = "Reports"
        const val DOCUMENTS = "Documents"
        const val EXPIRED = "expired_fragment"
        const val NO_GPS = "no_gps_fragment"
    }
}
