package id.velvetix.pandumock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;
import android.widget.ImageView;

import id.velvetix.pandumock.core2016.FloatButtonService;
import id.velvetix.pandumock.models.Control;

/**
 * Manual Control for Spoofer, to update location.
 * Can be use with G-SENSOR (Mobile) / Joystick
 */

public class ManualControl implements SensorEventListener {

    public static final int G_SENSOR_CONTROL = 0;
    public static final int JOYSTICK_CONTROL = 1;

    Context context;

    private int modeManualControl = G_SENSOR_CONTROL;

    // G_SENSOR_CONTROL
    private SensorManager sensorManager;
    private ImageView chatHead;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;

    // JOYSTICK_CONTROL
    private BroadcastReceiver joystickReceiver;

    //Listener
    private OnControlListener mListener;

    public ManualControl(Context ct) {
        context = ct;
    }

    // Callback if user input the control
    public interface OnControlListener {
        public void onControl(Control control);
    }

    public void setOnControlListener(OnControlListener listener) {
        this.mListener = listener;
        switch (modeManualControl) {
            case G_SENSOR_CONTROL:
                addSensorListerner(context);
                break;
            case JOYSTICK_CONTROL:
                addJoystickListerner(context);
                break;
        }
    }

    // Register manual control by using G-Sensor
    private void addSensorListerner(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensorGravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        sensorManager.registerListener(this, sensorGravity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    // Unregister manual control
    public void unregisterSensorListerner() {
        switch (modeManualControl) {
            case G_SENSOR_CONTROL:
                sensorManager.unregisterListener(this);
                break;
            case JOYSTICK_CONTROL:
                unregisterJoystickListerner(context);
                break;
        }
    }


    @Override
    // getControl from G-Sensor
    public void onSensorChanged(SensorEvent event) {
        Point point = new Point(); // if hold the phone vertical
        point.setX(event.values[0]);
        point.setY(event.values[1]);
        point.setZ(event.values[2]);
        // invert x,y if hold the phone properly (x --> y)
        point.invertCoordinats();
        double azimutDegree = point.degressToY(); // hasil berdasarkan point maka dari posisi phone vertikal
        // Speed 0 - 100 persen berdasarkan nilai g-sensor
        // Nilai maksimum speed dari phone adalah berdasarkan nilai gravitasi
        double speed = point.distanceTo0() / 9.8; // zero to 9.8 = 0 to 100 %
        // fire callback
        mListener.onControl(new Control(azimutDegree, speed));

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    ///
    /// JOYSTICK Control
    ///

    // Register manual control by using Joystick
    private void addJoystickListerner(Context ct) {
        ct.startService(new Intent(ct, FloatButtonService.class));
        joystickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mListener.onControl((Control) intent.getSerializableExtra(FloatButtonService.JOYSTICK_CONTROL));
            }
        };
        ct.registerReceiver(joystickReceiver, new IntentFilter(FloatButtonService.JOYSTICK_BROADCAST_NAME));
    }

    // Unregister manual control by using Joystick
    private void unregisterJoystickListerner(Context context) {
        context.stopService(new Intent(context, FloatButtonService.class));
        context.unregisterReceiver(joystickReceiver);
    }


    // getter & setter
    public int getModeManualControl() {
        return modeManualControl;
    }

    public void setModeManualControl(int modeManualControl) {
        this.modeManualControl = modeManualControl;
    }


}
