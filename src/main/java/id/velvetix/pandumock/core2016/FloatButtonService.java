package id.velvetix.pandumock.core2016;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import id.velvetix.pandumock.Point;
import id.velvetix.pandumock.R;
import id.velvetix.pandumock.models.Control;
import id.velvetix.pandumock.models.JoysticPosition;

/**
 * Draws a joystick over other apps. The direction and distance of a drag from its center are
 * broadcast as a Control on JOYSTICK_BROADCAST_NAME. A double tap followed by a drag moves the
 * center.
 */
public class FloatButtonService extends android.app.Service {

    public final static String JOYSTICK_BROADCAST_NAME= "joystick_broadcast_name" ;
    public final static String JOYSTICK_CONTROL= "joystick_control" ;
    private View joystickView;
    private WindowManager mWindowManager;
    private LayoutParams joystickParams,centerJoystickParam;
    private BroadcastReceiver mControlBroadcastRec,mOrientationBroadcastRec;
    private ImageView centrView;
    private double maxDistance;
    private int[] joystikCenterPos={0,500};
    private Point joystikCenterPoint = new Point(800.0, 1000.0, 0.0);
    private Point nowPoint = new Point(0.0, 0.0, 0.0);
    private Control control;
    private LayoutInflater mLayoutInflater;

    private JoysticPosition mJoysticPosition = new JoysticPosition(0.7f, 0.45f);
    private PrefHelper mPrefHelper;

    private boolean isJoystickMoveEnable = false;

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        mPrefHelper = new PrefHelper(this);
        // The saved position must be loaded before calculateCentral turns its fractions into
        // pixels.
        loadJoysticPosition();

