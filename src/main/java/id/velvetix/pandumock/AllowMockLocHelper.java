package id.velvetix.pandumock;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import id.velvetix.pandumock.core2016.L;

/**
 * Turns the system's "allow mock locations" setting on around a mock push and puts back what was
 * there. Where the platform refuses the write, the setting is left alone.
 */
public class AllowMockLocHelper {

    private final ContentResolver resolver;
    private int previous;

    public AllowMockLocHelper(Context context) {
        resolver = context.getContentResolver();
    }

    public void setOnMockLocation() {
        previous = Settings.Secure.getInt(resolver, Settings.Secure.ALLOW_MOCK_LOCATION, 0);
        put(1);
    }

    public void restoreMockLocation() {
        put(previous);
    }

    private void put(int value) {
        try {
            Settings.Secure.putInt(resolver, Settings.Secure.ALLOW_MOCK_LOCATION, value);
        } catch (SecurityException e) {
            L.w("ALLOW_MOCK_LOCATION: " + e.getMessage());
        }
    }
}
