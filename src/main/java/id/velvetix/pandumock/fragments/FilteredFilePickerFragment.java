/*
 * Narrows the file picker's list so that, in the file modes, a file shows only when its extension
 * matches the first entry of GpxHelper.AVALIBLE_FORMATS. Directories, and any mode that does not
 * pick files, keep the base class's result.
 */
package id.velvetix.pandumock.fragments;

import android.support.annotation.NonNull;

import com.nononsenseapps.filepicker.FilePickerFragment;

import id.velvetix.pandumock.core2016.GpxHelper;

import java.io.File;

public class FilteredFilePickerFragment extends FilePickerFragment {

    private static final String[] EXTENSION = GpxHelper.AVALIBLE_FORMATS;

    private String getExtension(@NonNull File file) {
        // Returns the full path from the last dot on, including the dot; "/sdcard/track.gpx" gives
        // ".gpx". A path with no dot gives null. The search covers the whole path, so
        // "/my.dir/track" gives ".dir/track".
        String path = file.getPath();
        int i = path.lastIndexOf(".");
        if (i < 0) {
            return null;
        } else {
            return path.substring(i);
        }
    }

    @Override
    protected boolean isItemVisible(final File file) {
        boolean ret = super.isItemVisible(file);
        // Directories always keep the base result, so the user can still browse into folders.
        if (ret && !isDir(file) && (mode == MODE_FILE || mode == MODE_FILE_AND_DIR)) {
            String ext = getExtension(file);
            // The comparison ignores case and includes the dot, so a format entry only matches if
            // it is written with its leading dot. With an empty array, the base result stands.
            if (EXTENSION.length > 0) {
                // only the first supported format is matched
                return ext != null && EXTENSION[0].equalsIgnoreCase(ext);
            }
        }
        return ret;
    }
}