        control = new Control();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mLayoutInflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);

        calculateCentral();



        joystickView = new ImageView(getApplicationContext());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
            joystickView.setAlpha(joysticAlpha);
        setJoystickViewNormal();
        joystickView.setOnTouchListener(getOnTouchListener());

        joystickParams=prepareLayoutParams();

        // The overlay is not focusable, so key input still reaches the app underneath.
        mWindowManager.addView(joystickView,joystickParams);

        mControlBroadcastRec = getControlBroadcastReceiver();
        // This is the same action that AdsHelper.SendMessage broadcasts on.
        registerReceiver(mControlBroadcastRec, new IntentFilter("com.example.fakegpsrouteandlocation.ServFL"));

        mOrientationBroadcastRec = getOrientationBroadcastReceiver();
        // After a configuration change such as rotation, the center is recomputed from the stored
        // fractions because width and height swap.
        registerReceiver(mOrientationBroadcastRec, new IntentFilter(android.content.Intent.ACTION_CONFIGURATION_CHANGED));
        maxDistance = calculateMaxDistance();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // centrView exists only if addCentrPoint has run.
        if(centrView != null) mWindowManager.removeView(centrView);
        if(joystickView != null) mWindowManager.removeView(joystickView);

        if(mControlBroadcastRec != null) unregisterReceiver(mControlBroadcastRec);
        if(mOrientationBroadcastRec != null) unregisterReceiver(mOrientationBroadcastRec);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private LayoutParams prepareLayoutParams(){

        LayoutParams param = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        param.gravity = Gravity.TOP | Gravity.LEFT;
        param.x =(int)joystikCenterPoint.getX();
        param.y =(int)joystikCenterPoint.getY();

        return param;
    }

    private View.OnTouchListener getOnTouchListener() {

        return new View.OnTouchListener() {

            private int initialX;
            private int initialY;
            private float initialTouchX,initialTouchY;
            private boolean shouldClick;
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // DOWN records the starting positions. MOVE shifts the view by the raw finger
                // delta, so it follows the finger wherever it was grabbed. UP snaps the view back
                // and sends zero speed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        shouldClick=true;
                        initialX = joystickParams.x;
                        initialY = joystickParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        break;


                    case MotionEvent.ACTION_UP:

                        if(isJoystickMoveEnable) {
                            calculateCentral();


                            // In move mode, changeCenterPoint has already stored the new fractions
                            // during MOVE. Releasing saves them and converts them back to pixels.
                            isJoystickMoveEnable = false;
                            saveJoysticPosition();
                            setJoystickViewNormal();
                        }
                        returnJoysticToCenter();
                        control.setAzimuth(0);
                        control.setPercentSpeed(0);
                        SendMessage(control);


                        // Only a tap with no MOVE event in between counts toward a double click.
                        if(shouldClick) {
                            followDoubleClick();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        shouldClick=false;
                        joystickParams.x = initialX
                                + (int) (event.getRawX() - initialTouchX) ;
                        joystickParams.y = initialY
                                + (int) (event.getRawY() - initialTouchY) ;

                        nowPoint.setX(joystickParams.x);
                        nowPoint.setY(joystickParams.y);
                        mWindowManager.updateViewLayout(joystickView, joystickParams);

                        if(isJoystickMoveEnable) {
                            changeCenterPoint();
                        }

                        control.setAzimuth(joystikCenterPoint.azimuthTo(nowPoint));
                        control.setPercentSpeed(percentFromCenter(nowPoint));

                        // Every MOVE event sends a message.
                        SendMessage(control);


                        break;
                    default:
                        return false;
                }
                return true;
            }
        };
    }

    /**
     * The result is clamped to 1. With maxDistance 154, a distance of 77 gives 0.5 and a distance
     * of 300 gives 1.
     */
    private double percentFromCenter(Point point) {
        double distToCenter = point.distanceTo(joystikCenterPoint);
        double percent = distToCenter/maxDistance;

        if(percent>1){
            percent = 1;
        }

        return percent;
    }

    //коли відпускаємо джойстік  - повертаємо його на центр(його положення з налаштувань)
    private void returnJoysticToCenter() {
        moveTo(joystikCenterPoint);
    }

    private void moveTo(Point point) {
        joystickParams.x =(int)joystikCenterPoint.getX();
        joystickParams.y = (int) joystikCenterPoint.getY();

        mWindowManager.updateViewLayout(joystickView, joystickParams);
    }

    private BroadcastReceiver getControlBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                // msg 1, 5 and 22 stop the service; 22 is sent when an interstitial opens. msg 21
                // turns on move mode.
                if (extras.containsKey("msg") && (intent.getIntExtra("msg", -10) == 1 || intent.getIntExtra("msg", -10) == 22 || intent.getIntExtra("msg", -10) == 5)) {
                   stopSelf();
                }
                if (extras.containsKey("msg") && intent.getIntExtra("msg", -10) == 21) {
                    isJoystickMoveEnable =true;
                }
            }
        };
    }

    private BroadcastReceiver getOrientationBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                calculateCentral();
                returnJoysticToCenter();
            }
        };
    }

    public void SendMessage(Control control) {
        Intent intent = new Intent(JOYSTICK_BROADCAST_NAME);
        intent.putExtra(JOYSTICK_CONTROL , control);
        sendBroadcast(intent);
    }

    /**
     * The center is kept as fractions of the screen so it survives rotation. On 1080x1920 with
     * 0.7/0.45 it lands at (756, 864).
     */
    private void calculateCentral() {

        DisplayMetrics metrics = getMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        joystikCenterPoint.setX(width * mJoysticPosition.getWidthPercent());
        joystikCenterPoint.setY(height * mJoysticPosition.getHeightPercent());
    }

    private double calculateMaxDistance() {
        DisplayMetrics metrics = getMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        int shorterSide = width;
        if(width>height)
            shorterSide = height;

        // Integer division happens before widening. With 1080 as the shorter side, 1080/7 = 154,
        // so full speed is reached 154 px from the center.
        double result = shorterSide / 7;


        return result;
    }

    private DisplayMetrics getMetrics() {
        Display display = mWindowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * 1-(w-x)/w equals x/w. For example, x=540 and w=1080 give 0.5.
     */
    private void changeCenterPoint() {
        DisplayMetrics metrics = getMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        double offset = width-joystickParams.x;
        double ratio = offset/width;

        ratio =(1-ratio);

        mJoysticPosition.setWidthPercent(ratio);


        offset = height-joystickParams.y;
        ratio = offset/height;

        ratio =(1-ratio);

        mJoysticPosition.setHeightPercent(ratio);

    }

    private void loadJoysticPosition() {
        // Without a saved value the default 0.7/0.45 stays.
        JoysticPosition jp= mPrefHelper.getJSON("joystic_position", JoysticPosition.class);
        if(jp!=null)
            mJoysticPosition =jp;
    }

    private void saveJoysticPosition() {
        mPrefHelper.putJSON("joystic_position",mJoysticPosition);
    }

    private long lastClickTime =0;
    private final int DOUBLE_CLICK_TIME =700;

    /**
     * Two taps less than 700 ms apart count as a double click. lastClickTime updates on every tap,
     * so a quick third tap triggers again.
     */
    private void followDoubleClick() {

        long clickTime = System.currentTimeMillis();
        long dTime = clickTime-lastClickTime;
        if (dTime < DOUBLE_CLICK_TIME) {
            onDoubleClick();
        }
        lastClickTime = clickTime;
    }

    private void onDoubleClick() {
        isJoystickMoveEnable =true;
        setJoystickViewMoved();

    }

    private void setJoystickViewNormal() {
        joystickView.setBackgroundResource(R.drawable.custom_base);
    }
    private void setJoystickViewMoved() {
        joystickView.setBackgroundResource(R.drawable.custom_base_pressed);
    }

    private final int FILTER_SEND_TIME =100;
    private Long lastSendTime =new Long(0);
    private float joysticAlpha = 0.7f;
    /**
     * Returns false when called within 100 ms of the previous call. Every call resets the timer,
     * even one that returns false.
     */
    private boolean isEnableSend() {
        boolean result=true;
        Long nowSendTime = System.currentTimeMillis();
        Long dTime = nowSendTime-lastSendTime;

        if (dTime < FILTER_SEND_TIME) {
            result = false;
        }
        lastSendTime = nowSendTime;


        return result;
    }


    @SuppressLint("NewApi")
    private void addCentrPoint() {


        centrView = new ImageView(getApplicationContext());

        centrView.setBackgroundResource(R.drawable.custom_joystick);

        // The center marker is not touchable, so touches pass through it.
        centerJoystickParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        centerJoystickParam.gravity = Gravity.TOP | Gravity.LEFT;
        centerJoystickParam.x =(int)joystikCenterPoint.getX();
        centerJoystickParam.y =(int)joystikCenterPoint.getY();

        mWindowManager.addView(centrView,centerJoystickParam);

    }
    private void updateCentaralJoystick(){
        centerJoystickParam.x =(int)joystikCenterPoint.getX();
        centerJoystickParam.y =(int)joystikCenterPoint.getY();
        mWindowManager.updateViewLayout(centrView, centerJoystickParam);
    }

}
