package com.ixlevio.common.base

import com.google.android.gms.maps.GoogleMap

/**
 * A screen that shows a map once it is ready.
 */
interface MapScreen {
    fun getGoogleMap(): GoogleMap?
}
