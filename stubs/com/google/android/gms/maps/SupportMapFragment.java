// Stand-in for the Google Maps SDK: it keeps the map's state but draws no map.
// The view is an empty FrameLayout; getMapAsync hands out the fragment's one GoogleMap at once.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (googleMap == null) googleMap = new GoogleMap();
        callback.onMapReady(googleMap);
    }
}
