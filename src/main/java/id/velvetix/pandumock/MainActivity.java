package id.velvetix.pandumock;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import id.velvetix.pandumock.core2016.ExperementalModeChecker;

import java.util.List;

/**
 * The launcher screen: the first map tap sets the start, the second the finish; the route between
 * them is built off the main thread, and Start moves the mock location along it at the set speed.
 */
public class MainActivity extends MapScreenActivity {

    private LatLng start;
    private LatLng finish;
    private volatile List<LatLng> route;
    /** Index of the route point that the next steps head for; 0 before the first Start. */
    private int next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttons.showSpeedBt();
        if (new ExperementalModeChecker(this).isNeedRecomend()) {
            infoLabel.show(getString(R.string.experemental_advice));
        }
    }

    @Override
    public void onMapClick(final LatLng point) {
        if (isMoving()) {
            return;
        }
        if (start == null || finish != null) {
            map.clear();
            route = null;
            finish = null;
            next = 0;
            start = point;
            map.addMarker(new MarkerOptions().position(point));
            return;
        }
        final LatLng from = start;
        final LatLng to = finish = point;
        map.addMarker(new MarkerOptions().position(point));
        new Thread(() -> {
            final MapPointsV1 mapPoints = new MapPointsV1(from, to, this);
            runOnUiThread(() -> {
                if (finish == to) {
                    route = mapPoints.getPoints();
                    map.addPolyline(new PolylineOptions().addAll(route));
                    infoLabel.show(getString(R.string.route_length, mapPoints.getDistance() / 1000));
                }
            });
        }).start();
    }

    @Override
    protected boolean prepareMove() {
        if (route == null) {
            infoLabel.show(getString(R.string.no_route));
            return false;
        }
        if (next == 0 || next >= route.size()) {
            spoofer.setFirsLocation(route.get(0));
            spoofer.setPassDistanceInM(0);
            next = 1;
        }
        return true;
    }

    /**
     * One step of the set speed toward the next route point, or a shorter one that lands on it.
     */
    @Override
    protected boolean step() {
        if (next >= route.size()) {
            return false;
        }
        LatLng from = spoofer.getLocation();
        LatLng to = route.get(next);
        float[] distanceAndAzimuth = new float[2];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, distanceAndAzimuth);
        double stepInM = speedInMS * spoofer.getUpdateTimeInS();
        if (distanceAndAzimuth[0] <= stepInM) {
            spoofer.moveTo(distanceAndAzimuth[1], distanceAndAzimuth[0] / spoofer.getUpdateTimeInS());
            next++;
        } else {
            spoofer.moveTo(distanceAndAzimuth[1], speedInMS);
        }
        return true;
    }

    @Override
    protected void onStopped() {
        next = 0;
    }
}
