package id.velvetix.pandumock;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;

import id.velvetix.pandumock.core2016.Spoofer;

import io.ticofab.androidgpxparser.parser.domain.TrackPoint;

import java.util.concurrent.TimeUnit;

/**
 * Location Spoofer
 * Pushes mock locations to the GPS and network providers.
 *
 */

public class LocationSpoofer {

    // application context
    Context ct;

    //vars Spoofer
    private GoogleApiClient mGoogleApiClient;
    private Spoofer Spoofer;
    private Location SpoofLoc;
    private double altitude = 125;//umumnya 125
    private double gpsAccuracy = 5d;
    private double networkAccuracy = 50d;
    private double speedInMS = 0;
    private LatLng location = null;
    private double updateTimeInS = 0.5d;

    private Geo mGeo;
    private Files mFiles;

    // helper allow dummy Location Spoofer
    private AllowMockLocHelper allowml;

    private EngGPS myEngGPS;

    private double realSpeed = 0;
    private Location lastLocation;
    private Location nowLocation;
    private double passDistanceInM = 0;//in Meter

    public LocationSpoofer(Context context) {
        ct = context;
        mGeo = new Geo();
        mFiles = new Files(ct);

        allowml = new AllowMockLocHelper(ct);
        allowml.setOnMockLocation();//--> pembalik disini

        myEngGPS = getEngGPS();

        allowml.restoreMockLocation();//--> pembalik disini

        myEngGPS.setRoundsLocation(mFiles.GetRoundsLocationService());
    }

    public void setPassDistanceInM(double passDistanceInM) {
        this.passDistanceInM = passDistanceInM;
    }

    public void setFirsLocation(LatLng loc) {
        setLocation(loc, false);
    }

    /**
     * @param azimutDegree angle in degree
     * @param speed        m/s
     */
    public void moveTo(double azimutDegree, double speed) {
        speedInMS = speed;
        LatLng loc = mGeo.GetLocationFromAzimut(
                location,
                azimutDegree,
                speed * updateTimeInS / 1000
        );
        setLocation(loc, false);
        sleep(updateTimeInS);
    }

    /**
     * @param trackPoint load GPX
     */
    public void moveTo(TrackPoint trackPoint) {
        LatLng loc = new LatLng(
                trackPoint.getLatitude(),
                trackPoint.getLongitude()
        );
        if (trackPoint.getElevation() != null) {
            altitude = trackPoint.getElevation();
        } else {
            altitude = 0;
        }
        setLocation(loc, true);
        sleep(updateTimeInS);
    }

    public void stopProviders() {
        allowml.setOnMockLocation();//--> pembalik disini
        myEngGPS.StopAllProviders();
        allowml.restoreMockLocation();//--> pembalik disini
    }

    private EngGPS getEngGPS() {
        boolean experimentalMode = mFiles.GetIsExperementalModeInService();
        allowml.setOnMockLocation();//--> pembalik disini
        EngGPS engGPS = new EngGPS(ct, experimentalMode);
        allowml.restoreMockLocation();//--> pembalik disini
        return engGPS;
    }

    // set Location
    // @param useRealSpeed report the speed calculated from the last move, not the set speed
    private void setLocation(LatLng loc, boolean useRealSpeed) {
        location = loc;

        allowml.setOnMockLocation();//--> pembalik disini

        float speedGps = useRealSpeed
                ?
                (float) (realSpeed * 3.6)
                : ((float) (speedInMS * 3.6));

        myEngGPS.mockGPSLocation(
                loc.latitude, loc.longitude, altitude, (float) gpsAccuracy,
                speedGps
        );
        myEngGPS.mockNETWORKLocation(
                loc.latitude, loc.longitude, (float) networkAccuracy
        );

        allowml.restoreMockLocation();//--> pembalik disini

        // calculate speed
        calculateRealSpeedInMS(loc);
    }

    //sleep
    private void sleep(double time) {
        try {
            TimeUnit.MILLISECONDS.sleep((long) (time * 1000));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calculate real speed in m/s
     */
    private double calculateRealSpeedInMS(LatLng location) {
        nowLocation = new Location("test");
        nowLocation.setLatitude(location.latitude);
        nowLocation.setLongitude(location.longitude);
        double speed = 0;

        if (lastLocation != null) {
            double distanceInM = nowLocation.distanceTo(lastLocation); // m
            speed = distanceInM / updateTimeInS;
            passDistanceInM += distanceInM;
        }
        lastLocation = nowLocation;
        realSpeed = speed;
        return speed;
    }

    // Setter & getter

    public double getUpdateTimeInS() {
        return updateTimeInS;
    }

    public void setUpdateTimeInS(double updateTimeInS) {
        this.updateTimeInS = updateTimeInS;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getGpsAccuracy() {
        return gpsAccuracy;
    }

    public void setGpsAccuracy(double gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public double getNetworkAccuracy() {
        return networkAccuracy;
    }

    public void setNetworkAccuracy(double networkAccuracy) {
        this.networkAccuracy = networkAccuracy;
    }

    public double getSpeedInMS() {
        return speedInMS;
    }

    public void setSpeedInMS(double speedInMS) {
        this.speedInMS = speedInMS;
    }

    public double getRealSpeed() {
        return realSpeed;
    }

    public double getPassDistanceInM() {
        return passDistanceInM;
    }

    public LatLng getLocation() {
        return location;
    }
}
