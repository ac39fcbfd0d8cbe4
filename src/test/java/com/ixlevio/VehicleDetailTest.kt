/*
 * Robolectric tests of VehicleDetailActivity, aliased as Screen. They cover which bottom
 * navigation tabs and page it shows for a vehicle, deep links, the toolbar vehicle search, the
 * overflow menu, activity results and EventBus events. Activities open from intents naming a
 * fragment key and a vehicle id, and every controller is kept so close can tear them all down,
 * since some tests open several. reset refills the VehicleRepository with vehicles 7 and 8 and
 * resets flags, permissions, ReportsAccess and badge counts, which are singletons shared across
 * tests. Extension properties on Screen read the view model's fragment keys and the next started
 * intent.
 */
package com.ixlevio

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieTask
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.libraries.places.api.model.Place
import com.ixlevio.core.navigation.ActivityNavigator as Nav
import com.ixlevio.data.config.FeatureFlags
import com.ixlevio.data.vehicle.repository.VehicleRepository
import com.ixlevio.core.events.RatingEvent
import com.ixlevio.deeplink.DeepLinkEvent
import com.ixlevio.feature.navigator.ReportsNavigator.Companion.EXTRA_CARD_TYPE
import com.ixlevio.feature.reports.access.ReportsAccess
import com.ixlevio.landing.vehiclefragment.model.*
import com.ixlevio.permission.manager.PermissionManager
import com.ixlevio.permission.model.Permission
import com.ixlevio.popupmenu.BadgeStore
import com.ixlevio.reports.model.ReportCardData
import com.ixlevio.vehicle1.activity.VehicleDetailActivity as Screen
import com.ixlevio.vehicle1.eta.model.LocoPlace
import com.ixlevio.vehicle1.events.*
import com.ixlevio.vehicle1.model.VehicleDetails
import com.ixlevio.vehicle1.viewModels.VehicleViewModel
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class VehicleDetailTest {
    /**
     * Every controller built by start is kept here so close destroys all of them.
     */
    private val controllers = ArrayList<ActivityController<Screen>>()
    private val repo = VehicleRepository.getInstance()
    private val flags = FeatureFlags.getInstance().flags

    @Before
    fun reset() {
        LottieTask.EXECUTOR = java.util.concurrent.Executor { it.run() }
        repo.clear()
        // Vehicle 7's today report feeds the History page text; vehicle 8, with vehiclePermissions
        // 1, is the one whose overflow item must be hidden.
        repo.put(Vehicle(7, "MH12", todayReport = TodayReport(84.5, 190, 45)))
        repo.put(Vehicle(8, "KA01", vehiclePermissions = 1))
        flags.clear()
        flags["manage_documents_v2"] = true
        PermissionManager.readWrite = Permission(true)
        PermissionManager.manage = null
        ReportsAccess.enabled = true
        BadgeStore.get().counts.clear()
    }

    @After
    fun close() = controllers.forEach { it.pause().stop().destroy() }

    /**
     * With 0 seconds only posts already due run; idle(2) also runs posts delayed up to 2 s.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun start(intent: Intent) =
        buildActivity(Screen::class.java, intent).also { controllers += it }.setup().get().also { idle() }
    /**
     * The key goes under vehicle_detail_fragment and the id under an extra named by that same key,
     * e.g. open("History") puts History = 7.
     */
    private fun open(key: String = "location_fragment", id: Long = 7) =
        start(Intent().putExtra("vehicle_detail_fragment", key).putExtra(key, id))
    private fun link(path: String, id: String) = Uri.parse("https://app.ixlevio.com$path?vehicle_id=$id")
    private fun post(event: Any) = EventBus.getDefault().post(event)

    private val Screen.nav get() = bottomNavigationView
    private val Screen.vm get() = ViewModelProvider(this).get(VehicleViewModel::class.java)
    private val Screen.shown get() = vm.fragmentKeys[viewPager.currentItem]
    /**
     * Each read pops the next started intent, so two reads consume two intents.
     */
    private val Screen.next: Intent get() = shadowOf(this).nextStartedActivity
    private fun Screen.text(key: String) = (vm.fragments[key]!!.view as TextView).text.toString()
    /**
     * Starts the request, pops its intent so it does not appear as next, then delivers data back
     * with result -1, which is RESULT_OK.
     */
    private fun Screen.result(code: Int, data: Intent) {
        startActivityForResult(data, code)
        next
        shadowOf(this).receiveResult(data, -1, data)
        idle()
    }

    @Test
    fun openFromIntent() {
        val a = open("History")
        assertEquals("MH12", a.toolbarTitle.text)
        // Vehicle 7 with readWrite granted must show all four tabs and a visible bar.
        assertEquals(4 to View.VISIBLE, a.nav.menu.size() to a.nav.visibility)
        assertEquals(R.id.history to "History", a.nav.selectedItemId to a.shown)
        repo.put(Vehicle(9, "N9", vehiclePermissions = 2))
        // Vehicle 9, with vehiclePermissions 2 and readWrite denied, must keep only the Reports
        // tab, and the bar is hidden.
        PermissionManager.readWrite = Permission(false)
        val b = open("Reports", 9)
        assertEquals(1 to View.GONE, b.nav.menu.size() to b.nav.visibility)
        assertEquals(R.id.reports, b.nav.menu.getItem(0).itemId)
    }

    @Test
    fun switchTabs() {
        val a = open()
        a.nav.selectedItemId = R.id.history
        // The History text must start with the distance from vehicle 7's today report.
        assertTrue(a.text(a.shown!!).startsWith("Today: 84.5 km"))
        a.nav.selectedItemId = R.id.reports
        // A tab's badge must be gone once it has been visited, while the still-unvisited Documents
        // tab keeps a visible badge.
        assertNull(a.nav.getBadge(R.id.history))
        assertTrue(a.nav.getBadge(R.id.documents)!!.isVisible)
        a.nav.selectedItemId = R.id.documents
        assertEquals("Documents", a.text(a.shown!!))
        assertNull(a.nav.getBadge(R.id.reports))
    }

    @Test
    fun expiredOrNoGpsPageByVehicleState() {
        // An expiryTime of 0 must give expired_fragment and no GPS must give no_gps_fragment,
        // whichever tab key was asked for.
        repo.put(Vehicle(10, "OLD", expiryTime = 0))
        repo.put(Vehicle(11, "NOGPS", isGpsInstalled = false))
        assertEquals("expired_fragment", open("History", 10).shown)
        assertEquals("no_gps_fragment", open("Reports", 11).shown)
    }

    @Test
    fun deepLinks() {
        // A VIEW link with path /history/passbook and vehicle_id 7 must select the History tab.
        val a = start(Intent(Intent.ACTION_VIEW, link("/history/passbook", "7")))
        assertEquals(R.id.history, a.nav.selectedItemId)
        // Changing the stored report and idling 2 s must show the new distance, so the page
        // re-reads the repository within that time.
        repo.getVehicle(7)!!.todayReport = TodayReport(10.0, 5, 1)
        idle(2)
        assertTrue(a.text("History").startsWith("Today: 10.0 km"))
        // A non-numeric vehicle_id must make the activity finish during create.
        buildActivity(Screen::class.java, Intent(Intent.ACTION_VIEW, link("/x", "abc"))).create()
            .also { assertTrue(it.get().isFinishing) }.destroy()
    }

    @Test
    fun vehicleSearch() {
        val a = open()
        a.spinnerToolbar.performClick()
        a.vehicleSearch.setText("ka01")
        // Polls for up to about 3 s until the filter leaves exactly one match, so the lowercase
        // "ka01" must find KA01.
        repeat(300) { if (a.vehicleSearch.adapter.count != 1) Thread.sleep(10).also { idle() } }
        // Picking the first match must switch the title and the view model's vehicle id to 8.
        a.vehicleSearch.onItemClickListener.onItemClick(null, null, 0, 0)
        assertEquals("KA01" to 8L, a.toolbarTitle.text to a.vm.vehicleIdData.value)
        a.findViewById<View>(R.id.action_sensor_info)!!.performClick()
        // The sensor info intent must carry the switched vehicle id, not 7.
        assertEquals(8L, a.next.getLongExtra(Nav.EXTRA_VEHICLE_ID, 0))
        a.spinnerToolbar.performClick()
        // Back while the search is open must close the search layout without finishing the
        // activity.
        a.onBackPressed()
        assertEquals(View.GONE to false, a.spinnerLayout.visibility to a.isFinishing)
    }

    @Test
    fun overflowMenu() {
        assertFalse(open(id = 8).toolbar!!.menu.findItem(R.id.action_three_dots_vehicle).isVisible)
        flags["vehicle_report_an_issue"] = true
        val a = open("History")
        a.findViewById<View>(R.id.action_three_dots_vehicle)!!.performClick()
        // Opening the overflow must mark its badge as no longer shown.
        assertFalse(BadgeStore.get().isShown("VEHICLE_OVERFLOW_ICON"))
        val list = shadowOf(a.application).latestPopupWindow.contentView as ListView
        // Clicks the first two popup rows and pops the intent each one starts.
        val opened = (0..1).map { list.performItemClick(null, it, 0); a.next }
        assertEquals(listOf(Nav.VEHICLE_DETAILS, Nav.REPORT_ISSUE), opened.map { it.action })
        a.findViewById<View>(R.id.action_sensor_info)!!.performClick()
        assertEquals(Nav.SENSOR_INFO, a.next.action)
    }

    @Test
    fun results() {
        val a = open()
        val details = VehicleDetails("car", "MH12")
        post(VehicleIconDetailsEvent("vehicle_icon_received_success", details))
        // Code 2525 applies the returned icon kind and display name to the details from the
        // earlier event and to the toolbar title.
        a.result(2525, Intent().putExtra(Screen.VEHICLE_ICON_KIND, "bus").putExtra(Screen.VEHICLE_DISPLAY_NAME, "B1"))
        assertEquals("bus" to "B1", details.iconKind to a.toolbarTitle.text)
        // Code 2779 with a selected Place must start another activity carrying its address as a
        // LocoPlace.
        a.result(2779, Intent().putExtra("selected_place_model", Place("Pune", null)))
        assertEquals("Pune", (a.next.getSerializableExtra(Nav.EXTRA_PLACE) as LocoPlace).address)
        // A result with an empty display name and no kind must leave the earlier values unchanged.
        a.result(2525, Intent().putExtra(Screen.VEHICLE_DISPLAY_NAME, ""))
        assertEquals("bus" to "B1", details.iconKind to a.toolbarTitle.text)
    }

    @Test
    fun events() {
        val a = open("History")
        post(VehicleEvent("hide_bottom_navigation_view"))
        post(VehicleEvent("hide_action_bar"))
        // Both hide events must leave the bottom bar and the tool view GONE.
        assertEquals(View.GONE to View.GONE, a.nav.visibility to a.findViewById<View>(R.id.tool)!!.visibility)
        post(VehicleEvent("open_shortcut_for_frag"))
        // Each navigation event must start an activity whose card type extra is 3 for the shortcut
        // and 5 from the ReportCardData.
        assertEquals(3, a.next.getIntExtra(EXTRA_CARD_TYPE, 0))
        post(VehicleNavigationEvent("open_vehicle_report_activity", ReportCardData(5)))
        assertEquals(5, a.next.getIntExtra(EXTRA_CARD_TYPE, 0))
        // Compares ReviewPrompter log counts before and after, so earlier logs do not matter;
        // RatingEvent(true) must add exactly one.
        val prompts = ShadowLog.getLogsForTag("ReviewPrompter").size
        post(RatingEvent(true))
        assertEquals(prompts + 1, ShadowLog.getLogsForTag("ReviewPrompter").size)
        post(VehicleNavigationEvent("open_card_detail_activity", 42L))
        assertEquals(42L, a.next.getLongExtra(Nav.EXTRA_CARD_ID, 0))
        // Data for vehicle 7 with movementStatus 6 must hide the sensor info action.
        post(VehicleEvent("vehicle_data_received", Vehicle(7, "X", movementStatus = 6)))
        assertFalse(a.toolbar!!.menu.findItem(R.id.action_sensor_info).isVisible)
        // A vehicle passbook deep link must move to the location tab at once and expand its bottom
        // sheet within 2 s.
        post(DeepLinkEvent("vehicle_detail", link("/vehicle/passbook", "7")))
        assertEquals(R.id.location to "location_fragment", a.nav.selectedItemId to a.shown)
        idle(2)
        val sheet = a.vm.fragments["location_fragment"]!!.requireView().requireViewById<View>(R.id.bottom_sheet_ll)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).state)
    }
}
