// Stand-in for the Google Maps SDK: it keeps the map's state but draws no map.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private String title;
    private float rotation;
    private BitmapDescriptor icon;
    private float infoWindowAnchorU = 0.5f;
    private float infoWindowAnchorV = 0f;
    private boolean infoWindowShown;

    /**
     * The constructor is public here, while in the SDK markers come only from GoogleMap.addMarker.
     */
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

    public void setIcon(BitmapDescriptor icon) {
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
