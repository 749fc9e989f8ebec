/*
 * Stand-in for the device's location service, for tests and runs under Robolectric: its
 * LocationManager leaves the test-provider calls as no-ops, so this shadow routes them to
 * ShadowLocationManager's simulation, where getLastKnownLocation and listeners see the fixes.
 */
package id.velvetix.pandumock.host;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class ShadowMockLocationManager extends ShadowLocationManager {

    @Implementation
    protected void addTestProvider(String provider, boolean requiresNetwork, boolean requiresSatellite,
            boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
            boolean supportsBearing, int powerRequirement, int accuracy) {
        setProviderProperties(provider, new ProviderProperties(requiresNetwork, requiresSatellite,
                requiresCell, hasMonetaryCost, supportsAltitude, supportsSpeed, supportsBearing,
                powerRequirement, accuracy));
    }

    @Implementation
    protected void setTestProviderEnabled(String provider, boolean enabled) {
        setProviderEnabled(provider, enabled);
    }

    @Implementation
    protected void setTestProviderLocation(String provider, Location location) {
        simulateLocation(provider, location);
    }

    @Implementation
    protected void removeTestProvider(String provider) {
        setProviderEnabled(provider, false);
    }
}
