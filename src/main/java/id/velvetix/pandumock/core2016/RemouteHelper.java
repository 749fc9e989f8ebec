package id.velvetix.pandumock.core2016;

import android.app.Activity;

/**
 * The remote config values. The remote-config service can't be reached here, so they come from
 * the defaults that the app ships in res/values/remote_defaults.xml.
 */
public class RemouteHelper {

    private final Activity act;

    public RemouteHelper(Activity activity) {
        act = activity;
    }

    public String getString(String key) {
        return act.getString(act.getResources().getIdentifier(key, "string", act.getPackageName()));
    }

    public Long getLong(String key) {
        return Long.valueOf(getString(key));
    }
}
