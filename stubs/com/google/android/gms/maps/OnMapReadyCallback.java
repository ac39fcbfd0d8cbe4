// Stand-in for the Google Maps SDK: it keeps the map's state but draws no map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
