/*
 * Robolectric tests of the VehicleLocationFragment inside VehicleDetailActivity, which is opened
 * by an intent naming the location fragment and a vehicle id. Each test puts a Vehicle with id 7
 * into the VehicleRepository singleton, opens the activity, and reads the fragment back from the
 * activity's VehicleViewModel. To change state mid-test, a test puts a new Vehicle with the same
 * id and calls refresh, which reloads the location and idles the looper. setUp makes Lottie run
 * its tasks inline and clears the repository, flags, permissions, passbook entries and immobilised
 * vehicles, which all outlast a test. Marker fields and map listeners are read by reflection
 * through field.
 */
package com.ixlevio

import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieTask
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.*
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixlevio.core.navigation.ActivityNavigator
import com.ixlevio.data.config.FeatureFlags
import com.ixlevio.data.vehicle.repository.VehicleRepository
import com.ixlevio.landing.vehiclefragment.model.*
import com.ixlevio.permission.manager.PermissionManager
import com.ixlevio.permission.model.Permission
import com.ixlevio.vehicle1.activity.VehicleDetailActivity
import com.ixlevio.vehicle1.controllers.VehicleControlController
import com.ixlevio.vehicle1.icon.model.VehicleIconDetail
import com.ixlevio.vehicle1.location.fragment.VehicleLocationFragment
import com.ixlevio.vehicle1.passbook.PassbookController
import com.ixlevio.vehicle1.viewModels.VehicleViewModel
import java.time.Duration
import java.util.concurrent.Executor
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveViewTest {
    /**
     * Nullable so close works when nothing was opened; open replaces it on each call.
     */
    private var controller: ActivityController<VehicleDetailActivity>? = null
    private lateinit var live: VehicleLocationFragment
    private val latLng = LatLng(19.07, 72.87)

    @Before
    fun setUp() {
        // Lottie tasks run on the calling thread, so animations finish loading within the test
        // thread.
        LottieTask.EXECUTOR = Executor { it.run() }
        VehicleRepository.getInstance().clear()
        FeatureFlags.getInstance().flags.clear()
        PermissionManager.driver = null
        PermissionManager.reportIssue = null
        PassbookController.entries.clear()
        VehicleControlController.immobilisedVehicles.clear()
    }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * Builds vehicle 7 at latLng with location speed 42 and a today report of 84.5, and puts it in
     * the repository; tests call it again with other arguments, then refresh, to change what the
     * fragment shows.
     */
    private fun vehicle(status: Int = 1, permissions: Long = 1L, immobilization: Boolean = false) = Vehicle(
        7L, "MH12", true, Long.MAX_VALUE, permissions, status, immobilization, Location(latLng, "Pune", 90f, 42),
        TodayReport(84.5, 190, 45)
    ).also { VehicleRepository.getInstance().put(it) }

    private fun open(id: Long = 7L) {
        // Closes the previous activity so a test can reopen, even with another id.
        close()
        val intent = Intent(RuntimeEnvironment.getApplication(), VehicleDetailActivity::class.java)
            .putExtra("vehicle_detail_fragment", "location_fragment").putExtra("location_fragment", id)
        controller = Robolectric.buildActivity(VehicleDetailActivity::class.java, intent).setup()
        idle()
        // The fragment is read from the view model's fragments map under location_fragment, the
        // same key the intent names.
        live = ViewModelProvider(controller!!.get()).get(VehicleViewModel::class.java)
            .fragments["location_fragment"] as VehicleLocationFragment
    }

    /**
     * Advances the main looper clock by 2 s, running every post due within that time, including
     * delayed ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Reads a field declared on the object's own class only, not its superclasses; the cast to T
     * is unchecked.
     */
    private fun <T> Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    private fun find(id: Int): View = live.requireView().requireViewById(id)
    private fun text(id: Int) = (find(id) as TextView).text.toString()
    /**
     * Unlike find, returns false instead of throwing when the view is absent.
     */
    private fun shown(id: Int) = live.requireView().findViewById<View>(id)?.isShown == true
    private fun click(id: Int) = find(id).performClick()
    private fun refresh() = live.sharedViewModel.refreshLocation().also { idle() }
    /**
     * Calls the map's private info window adapter for the marker and reads the returned view as
     * text.
     */
    private fun GoogleMap.infoText(marker: Marker) =
        (field<GoogleMap.InfoWindowAdapter>("infoWindowAdapter").getInfoWindow(marker) as TextView).text

    @Test
    fun vehicleData() {
        // Status 3 must show as "Overspeeding", in the live_status_overspeeding color.
        vehicle(status = 3).setVehicleIcon(VehicleIconDetail("truck", R.drawable.live_ic_vehicle, true))
        open()
        assertEquals("Pune", text(R.id.tv_location))
        assertEquals("Overspeeding", text(R.id.tv_motion_status))
        assertEquals(live.resources.getColor(R.color.live_status_overspeeding, null),
            (find(R.id.tv_motion_status) as TextView).currentTextColor)
        val marker = live.field<Marker>("vehicleMarker")
        assertEquals(latLng, marker.position)
        // The marker's rotation must equal the 90f given to Location.
        assertEquals(90f, marker.field<Float>("rotation"))
        assertNotNull(marker.field("icon"))
        // Id 99 is not in the repository, so the activity shows a toast naming the id.
        open(99L)
        assertEquals("Vehicle 99 could not be loaded", ShadowToast.getTextOfLatestToast())
        // Id 0 and a full restart cycle have no assertion and pass as long as nothing throws.
        open(0L)
        controller!!.pause().stop().restart().start().resume()
    }

    @Test
    fun bottomSheetSections() {
        vehicle()
        PermissionManager.driver = Permission(true)
        // Two entries: the collapsed sheet must list only the first, and the expanded sheet both,
        // one per line.
        PassbookController.entries[7L] = listOf(PassbookController.Entry("Toll", 1.0), PassbookController.Entry("Fuel", 2.0))
        open()
        // The passbook animation shows while the sheet is collapsed and must be gone once it
        // expands.
        assertTrue(shown(R.id.lav_passbook))
        assertEquals("Distance: 84.5 km", text(R.id.live_today_distance))
        assertTrue(shown(R.id.live_driver))
        assertFalse(shown(R.id.live_consigner))
        assertEquals("Toll: ₹1.00", text(R.id.live_passbook_entries))

        live.expandBottomSheet()
        idle()
        assertFalse(shown(R.id.lav_passbook))
        assertEquals("Toll: ₹1.00\nFuel: ₹2.00", text(R.id.live_passbook_entries))

        // Back must be consumed by the fragment's view (dispatchKeyEvent returns true) and
        // collapse the expanded sheet.
        assertTrue(live.requireView().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        idle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(find(R.id.bottom_sheet_ll)).state)
    }

    @Test
    fun mapControls() {
        vehicle()
        open()
        val navigation = live.requireActivity().requireViewById<View>(R.id.navigation)
        // The first toggle click hides the bottom sheet and the activity's navigation; the second
        // brings both back.
        click(R.id.iv_map_size_toggle)
        assertFalse(shown(R.id.bottom_sheet_ll))
        assertFalse(navigation.isShown)
        click(R.id.iv_map_size_toggle)
        assertTrue(shown(R.id.bottom_sheet_ll))
        assertTrue(navigation.isShown)

        val map = live.getGoogleMap()!!
        // Even a move to the vehicle's own position at zoom 10 must show the recenter button, and
        // clicking it hides the button after idling.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f))
        idle()
        assertTrue(shown(R.id.fab_recenter))
        click(R.id.fab_recenter)
        idle()
        assertFalse(shown(R.id.fab_recenter))

        assertTrue(shown(R.id.live_map_config_close))
        // A touch-down on the map must hide the map config close button.
        find(R.id.map).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertFalse(shown(R.id.live_map_config_close))
    }

    @Test
    fun infoWindowByMotionStatus() {
        // Status 6 alone gives no info window adapter; the report-issue flag and a manage
        // permission together give one that reads "Report an issue".
        vehicle(status = 6)
        open()
        val map = live.getGoogleMap()!!
        assertNull(map.field("infoWindowAdapter"))

        FeatureFlags.getInstance().flags["vehicle_report_an_issue"] = true
        PermissionManager.reportIssue = Permission(true, manage = true)
        refresh()
        val marker = live.field<Marker>("vehicleMarker")
        assertEquals("Report an issue", map.infoText(marker))
        // The info window click goes through the map's private listener and must start the
        // REPORT_ISSUE action.
        map.field<GoogleMap.OnInfoWindowClickListener>("onInfoWindowClickListener").onInfoWindowClick(marker)
        assertEquals(ActivityNavigator.REPORT_ISSUE, shadowOf(live.requireActivity()).nextStartedActivity.action)

        // Status 3 switches the info window to the speed 42 from Location, and status 1 removes
        // the adapter.
        vehicle(status = 3)
        refresh()
        assertEquals("42 km/h", map.infoText(marker))
        vehicle(status = 1)
        refresh()
        assertNull(map.field("infoWindowAdapter"))
    }

    @Test
    fun vehicleControlNeedsImmobilisationAndPermission() {
        // Permissions 5 without immobilization, then immobilization with the default permissions,
        // each leave the control toggle hidden; only the two together show it.
        vehicle(permissions = 5L)
        open()
        assertFalse(shown(R.id.live_control_toggle))
        vehicle(immobilization = true)
        refresh()
        assertFalse(shown(R.id.live_control_toggle))

        vehicle(permissions = 5L, immobilization = true)
        refresh()
        // Alternate clicks show and hide the "Vehicle is immobilised" banner.
        click(R.id.live_control_toggle)
        assertEquals("Vehicle is immobilised", text(R.id.tv_msg_banner))
        assertTrue(shown(R.id.tv_msg_banner))
        click(R.id.live_control_toggle)
        assertFalse(shown(R.id.tv_msg_banner))
    }

    @Test
    fun passbookAnimationOnlyUntilFirstExpand() {
        vehicle()
        open()
        // After one expand, reopening the screen must still show the cv_passbook card.
        live.expandBottomSheet()
        idle()
        open()
        assertTrue(shown(R.id.cv_passbook))
    }
}
