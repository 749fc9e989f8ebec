package id.velvetix.pandumock;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen; it writes the default preferences that the app reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
