/*
 * Robolectric tests for PlaybackActivity, which imports a GPX track, draws it, and replays its
 * points as GPS locations. Import goes from the import button to the "choose_file" dialog; its OK
 * button starts a file picker for result, whose result is fed back with receiveResult. Before each
 * test, storage permission is granted and track.gpx is written to the external storage root. Then
 * the screen is built with 0.02 s steps, and a GPS listener on the main looper collects every
 * pushed location into pushed.
 */
package id.velvetix.pandumock;

import static id.velvetix.pandumock.Screens.click;
import static id.velvetix.pandumock.Screens.info;
import static id.velvetix.pandumock.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The playback screen: import a .gpx file through the picker, play it, stop it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /** Two tracks, the first of two segments; the points' latitudes are 1 to 5 in file order. */
    private static final String GPX = "<?xml version=\"1.0\"?>\n"
            + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">"
            + "<wpt lat=\"9\" lon=\"9\"><ele>9</ele></wpt>"
            + "<trk><trkseg><trkpt lat=\"1\" lon=\"10\"><ele>101</ele></trkpt><trkpt lat=\"2\" lon=\"10\"/></trkseg>"
            + "<trkseg><trkpt lat=\"3\" lon=\"10\"><ele>103</ele><time>2020-01-01T00:00:00Z</time></trkpt></trkseg></trk>"
            + "<trk><trkseg><trkpt lat=\"4\" lon=\"10\"/><trkpt lat=\"5\" lon=\"10\"><ele>105</ele></trkpt></trkseg></trk>"
            + "</gpx>";

    /**
     * Rebuilt for every test; pushed holds each location the screen sends, in delivery order.
     */
    private PlaybackActivity playback;
    private File folder;
    private final List<Location> pushed = new ArrayList<>();

    @Before
    public void openPlaybackScreen() throws Exception {
        // Granted before the activity is built, so the permission is in place when the screen
        // first starts.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = Environment.getExternalStorageDirectory();
        write("track.gpx", GPX);
        playback = Robolectric.buildActivity(PlaybackActivity.class).setup().get();
        // Each played point is 0.02 s apart, so the pause check's 100 ms sleep spans five steps.
        playback.spoofer.setUpdateTimeInS(0.02);
        ((LocationManager) playback.getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0, 0, pushed::add, Looper.getMainLooper());
    }

    /**
     * Creates missing parent folders, for names such as routes/a.gpx, then writes the text as
     * UTF-8, replacing any existing file.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Import, then the dialog's button; the dialog, closed by then. */
    private AlertDialog importDialog(int button) {
        // The looper is idled after the click so that the work posted by the button, including the
        // dialog's dismissal, has run before the caller checks anything.
        click(playback, R.id.btimport_mc);
        AlertDialog dialog = (AlertDialog) ((AppCompatDialogFragment) playback.getSupportFragmentManager()
                .findFragmentByTag("choose_file")).getDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Import, OK, and the picker's result for the file, as the picker gives it. */
    private void picked(File file) {
        // Rather than run the picker, the helper answers the picker request with a content URI
        // from the app's FileProvider authority. It passes back the exact request intent so that
        // the result matches the request.
        importDialog(DialogInterface.BUTTON_POSITIVE);
        Intent result = new Intent().setData(FileProvider.getUriForFile(playback, "id.velvetix.pandumock.provider", file));
        shadowOf(playback).receiveResult(shadowOf(playback).peekNextStartedActivityForResult().intent,
                Activity.RESULT_OK, result);
    }

    /**
     * Depth-first, so TextViews come out in layout order, with each parent before its children.
     */
    private static void texts(View view, List<TextView> into) {
        if (view instanceof TextView) {
            into.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    @Test
    public void importListsFoldersAndGpxFilesOnlyAndDrawsThePickedTrack() throws Exception {
        // Decoys: a .txt file, a name that only contains .gpx, and a file named just gpx; b.GPX
        // tests upper-case extensions and routes tests folders.
        write("routes/a.gpx", GPX);
        write("notes.txt", "");
        write("b.GPX", GPX);
        write("c.gpx.txt", "");
        write("gpx", "");
        // Cancel must close the dialog and start no picker.
        assertFalse(importDialog(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertNull(shadowOf(playback).peekNextStartedActivityForResult());

        importDialog(DialogInterface.BUTTON_POSITIVE);
        Intent pick = shadowOf(playback).peekNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(GpxFilePickerActivity.class, pick).setup().get();
        View list = picker.findViewById(android.R.id.list);
        List<TextView> rows = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        // The picker fills its list after it starts, so the rows are gathered again on every poll
        // until track.gpx appears.
        waitFor(() -> {
            rows.clear();
            shown.clear();
            texts(list, rows);
            rows.forEach(row -> shown.add(row.getText().toString()));
            return shown.contains("track.gpx");
        });
        assertTrue(shown.toString(), shown.contains("routes") && shown.contains("b.GPX"));
        assertFalse(shown.toString(), shown.contains("notes.txt") || shown.contains("c.gpx.txt") || shown.contains("gpx"));

        ((View) rows.get(shown.indexOf("track.gpx")).getParent()).performClick();
        // The picker's own result code and intent are handed back, as the framework would do.
        picker.findViewById(com.nononsenseapps.filepicker.R.id.nnf_button_ok).performClick();
        shadowOf(playback).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Five markers come from the five track points across two tracks and three segments, with
        // the waypoint at latitude 9 left out. One polyline joins them in file order, so its
        // fourth point has latitude 4.
        assertEquals(5, playback.map.getMarkers().size());
        assertEquals(5, playback.map.getPolylines().get(0).getPoints().size());
        assertEquals(4, playback.map.getPolylines().get(0).getPoints().get(3).latitude, 0);
    }

    @Test
    public void startPlaysThePointsInOrderPauseKeepsThePlaceAndTrashClears() throws Exception {
        // Without a loaded track, start only shows no_track.
        click(playback, R.id.btstart_mc);
        assertEquals(playback.getString(R.string.no_track), info(playback));

        picked(new File(folder, "track.gpx"));
        click(playback, R.id.btstart_mc);
        // After at least two points, pause must hold: no new point may arrive after 100 ms of
        // sleep and an idled looper.
        waitFor(() -> pushed.size() >= 2);
        click(playback, R.id.btpause_mc);
        int played = pushed.size();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(played, pushed.size());

        // The total must be exactly 5, with latitudes 1 to 5 in order, so resuming continues from
        // where pause left off rather than starting again.
        click(playback, R.id.btstart_mc);
        waitFor(() -> playback.getString(R.string.route_finished).equals(info(playback)));
        assertEquals(5, pushed.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(i + 1, pushed.get(i).getLatitude(), 0);
        }
        // The first point's elevation of 101 becomes its altitude; the second point has no ele and
        // plays with altitude 0.
        assertEquals(101, pushed.get(0).getAltitude(), 0);
        assertEquals(0, pushed.get(1).getAltitude(), 0);

        // Stop must clear the markers, show the destroy-select drawable, and drop the track, so
        // the next start gives no_track again.
        click(playback, R.id.btstop_mc);
        assertTrue(playback.map.getMarkers().isEmpty());
        assertEquals(R.drawable.bt_destory_select,
                shadowOf(playback.findViewById(R.id.btstop_mc).getBackground()).getCreatedFromResId());
        click(playback, R.id.btstart_mc);
        assertEquals(playback.getString(R.string.no_track), info(playback));
    }

    @Test
    public void aFileThatDoesNotParseShowsAMessageAndKeepsTheTrack() throws Exception {
        // A valid track is loaded first, so the check shows that a failed parse, here a
        // non-numeric latitude, keeps the earlier five markers.
        picked(new File(folder, "track.gpx"));
        picked(write("broken.gpx", "<gpx><trk><trkseg><trkpt lat=\"north\" lon=\"1\"/></trkseg></trk></gpx>"));
        assertEquals(playback.getString(R.string.gpx_not_parsed), info(playback));
        assertEquals(5, playback.map.getMarkers().size());
    }
}
