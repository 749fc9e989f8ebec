/*
 * Extends MultiDexApplication and carries a public InterstitialAd field; onCreate only runs the
 * parent's startup.
 */
package id.velvetix.pandumock;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.ads.InterstitialAd;

public class MyApplication extends MultiDexApplication {

    public InterstitialAd sInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
