package id.velvetix.pandumock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.Utils;

import id.velvetix.pandumock.core2016.GpxHelper;
import id.velvetix.pandumock.fragments.ChooseFileFragment;

import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;

import java.io.File;
import java.util.List;

/**
 * Plays back a GPX track: Import picks a .gpx file and draws its track; Start pushes its points in
 * order; Stop (the trash button) clears it.
 */
public class PlaybackActivity extends MapScreenActivity implements ChooseFileFragment.OnClickDownloadListerner {

    private static final int PICK_GPX = 1;

    private volatile List<TrackPoint> track;
    /** Index of the next point to play. */
    private int next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttons.prepareForPlayback();
    }

    @Override
    public void onMapClick(LatLng point) {
    }

    @Override
    public void onImportClick() {
        new ChooseFileFragment().show(getSupportFragmentManager(), "choose_file");
    }

    @Override
    public void onClickDownload() {
        Intent pick = new Intent(this, GpxFilePickerActivity.class)
                .putExtra(AbstractFilePickerActivity.EXTRA_MODE, AbstractFilePickerActivity.MODE_FILE)
                .putExtra(AbstractFilePickerActivity.EXTRA_START_PATH,
                        Environment.getExternalStorageDirectory().getPath());
        startActivityForResult(pick, PICK_GPX);
    }

    @Override
    public void onClickCancel() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_GPX && resultCode == RESULT_OK) {
            showTrack(Utils.getFileForUri(data.getData()));
        }
    }

    private void showTrack(File file) {
        Gpx gpx = GpxHelper.importFile(file);
        if (gpx == null) {
            infoLabel.show(getString(R.string.gpx_not_parsed));
            return;
        }
        track = GpxHelper.extractTrackPoints(gpx);
        next = 0;
        map.clear();
        map.addPolyline(GpxHelper.extractPolyline(gpx));
        for (MarkerOptions point : GpxHelper.extractMapPoints(gpx)) {
            map.addMarker(point);
        }
    }

    @Override
    protected boolean prepareMove() {
        if (track == null || track.isEmpty()) {
            infoLabel.show(getString(R.string.no_track));
            return false;
        }
        if (next >= track.size()) {
            next = 0;
        }
        if (next == 0) {
            spoofer.setPassDistanceInM(0);
        }
        return true;
    }

    @Override
    protected boolean step() {
        if (next >= track.size()) {
            return false;
        }
        spoofer.moveTo(track.get(next++));
        return true;
    }

    @Override
    protected String progressText() {
        return getString(R.string.track_point, next, track.size(), spoofer.getPassDistanceInM());
    }

    @Override
    protected void onStopped() {
        track = null;
        next = 0;
        map.clear();
    }
}
