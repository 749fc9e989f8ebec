package id.velvetix.pandumock.core2016;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * The app's own stored values, and (getString with fromSettings) the settings screen's.
 */
public class PrefHelper {

    private static final String PREF_NAME = "core2016";

    private final SharedPreferences prefs;
    private final SharedPreferences settings;
    private final Gson gson = new Gson();

    public PrefHelper(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue, boolean fromSettings) {
        return (fromSettings ? settings : prefs).getString(key, defValue);
    }

    /**
     * null when nothing is stored under the key.
     */
    public <T> T getJSON(String key, Class<T> type) {
        return gson.fromJson(prefs.getString(key, null), type);
    }

    public void putJSON(String key, Object value) {
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }
}
