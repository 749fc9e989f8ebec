/*
 * Robolectric tests that start the app from its launcher intent and check what a user first meets.
 * They cover the fragments of the main screen, the chooser that opens the other screens, ad
 * banners and the stop-time interstitial, the settings screen and the experimental-mode advice.
 * launch() builds a fresh, fully set-up MainActivity on each call. Default shared preferences
 * carry over between launches within one test, so the ad test writes the full-version flag only
 * after its other checks are done.
 */
package id.velvetix.pandumock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

import id.velvetix.pandumock.core2016.ExperementalModeChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launch, switching screens, ads, settings and the experimental-mode advice. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Resolving the launcher intent through the package manager makes the test depend on the
     * manifest's launcher entry; setup() drives create, start and resume so that fragments and
     * views exist before the caller looks at them.
     */
    private MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("id.velvetix.pandumock");
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherOpensMainScreenWithEveryPart() {
        MainActivity main = launch();
        // The interstitial test below casts the application to MyApplication, so this check guards
        // that cast.
        assertEquals(MyApplication.class, main.getApplication().getClass());
        // A missing fragment makes findFragmentById return null, and the chained getView() then
        // fails the test.
        for (int id : new int[]{R.id.map, R.id.choose_activity_fragment, R.id.speed_view_fragment,
                R.id.info_label_fragment, R.id.buttons_fragment}) {
            assertNotNull(main.getSupportFragmentManager().findFragmentById(id).getView());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.btspeed_mc).getVisibility());
        // On a plain launch, no info message is expected.
        assertNull(Screens.info(main));
    }

    @Test
    public void chooserOpensOtherScreensAndPressesTheCurrentOne() throws Exception {
        MainActivity main = launch();
        // On the main screen its own chooser button is the pressed one, so it must not be
        // clickable.
        assertFalse(main.findViewById(R.id.fca_bt_start_main_activity_mc).isClickable());
        // Each row pairs a chooser button with the drawable it is expected to show once its own
        // screen is open.
        int[][] screens = {
                {R.id.fca_bt_start_manualcontrol_activity_mc, R.drawable.bt_joystik_pressed},
                {R.id.fca_bt_start_playback_activity_mc, R.drawable.bt_playback_pressed}};
        for (int[] screen : screens) {
            main.findViewById(screen[0]).performClick();
            // The opened screen's copy of the same button must be unclickable with the pressed
            // drawable, while its main-screen button becomes clickable again.
            MapScreenActivity opened = Screens.openNext(main);
            Button pressed = opened.findViewById(screen[0]);
            assertFalse(pressed.isClickable());
            assertEquals(screen[1], shadowOf(pressed.getBackground()).getCreatedFromResId());
            assertTrue(opened.findViewById(R.id.fca_bt_start_main_activity_mc).isClickable());
        }
        // The playback screen, built directly rather than through the chooser, must show its
        // import button.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(PlaybackActivity.class).setup().get()
                .findViewById(R.id.btimport_mc).getVisibility());
    }

    @Test
    public void bannerShowsUnlessFullVersionAndInterstitialIsOfferedOnStopOncePerDelay() {
        // With default preferences, the banner is visible and its first child is the ad view.
        LinearLayout banner = launch().findViewById(R.id.reklama_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Two stop clicks in a row on a fresh screen fall within one delay period, so only one
        // interstitial offer is expected.
        MainActivity main = launch();
        main.findViewById(R.id.btstop_mc).performClick();
        main.findViewById(R.id.btstop_mc).performClick();
        // Broadcasts without the "msg" extra read as 0 and are not counted; exactly one broadcast
        // carrying 22 is expected.
        long opened = shadowOf(main).getBroadcastIntents().stream()
                .filter(i -> i.getIntExtra("msg", 0) == 22).count();
        assertEquals(1, opened);

        // commit() writes synchronously, so the next launch already sees IsFullVersion as 1; in
        // full version, no banner and no ad child are expected.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("IsFullVersion", 1).commit();
        banner = launch().findViewById(R.id.reklama_layout);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void sharedInterstitialKeepsNoClosedScreenAlive() throws Exception {
        // The controller is kept so the activity can be taken through pause, stop and destroy.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // A weak reference lets the test see whether the destroyed activity can be collected.
        WeakReference<MainActivity> closed = new WeakReference<>(first.get());
        first.pause().stop().destroy();
        // Nulling the controller drops the test's own strong path to the activity.
        first = null;
        // The application-wide interstitial outlives the activity, and the test then requires that
        // it does not keep the activity reachable.
        assertNotNull(((MyApplication) RuntimeEnvironment.getApplication()).sInterstitialAd);
        // System.gc() is only a request, so it is retried up to 20 times, 50 ms apart, stopping as
        // soon as the reference clears.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }

    @Test
    public void bannerFollowsTheAdFormatSetting() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The pause-and-resume cycle is what lets the running activity apply the new AdFormat;
        // with interstitial_ad, the banner layout must end up empty.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("AdFormat", "interstitial_ad").commit();
        controller.pause().resume();
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.reklama_layout)).getChildCount());
    }

    @Test
    public void settingsOpenFromTheMenuAndWriteTheKeysTheAppReads() throws Exception {
        MainActivity main = launch();
        // Menu item 0 is expected to open the settings screen.
        shadowOf(main).clickMenuItem(0);
        SettingsActivity screen = Screens.openNext(main);

        ((CheckBoxPreference) screen.findPreference("RouteOnRoads")).setChecked(false);
        ((ListPreference) screen.findPreference("RouteType")).setValue("2");
        ((ListPreference) screen.findPreference("AdFormat")).setValue("banner_ad");
        ((CheckBoxPreference) screen.findPreference("ExperementalMode")).setChecked(true);
        ((CheckBoxPreference) screen.findPreference("RoundsLocation")).setChecked(true);
        ((ListPreference) screen.findPreference("ManualControlMode")).setValue("1");

        // Files reads the values back, which shows that the keys the settings screen writes are
        // the ones the app reads; IsFullVersion, which no setting touches, stays 0.
        Files files = new Files(main);
        assertTrue(files.GetIsExperementalModeInService());
        assertTrue(files.GetRoundsLocationService());
        assertEquals(0, files.GetIsFullVersion());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("ManualControlMode", null));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("RouteOnRoads", true));
    }

    @Test
    public void experementalAdviceIsNotGivenOutsideApi23To24() {
        MainActivity main = launch();
        // The device check passes, but per the test name the advice applies only on API 23 to 24,
        // so under this runner no recommendation and no info message are expected.
        assertTrue(ExperementalModeChecker.isDeviseCorrect());
        assertFalse(new ExperementalModeChecker(main).isNeedRecomend());
        assertNull(Screens.info(main));
    }
}
