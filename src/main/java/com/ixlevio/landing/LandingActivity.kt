/*
 * Shows the landing layout with its toolbar as the action bar and adds CardListFragment into
 * landing_container. While started, it toggles the buy-fastag button from ShowHideBuyButtonEvent.
 */
package com.ixlevio.landing

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixlevio.R
import com.ixlevio.core.view.ViewUtils
import com.ixlevio.databinding.ActivityLandingBinding
import com.ixlevio.fastag_new.model.ShowHideBuyButtonEvent
import com.ixlevio.landing.cardfragment.fragment.CardListFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Launcher: hosts the cards screen and its buy-fastag button. */
class LandingActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLandingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLandingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        // Skipped on recreation because the fragment manager restores the fragment already added;
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.landing_container, CardListFragment.newInstance()).commit()
        }
    }

    override fun onStart() {
        // Before the fragments start, so their first button event is not missed.
        ViewUtils.registerEventBus(this)
        super.onStart()
    }

    /**
     * Unregistered after super.onStop, so button events stop reaching the activity once it is
     * stopped.
     */
    override fun onStop() {
        super.onStop()
        ViewUtils.unregisterEventBus(this)
    }

    /**
     * MAIN mode delivers on the UI thread even when the event is posted from a background thread,
     * which this needs because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowHideBuyButton(event: ShowHideBuyButtonEvent) {
        ViewUtils.setVisible(binding.buyFastagButton, event.show)
    }
}
