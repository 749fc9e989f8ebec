/*
 * Robolectric tests for ManualControlActivity, where motion comes either from the gravity sensor
 * or from the joystick overlay that FloatButtonService draws over other apps. They also cover the
 * Point math that turns sensor vectors and drags into azimuths. Before each test, the screen uses
 * 0.01 s position updates and a set speed of 1000, with the camera on -6.9, 107.6 so that a tap at
 * offset 0, 0 places the start there. A start point must exist before start; sensor listening
 * lasts only while moving. Pause freezes the position, and stop turns the GPS provider off.
 */
package id.velvetix.pandumock;

import static id.velvetix.pandumock.Screens.click;
import static id.velvetix.pandumock.Screens.gps;
import static id.velvetix.pandumock.Screens.info;
import static id.velvetix.pandumock.Screens.tapMap;
import static id.velvetix.pandumock.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import id.velvetix.pandumock.core2016.FloatButtonService;
import id.velvetix.pandumock.core2016.PrefHelper;
import id.velvetix.pandumock.models.JoysticPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The manual-control screen with the G-sensor and the joystick overlay; Point's rules. */
@RunWith(RobolectricTestRunner.class)
public class ManualTest {

    private ManualControlActivity manual;
    private LocationManager locations;

    @Before
    public void openManualScreen() {
        manual = Robolectric.buildActivity(ManualControlActivity.class).setup().get();
        locations = (LocationManager) manual.getSystemService(Context.LOCATION_SERVICE);
        // A short update interval lets the waitFor conditions below come true quickly.
        manual.spoofer.setUpdateTimeInS(0.01);
        // The set speed that getRealSpeed is compared with: about 1000 at full deflection and
        // about 500 at half tilt.
        manual.onSetSpeed(1000);
        // The camera target is where tapMap(manual, 0, 0) lands, as the latitude check after the
        // tap confirms.
        manual.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-6.9, 107.6)));
    }

    @Test
    public void gravityTiltMovesAtItsShareOfTheSetSpeed() throws Exception {
        SensorManager sensors = (SensorManager) manual.getSystemService(Context.SENSOR_SERVICE);
        // The gravity sensor is added to the shadow manager so that the activity has a sensor to
        // listen to once it starts.
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf(sensors).addSensor(gravity);

        // Starting with no start point gives the no_start_point message and registers no sensor
        // listener.
        click(manual, R.id.btstart_mc);
        assertEquals(manual.getString(R.string.no_start_point), info(manual));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        tapMap(manual, 0, 0);
        assertEquals(-6.9, gps(manual).getLatitude(), 1e-9);
        click(manual, R.id.btstart_mc);
        // the phone's top tilted down by half of g: north at half the set speed
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(gravity, new float[]{0f, -4.9f, 8.5f}).build());
        // The vector has x of 0, which means azimuth 0, so longitude stays exactly 107.6 and only
        // latitude grows. The y share, 4.9 of a length of about 9.81, gives about 499.5, within 5
        // of 500.
        waitFor(() -> manual.spoofer.getPassDistanceInM() > 50);
        assertEquals(107.6, gps(manual).getLongitude(), 1e-9);
        assertTrue(gps(manual).getLatitude() > -6.9);
        assertEquals(500, manual.spoofer.getRealSpeed(), 5);

        // Pause must unregister the listener; a 50 ms sleep, five update intervals, then leaves
        // the latitude exactly unchanged.
        click(manual, R.id.btpause_mc);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        double paused = gps(manual).getLatitude();
        Thread.sleep(50);
        assertEquals(paused, gps(manual).getLatitude(), 0);
        // Stopping turns the GPS test provider off.
        click(manual, R.id.btstop_mc);
        assertFalse(locations.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * The event uses the current uptime for both down and event time, with coordinates relative to
     * the view and no meta state.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The joystick drawn over other apps, or null. */
    private static View overlay(Context context) {
        // Keeps the last ImageView the window manager holds, and null if there is none, which is
        // how removal is checked after the service is destroyed.
        View joystick = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            joystick = view instanceof ImageView ? view : joystick;
        }
        return joystick;
    }

    @Test
    public void joystickDragMovesTowardItAndAnOpeningInterstitialStopsIt() throws Exception {
        // ManualControlMode "1" selects the joystick, so start launches FloatButtonService instead
        // of listening to the sensor.
        PreferenceManager.getDefaultSharedPreferences(manual).edit().putString("ManualControlMode", "1").commit();
        tapMap(manual, 0, 0);
        click(manual, R.id.btstart_mc);
        assertEquals(FloatButtonService.class.getName(),
                shadowOf(manual.getApplication()).getNextStartedService().getComponent().getClassName());
        // The shadow only records the start request, so the test creates its own service instance,
        // whose creation adds the overlay.
        ServiceController<FloatButtonService> joystick = Robolectric.buildService(FloatButtonService.class).create();
        View stick = overlay(joystick.get());

        // a drag to the east, further than the full-speed distance
        touch(stick, MotionEvent.ACTION_DOWN, 0, 0);
        // Movement along x only means azimuth 90, so latitude stays within 1e-4 while longitude
        // grows, at about the full 1000.
        touch(stick, MotionEvent.ACTION_MOVE, 200, 0);
        waitFor(() -> manual.spoofer.getPassDistanceInM() > 100);
        assertEquals(-6.9, gps(manual).getLatitude(), 1e-4);
        assertTrue(gps(manual).getLongitude() > 107.6);
        assertEquals(1000, manual.spoofer.getRealSpeed(), 10);

        // Releasing the stick must bring the real speed back to 0.
        touch(stick, MotionEvent.ACTION_UP, 200, 0);
        waitFor(() -> manual.spoofer.getRealSpeed() == 0);

        // Stop must both make the service stop itself and record a stop request from the
        // application; after destroy, no overlay may remain.
        click(manual, R.id.btstop_mc);
        assertTrue("msg 22 of the opening interstitial", shadowOf(joystick.get()).isStoppedBySelf());
        assertEquals(FloatButtonService.class.getName(),
                shadowOf(manual.getApplication()).getNextStoppedService().getComponent().getClassName());
        joystick.destroy();
        assertNull(overlay(joystick.get()));
    }

    @Test
    public void doubleTapThenDragMovesAndSavesTheJoystickCentre() {
        ServiceController<FloatButtonService> joystick = Robolectric.buildService(FloatButtonService.class).create();
        View stick = overlay(joystick.get());
        // Two down-and-up pairs at the same spot form a double tap, which switches the stick into
        // move mode, shown by the pressed base drawable.
        for (int tap = 0; tap < 2; tap++) {
            touch(stick, MotionEvent.ACTION_DOWN, 0, 0);
            touch(stick, MotionEvent.ACTION_UP, 0, 0);
        }
        assertEquals(R.drawable.custom_base_pressed, shadowOf(stick.getBackground()).getCreatedFromResId());
        int width = manual.getResources().getDisplayMetrics().widthPixels;
        // A drag by a tenth of the screen width moves the joystick, and releasing it restores the
        // normal drawable and saves the centre as screen fractions.
        touch(stick, MotionEvent.ACTION_DOWN, 0, 0);
        touch(stick, MotionEvent.ACTION_MOVE, width / 10f, 0);
        touch(stick, MotionEvent.ACTION_UP, width / 10f, 0);
        assertEquals(R.drawable.custom_base, shadowOf(stick.getBackground()).getCreatedFromResId());

        JoysticPosition saved = new PrefHelper(manual).getJSON("joystic_position", JoysticPosition.class);
        // 0.8 of the width and 0.45 of the height are the fractions expected after this drag,
        // within 0.01.
        assertEquals(0.8, saved.getWidthPercent(), 0.01);
        assertEquals(0.45, saved.getHeightPercent(), 0.01);
        // A new service must place its overlay at the saved width fraction times the screen width,
        // truncated to int, so the position comes back from preferences.
        joystick.destroy();
        WindowManager.LayoutParams centre = (WindowManager.LayoutParams)
                overlay(Robolectric.buildService(FloatButtonService.class).create().get()).getLayoutParams();
        assertEquals((int) (width * saved.getWidthPercent()), centre.x);
    }

    @Test
    public void pointGivesTheAzimuthsTheControlsUse() {
        // G-sensor: degrees clockwise from +y, after the inversion
        assertEquals(0, new Point(0, 1, 0).degressToY(), 1e-9);
        assertEquals(90, new Point(1, 0, 0).degressToY(), 1e-9);
        assertEquals(180, new Point(0, -1, 0).degressToY(), 1e-9);
        assertEquals(270, new Point(-1, 0, 0).degressToY(), 1e-9);
        // For (3, 4, 12), the result is sqrt(9 + 16) = 5, so z plays no part in distanceTo0.
        assertEquals(5, new Point(3, 4, 12).distanceTo0(), 1e-9);
        // getFi gives the same clockwise-from-+y angles as degressToY for these two vectors.
        assertEquals(90, new Point(1, 0, 0).getFi(), 1e-9);
        assertEquals(180, new Point(0, -1, 0).getFi(), 1e-9);
        // joystick: screen y grows downward, so up is north
        Point centre = new Point(100, 100, 0);
        // Each target is 50 px from the centre; (150, 50) is 50 right and 50 up, which gives 45.
        assertEquals(0, centre.azimuthTo(new Point(100, 50, 0)), 1e-9);
        assertEquals(90, centre.azimuthTo(new Point(150, 100, 0)), 1e-9);
        assertEquals(180, centre.azimuthTo(new Point(100, 150, 0)), 1e-9);
        assertEquals(270, centre.azimuthTo(new Point(50, 100, 0)), 1e-9);
        assertEquals(45, centre.azimuthTo(new Point(150, 50, 0)), 1e-9);
    }
}
