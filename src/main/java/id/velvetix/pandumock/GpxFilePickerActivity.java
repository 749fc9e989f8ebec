package id.velvetix.pandumock;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.AbstractFilePickerFragment;

import id.velvetix.pandumock.fragments.FilteredFilePickerFragment;

import java.io.File;

/**
 * The file picker of the playback screen: it lists folders and .gpx files only.
 */
public class GpxFilePickerActivity extends AbstractFilePickerActivity<File> {

    @Override
    protected AbstractFilePickerFragment<File> getFragment(String startPath, int mode, boolean allowMultiple,
            boolean allowCreateDir, boolean allowExistingFile, boolean singleClick) {
        FilteredFilePickerFragment fragment = new FilteredFilePickerFragment();
        fragment.setArgs(startPath, mode, allowMultiple, allowCreateDir, allowExistingFile, singleClick);
        return fragment;
    }
}
