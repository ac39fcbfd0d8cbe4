/*
 * Hand-written injectors. AppComponent owns one ActivityNavigator and one MapUtils and sets them
 * on a VehicleLocationFragment. FragmentComponent passes the app's navigator to a
 * CardListFragment. VehicleDetailComponent gives its VehicleDetailActivity the ReportsNavigator
 * created with that component.
 */
package com.ixlevio.core.di.component

import android.content.Context
import com.ixlevio.core.navigation.ActivityNavigator
import com.ixlevio.core.utils.MapUtils
import com.ixlevio.feature.navigator.ReportsNavigator
import com.ixlevio.landing.cardfragment.fragment.CardListFragment
import com.ixlevio.vehicle1.activity.VehicleDetailActivity
import com.ixlevio.vehicle1.location.fragment.VehicleLocationFragment

class AppComponent {
    val activityNavigator = ActivityNavigator()
    val mapUtils = MapUtils()

    fun inject(fragment: VehicleLocationFragment) {
        fragment.activityNavigator = activityNavigator
        fragment.mapUtils = mapUtils
    }
}

class FragmentComponent(private val appComponent: AppComponent) {
    fun inject(fragment: CardListFragment) {
        // The CardListFragment shares its AppComponent's navigator instance.
        fragment.activityNavigator = appComponent.activityNavigator
    }
}

/**
 * Lives from a vehicle detail screen's onCreate to its onDestroy.
 */
class VehicleDetailComponent(val vehicleId: Long, val context: Context) {
    private val reportsNavigator = ReportsNavigator()

    fun inject(activity: VehicleDetailActivity) {
        activity.reportsNavigator = reportsNavigator
    }
}
