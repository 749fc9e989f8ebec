/*
 * Stand-in for Google Maps' SupportMapFragment (the real SDK is a renderer that needs Play
 * services). Its view draws no map: a tap on it becomes a LatLng around the camera target, at
 * GoogleMap.DEGREES_PER_PIXEL, and goes to the map's click listener.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getContext());
        view.setBackgroundColor(0xFFE8F0D8);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    map.click(event.getX() - v.getWidth() / 2f, event.getY() - v.getHeight() / 2f);
                }
                return true;
            }
        });
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
