package id.velvetix.pandumock;

import com.google.android.gms.maps.model.LatLng;

/**
 * Geodesy on a sphere of the Earth's mean radius.
 */
public class Geo {

    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * The point at distanceKm from the given one along the bearing azimutDegree (0 north, 90 east).
     */
    public LatLng GetLocationFromAzimut(LatLng from, double azimutDegree, double distanceKm) {
        double d = distanceKm / EARTH_RADIUS_KM;
        double bearing = Math.toRadians(azimutDegree);
        double lat1 = Math.toRadians(from.latitude);
        double lng1 = Math.toRadians(from.longitude);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d)
                + Math.cos(lat1) * Math.sin(d) * Math.cos(bearing));
        double lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }
}
