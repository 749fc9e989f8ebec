package id.velvetix.pandumock;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import id.velvetix.pandumock.core2016.L;

/**
 * Pushes mock fixes to the GPS and network providers through LocationManager's test providers.
 */
public class EngGPS {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final boolean experementalMode;
    private boolean roundsLocation;
    private boolean providersAdded;

    public EngGPS(Context context, boolean experementalMode) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.experementalMode = experementalMode;
    }

    /**
     * On: pushed latitudes and longitudes are rounded to 5 decimals.
     */
    public void setRoundsLocation(boolean roundsLocation) {
        this.roundsLocation = roundsLocation;
    }

    /**
     * @param speed km/h
     */
    public void mockGPSLocation(double lat, double lng, double alt, float accuracy, float speed) {
        Location location = newLocation(LocationManager.GPS_PROVIDER, lat, lng, accuracy);
        location.setAltitude(alt);
        location.setSpeed(speed / 3.6f);
        push(location);
    }

    public void mockNETWORKLocation(double lat, double lng, float accuracy) {
        push(newLocation(LocationManager.NETWORK_PROVIDER, lat, lng, accuracy));
    }

    public void StopAllProviders() {
        providersAdded = false;
        for (String provider : PROVIDERS) {
            try {
                locationManager.removeTestProvider(provider);
            } catch (IllegalArgumentException | SecurityException e) {
                L.w(provider + ": " + e.getMessage());
            }
        }
    }

    private Location newLocation(String provider, double lat, double lng, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(roundsLocation ? round(lat) : lat);
        location.setLongitude(roundsLocation ? round(lng) : lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static double round(double degrees) {
        return Math.round(degrees * 1e5) / 1e5;
    }

    private void push(Location location) {
        try {
            if (!providersAdded) {
                for (String provider : PROVIDERS) {
                    locationManager.addTestProvider(provider, false, false, false, false, true, true,
                            true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
                    locationManager.setTestProviderEnabled(provider, true);
                }
                providersAdded = true;
            }
            locationManager.setTestProviderLocation(location.getProvider(), location);
        } catch (IllegalArgumentException | SecurityException e) {
            L.e(location.getProvider() + ": " + e.getMessage());
        }
    }
}
