package id.velvetix.pandumock;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import id.velvetix.pandumock.models.Control;

/**
 * A map tap sets the start point; Start moves the mock location by hand, by the G-sensor or by the
 * joystick drawn over other apps (the manual-control setting), at the control's share of the set
 * speed.
 */
public class ManualControlActivity extends MapScreenActivity {

    private LatLng startPoint;
    private ManualControl manualControl;
    private volatile Control control = new Control();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttons.prepareForManualControl();
    }

    @Override
    public void onMapClick(LatLng point) {
        map.clear();
        map.addMarker(new MarkerOptions().position(point));
        startPoint = point;
        spoofer.setFirsLocation(point);
        spoofer.setPassDistanceInM(0);
    }

    @Override
    protected boolean prepareMove() {
        if (startPoint == null) {
            infoLabel.show(getString(R.string.no_start_point));
            return false;
        }
        manualControl = new ManualControl(this);
        manualControl.setModeManualControl(Integer.parseInt(PreferenceManager
                .getDefaultSharedPreferences(this).getString("ManualControlMode", "0")));
        manualControl.setOnControlListener(newControl -> control = newControl);
        return true;
    }

    @Override
    protected boolean step() {
        Control now = control;
        spoofer.moveTo(now.getAzimuth(), speedInMS * now.getPercentSpeed());
        return true;
    }

    @Override
    protected void pauseMoving() {
        super.pauseMoving();
        if (manualControl != null) {
            manualControl.unregisterSensorListerner();
            manualControl = null;
        }
        control = new Control();
    }

    @Override
    protected void onStopped() {
    }
}
