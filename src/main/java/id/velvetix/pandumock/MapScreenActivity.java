package id.velvetix.pandumock;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import id.velvetix.pandumock.core2016.AdsHelper;
import id.velvetix.pandumock.core2016.L;
import id.velvetix.pandumock.fragments.ButtonsFragment;
import id.velvetix.pandumock.fragments.ChooseActivityFragment;
import id.velvetix.pandumock.fragments.InfoLabelFragment;
import id.velvetix.pandumock.fragments.SetSpeedFragment;
import id.velvetix.pandumock.fragments.SpeedViewFragment;

import java.io.IOException;
import java.util.List;

/**
 * What the three screens share: the map, the screen chooser, the speed and info labels, the
 * buttons and the ad banner; the settings menu, the speed dialog, the place search, and the worker
 * thread that pushes the mock fixes one step at a time while the screen is moving.
 */
public abstract class MapScreenActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener, ButtonsFragment.OnButtonClickListerner,
        ChooseActivityFragment.OnChooseActivityClickListerner, SpeedViewFragment.OnSpeedClickListerner,
        SetSpeedFragment.OnSetSpeedListerner {

    protected GoogleMap map;
    protected LocationSpoofer spoofer;
    protected ButtonsFragment buttons;
    protected InfoLabelFragment infoLabel;
    private SpeedViewFragment speedView;
    private AdsHelper adsHelper;
    private LockOrientation lockOrientation;
    protected Geocoder geocoder;

    protected volatile double speedInMS = 5;
    private volatile boolean moving;
    private Thread mover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_screen);
        FragmentManager fm = getSupportFragmentManager();
        buttons = (ButtonsFragment) fm.findFragmentById(R.id.buttons_fragment);
        infoLabel = (InfoLabelFragment) fm.findFragmentById(R.id.info_label_fragment);
        speedView = (SpeedViewFragment) fm.findFragmentById(R.id.speed_view_fragment);
        spoofer = new LocationSpoofer(this);
        lockOrientation = new LockOrientation(this);
        geocoder = new Geocoder(this);
        adsHelper = new AdsHelper(this, (LinearLayout) findViewById(R.id.reklama_layout));
        ((SupportMapFragment) fm.findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsHelper.resumeAds();
    }

    @Override
    protected void onPause() {
        adsHelper.pauseAds();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        pauseMoving();
        adsHelper.destroyAds();
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }

    @Override
    public void onStartMapActivityClick() {
        openScreen(MainActivity.class);
    }

    @Override
    public void onStartManualActivityClick() {
        openScreen(ManualControlActivity.class);
    }

    @Override
    public void onStartPlaybackActivityClick() {
        openScreen(PlaybackActivity.class);
    }

    private void openScreen(Class<? extends MapScreenActivity> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }

    @Override
    public void onSpeedClick() {
        onSpeedBtClick();
    }

    @Override
    public void onSpeedBtClick() {
        SetSpeedFragment setSpeed = new SetSpeedFragment();
        Bundle args = new Bundle();
        args.putFloat(SetSpeedFragment.CURRENT_SPEED_IN_MS, (float) speedInMS);
        setSpeed.setArguments(args);
        setSpeed.show(getSupportFragmentManager(), "set_speed");
    }

    @Override
    public void onSetSpeed(double speed) {
        speedInMS = speed;
    }

    @Override
    public void onSearchClick() {
        final EditText name = new EditText(this);
        name.setHint(R.string.search_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.search)
                .setView(name)
                .setPositiveButton(R.string.ok, (dialog, which) -> search(name.getText().toString().trim()))
                .setNegativeButton(R.string.dialog_cansel, null)
                .show();
    }

    /**
     * Moves the camera to the first place that Geocoder finds under the name.
     */
    private void search(final String name) {
        if (name.isEmpty()) {
            infoLabel.show(getString(R.string.search_empty));
            return;
        }
        // from API 33 Geocoder answers through a listener; before it, it blocks, so off the main thread
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(name, 1, places -> runOnUiThread(() -> showPlace(places)));
            return;
        }
        new Thread(() -> {
            List<Address> places = null;
            try {
                places = geocoder.getFromLocationName(name, 1);
            } catch (IOException e) {
                L.e("Geocoder: " + e.getMessage());
            }
            final List<Address> found = places;
            runOnUiThread(() -> showPlace(found));
        }).start();
    }

    private void showPlace(List<Address> places) {
        if (places == null || places.isEmpty()) {
            infoLabel.show(getString(R.string.search_not_found));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(places.get(0).getLatitude(), places.get(0).getLongitude())));
        }
    }

    @Override
    public void onStartClick() {
        if (!prepareMove()) {
            // ButtonsFragment swaps in the pause button after this returns
            findViewById(R.id.btstart_mc).post(buttons::showStartBt);
            return;
        }
        lockOrientation.lock();
        moving = true;
        mover = new Thread(this::move);
        mover.start();
    }

    private void move() {
        while (moving && step()) {
            runOnUiThread(() -> {
                if (moving) {
                    showProgress();
                }
            });
        }
        runOnUiThread(() -> {
            if (moving) {
                moving = false;
                lockOrientation.unlock();
                buttons.showStartBt();
                infoLabel.show(getString(R.string.route_finished));
            }
        });
    }

    @Override
    public void onPauseClick() {
        pauseMoving();
    }

    @Override
    public void onStopClick() {
        pauseMoving();
        spoofer.stopProviders();
        lockOrientation.unlock();
        buttons.showStartBt();
        onStopped();
        adsHelper.showInterstitialAds();
    }

    private void showProgress() {
        speedView.displaySpeed(spoofer.getRealSpeed());
        infoLabel.show(progressText());
    }

    /**
     * Ends the worker thread after its current step, and shows where that left it; the place stays.
     */
    protected void pauseMoving() {
        moving = false;
        if (mover != null) {
            try {
                mover.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mover = null;
            showProgress();
        }
    }

    protected boolean isMoving() {
        return moving;
    }

    @Override
    public void onImportClick() {
    }

    protected String progressText() {
        return getString(R.string.passed_distance, spoofer.getPassDistanceInM());
    }

    /**
     * Called on Start: readies the first step, or shows in the info label why there is none.
     */
    protected abstract boolean prepareMove();

    /**
     * Pushes one fix (LocationSpoofer sleeps its update time); false when there is none left.
     */
    protected abstract boolean step();

    /**
     * Called on Stop, after the providers are stopped.
     */
    protected abstract void onStopped();
}
