// Stand-in for the Google Maps SDK: it keeps the map's state but draws no map.
// Simplified from the SDK: setIcon takes the Bitmap itself (the SDK takes a BitmapDescriptor).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {
    private LatLng position;
    private String title;
    private float rotation;
    private Bitmap icon;
    private float infoWindowAnchorU = 0.5f;
    private float infoWindowAnchorV = 0f;
    private boolean infoWindowShown;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setInfoWindowAnchor(float anchorU, float anchorV) {
        infoWindowAnchorU = anchorU;
        infoWindowAnchorV = anchorV;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
