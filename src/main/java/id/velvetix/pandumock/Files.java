package id.velvetix.pandumock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored flags and settings, read from the default preferences that the settings screen
 * writes.
 */
public class Files {

    private final SharedPreferences sp;

    public Files(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 1 for the paid full version. Nothing in the app sets it, so it stays 0 (free).
     */
    public int GetIsFullVersion() {
        return sp.getInt("IsFullVersion", 0);
    }

    public boolean GetIsExperementalModeInService() {
        return sp.getBoolean("ExperementalMode", false);
    }

    public boolean GetIsExperementalModeInActivity() {
        return sp.getBoolean("ExperementalMode", false);
    }

    public boolean GetRoundsLocationService() {
        return sp.getBoolean("RoundsLocation", false);
    }
}
