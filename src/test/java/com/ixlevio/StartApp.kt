/*
 * The landing screen and then the vehicle detail screen are built from sample cards, a FASTag and
 * vehicle 7. This data is placed in the singleton managers and repository before either activity
 * exists. For each screen, show idles the main looper, prints visible texts depth-first and draws
 * the decor view. Native graphics mode and the fixed w360dp-h640dp-xhdpi qualifiers give real
 * rendering at a set size.
 */
package com.ixlevio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieTask
import com.google.android.gms.maps.model.LatLng
import com.ixlevio.common.manager.data.CardDataManager
import com.ixlevio.common.manager.data.FasTagDataManager
import com.ixlevio.common.model.Card
import com.ixlevio.data.vehicle.repository.VehicleRepository
import com.ixlevio.landing.LandingActivity
import com.ixlevio.landing.vehiclefragment.model.Location
import com.ixlevio.landing.vehiclefragment.model.TodayReport
import com.ixlevio.landing.vehiclefragment.model.Vehicle
import com.ixlevio.vehicle1.activity.VehicleDetailActivity
import java.io.File
import java.util.concurrent.Executor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric with sample data, as the app's sync would leave it: prints the
 * texts each screen shows and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        // Lottie tasks run inline so both screens finish loading before they are drawn.
        LottieTask.EXECUTOR = Executor { it.run() }
        CardDataManager.getInstance().dataList = listOf(Card("PP 4111 2222", 2, 1250.0), Card("FU 5333 4444", 3))
        FasTagDataManager.getInstance().dataList = listOf(Card("MH12AB1234", 4, 300.0))
        // The current time is passed as Location's last argument.
        val now = System.currentTimeMillis()
        VehicleRepository.getInstance().put(
            Vehicle(
                7L, "MH12AB1234", vehiclePermissions = 7L,
                location = Location(LatLng(19.07, 72.87), "Andheri East, Mumbai", 90f, 42, now),
                todayReport = TodayReport(84.5, 190, 45)
            )
        )
        // The detail intent below names the location fragment and id 7, the vehicle put into the
        // repository above.
        show(Robolectric.buildActivity(LandingActivity::class.java).setup().get(), "cards-screen")
        val intent = Intent(RuntimeEnvironment.getApplication(), VehicleDetailActivity::class.java)
            .putExtra("vehicle_detail_fragment", "location_fragment").putExtra("location_fragment", 7L)
        show(Robolectric.buildActivity(VehicleDetailActivity::class.java, intent).setup().get(), "vehicle-detail")
    }

    private fun show(activity: Activity, name: String) {
        // Idling first lets posted layout and data work finish, so the texts and the decor size
        // are final before printing and drawing.
        shadowOf(Looper.getMainLooper()).idle()
        val decor = activity.window.decorView
        println("== $name")
        printTexts(decor)
        // The bitmap matches the decor view's size, and draw renders the whole window into it.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The path is relative to the working directory, and mkdirs creates target when it is
        // missing.
        val file = File("target", "$name.png").also { it.parentFile.mkdirs() }
        // use closes the stream even if compress throws; PNG is lossless, so the quality value of
        // 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // Blank and hidden texts are skipped; isShown is false under any invisible ancestor, so a
        // hidden subtree prints nothing.
        if (view is TextView && view.isShown && view.text.isNotBlank()) println("  ${view.text}")
        // Recurses through children in index order, so texts print in view-tree order.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
