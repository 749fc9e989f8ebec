package id.velvetix.pandumock.core2016;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import id.velvetix.pandumock.Files;
import id.velvetix.pandumock.MyApplication;

/**
 * Shows banner and interstitial ads unless the full-version flag equals 1. The format string comes
 * from getAdsDefault; "banner_ad", "interstitial_ad" and "both_ad" are the values tested here.
 */
public class AdsHelper {
	private final LinearLayout reklamaLayout;
	private final Activity act;
	private final MyApplication mSingleton;
	public InterstitialAd mInterstitialAd;
	public AdView adView;
	private String ADS_IS = "ads_is_";
	private String ADS_CHANGED = "ads_changed_to_";
	private final RemouteHelper mRemouteHelper;
	private final Files mFiles;
	private final PrefHelper mPrefHelper;
	private String ad_pref;
	private FirebaseAnalytics mFirebaseAnalytics;

	public AdsHelper(Activity activity, LinearLayout linearLayout) {
		act = activity;
		reklamaLayout = linearLayout;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(act);
		mSingleton = ((MyApplication) act.getApplication());
		// The interstitial lives on the application object so every activity shares one instance.
		// Later code reads it through getInterstitialAd, which uses the application field
		// directly.
		mInterstitialAd = mSingleton.sInterstitialAd;
		mRemouteHelper = new RemouteHelper(activity);
		mFiles = new Files(act);
		mPrefHelper = new PrefHelper(act);

		ad_pref = getAdsDefault();
		if (!ad_pref.equals("banner_ad"))
			prepareInterstitiall();
	}

	/**
	 * Creates the shared interstitial and starts loading it only when none exists yet. Every later
	 * call returns that same instance. It is static and built on the application, so the shared ad
	 * and its listener keep no activity or helper alive.
	 */
	private static InterstitialAd getInterstitialAd(final MyApplication mSingleton) {
		if (mSingleton.sInterstitialAd == null) {
			mSingleton.sInterstitialAd = new InterstitialAd(mSingleton);
			mSingleton.sInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			mSingleton.sInterstitialAd.loadAd(new AdRequest.Builder().build());

			mSingleton.sInterstitialAd
					.setAdListener(new AdListener() {

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							// Sends 23 on close and 22 on open; FloatButtonService stops itself on
							// 22. Reloading after close keeps a loaded ad ready for the next show.
							SendMessage(mSingleton, 23);
							mSingleton.sInterstitialAd
									.loadAd(new AdRequest.Builder().build());
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdOpened() {
							super.onAdOpened();
							SendMessage(mSingleton, 22);
						}
					});
		}
		return mSingleton.sInterstitialAd;
	}


	/**
	 * This action is the one FloatButtonService registers for, and the code travels in the "msg"
	 * extra.
	 */
	public static void SendMessage(Context context, int i) {
		Intent intent = new Intent("com.example.fakegpsrouteandlocation.ServFL");
		intent.putExtra("msg", i);
		context.sendBroadcast(intent);
	}

	private void prepareInterstitiall() {
		if (mFiles.GetIsFullVersion() != 1)
			getInterstitialAd(mSingleton);
	}

	public void showInterstitialAds() {
		Long nowTime = System.currentTimeMillis();
		Long lastShowTime = mPrefHelper.getLong("last_ads_show_time", 0L);
		Long delayBetweenAds = mRemouteHelper.getLong("delay_between_ads");

		// The stored time is written only after an ad is actually shown. With a delay of 60000 and
		// a last show at 1000, the next show is allowed from 61000. With no stored time the
		// default is 0, so the first call passes.
		if ((nowTime >= lastShowTime + delayBetweenAds)) {
			if (mFiles.GetIsFullVersion() != 1) {
				if (!ad_pref.equals("banner_ad")) {

					if (getInterstitialAd(mSingleton) != null && getInterstitialAd(mSingleton).isLoaded()) {
						getInterstitialAd(mSingleton).show();
						mPrefHelper.putLong("last_ads_show_time", nowTime);
					}

				}
			}
		}

	}

	private AdView getBannerAdView() {
		if (adView == null) {
			adView = new AdView(act);
			adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			adView.setAdSize(AdSize.SMART_BANNER);
		}
		return adView;
	}

	public void showBanner() {
		if (mFiles.GetIsFullVersion() != 1) {
			if (ad_pref.equals("both_ad") || ad_pref.equals("banner_ad")) {
				if (reklamaLayout != null) {
					reklamaLayout.setVisibility(View.VISIBLE);
					// Each call adds the banner view to the layout again; destroyBanner is what
					// removes it.
					reklamaLayout.addView(getBannerAdView());

					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
			}
		}
	}

	public void destroyAds() {
		destroyBanner();
	}

	public void destroyBanner() {
		reklamaLayout.setVisibility(View.GONE);
		if (adView != null) {
			adView.destroy();
		}
		reklamaLayout.removeAllViews();
		// Clearing the field makes the next showBanner build a fresh AdView.
		adView = null;
	}

	public void pauseAds() {
		if (adView != null) {
			adView.pause();
		}
	}

	public void resumeAds() {
		if (mFiles.GetIsFullVersion() != 1) {
			// The format is re-read on resume because the remote default or the "AdFormat"
			// preference may have changed. The banner is torn down when the format switches to
			// interstitial only, and built when none exists yet.
			ad_pref = getAdsDefault();
			if (adView != null) {
				adView.resume();
				if (ad_pref.equals("interstitial_ad"))
					destroyBanner();
			} else {
				if (ad_pref.equals("both_ad") || ad_pref.equals("banner_ad"))
					showBanner();
			}

			if (!ad_pref.equals("banner_ad"))
				prepareInterstitiall();
		}
	}

	/**
	 * A stored "AdFormat" preference overrides the remote "default_ads". Each call logs an event,
	 * plus a second one when the two differ.
	 */
	private String getAdsDefault() {
		String defAds = mRemouteHelper.getString("default_ads");
		String result = mPrefHelper.getString("AdFormat", defAds, true);

		mFirebaseAnalytics.logEvent(ADS_IS + result, new Bundle());

		if (!defAds.equals(result)) {
			mFirebaseAnalytics.logEvent(ADS_CHANGED + result, new Bundle());
		}
		return result;
	}

}
