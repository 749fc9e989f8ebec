/*
 * Stand-in for Google Maps' GoogleMap (see SupportMapFragment). It draws nothing: it keeps the
 * camera target and what was added, so that a run can read them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    /** Degrees of latitude and of longitude that one pixel of the map's view spans. */
    public static final double DEGREES_PER_PIXEL = 1e-4;

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0));
    private OnMapClickListener onMapClickListener;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options.getPoints());
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    /** A tap dx, dy pixels right of and below the view's centre. */
    void click(float dx, float dy) {
        if (onMapClickListener != null) {
            LatLng target = cameraPosition.target;
            onMapClickListener.onMapClick(new LatLng(target.latitude - dy * DEGREES_PER_PIXEL,
                    target.longitude + dx * DEGREES_PER_PIXEL));
        }
    }
}
