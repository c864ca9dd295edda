/*
 * Shows a banner ad over the Unity player in a separate overlay window added through the
 * WindowManager. onCreate adds a FrameLayout window with default params and puts one AdView in it,
 * and onDestroy removes both. The window's visibility comes from the shared in-memory store, and
 * its gravity comes from that store or else from the default SharedPreferences. While the activity
 * is resumed, listeners on both stores post updateAdsLayout to a Handler whenever an ad key
 * changes. That call rebuilds the window params and re-applies them.
 */
package com.privalin.unity3d;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bugsense.trace.BugSenseHandler;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.privalin.unity3d.util.AdsWindowLayoutBuilder;
import com.privalin.unity3d.util.InMemorySharedPreference;
import com.unity3d.player.UnityPlayerActivity;

public class AdsActivity extends UnityPlayerActivity {
	private static final String TAG = "AdsActivity";
	private AdView adView;
	private InMemorySharedPreference prefs;
	private ViewGroup layout;
	private SharedPreferences sharedPrefs;
	private Handler handler;
	/**
	 * putBoolean and putInt call this on whatever thread wrote the value, while the store's lock
	 * is held. So the relayout is posted to the handler made in onCreate rather than run here.
	 * Only the visibility and gravity keys trigger it.
	 */
	private InMemorySharedPreference.OnSharedPreferenceChangeListener preferenceChangeListener = new InMemorySharedPreference.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(
				InMemorySharedPreference sharedPreferences, String key) {
			if(key.equals("__adsVisible") || key.equals("__adsGravity")) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						updateAdsLayout();					
					}
				});
			}
		}
	};
	/**
	 * The default SharedPreferences only supply the fallback gravity used when the in-memory store
	 * has none. Visibility is never read from them, so only the gravity key is watched here.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener gravityPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			if(key.equals("__adsGravity")) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						updateAdsLayout();					
					}
				});
			}
		}
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		prefs = InMemorySharedPreference.get();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		handler = new Handler();
		
		// The overlay window must exist before initAds, which adds the AdView to it. It keeps the
		// builder's TOP gravity until onResume first calls updateAdsLayout.
		layout = new FrameLayout(this);
		getWindowManager().addView(layout, AdsWindowLayoutBuilder.buildDefaultParams());
		initAds();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The window is removed first; destroyAds then detaches the AdView from the layout and
		// drops the reference.
		getWindowManager().removeView(layout);
		destroyAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the current values once, because the listeners are unregistered while paused and
		// miss any change made then.
		updateAdsLayout();
		prefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
		sharedPrefs.registerOnSharedPreferenceChangeListener(gravityPreferenceChangeListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		prefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
		sharedPrefs.unregisterOnSharedPreferenceChangeListener(gravityPreferenceChangeListener);
	}
	
	private AdRequest buildAdRequest() {
		AdRequest result = new AdRequest();
		LocationManager locMan = (LocationManager)getSystemService(LOCATION_SERVICE);
		// Only the network provider's cached fix is used; with none, the request is sent without a
		// location.
		Location lastKnownLocation = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (lastKnownLocation != null) result.setLocation(lastKnownLocation);
		return result;
	}
	
	private AdSize getAdSize() {
		return AdSize.BANNER;
	}
	
	private void initAds() {
		// Keeps at most one AdView; destroyAds resets the field to null so a later call could
		// build another.
		if(adView == null ) {
			String admobId;
			try {
				// Reads "__admob_app_id" from this activity's manifest meta-data. If the activity
				// can't be found, the checked exception becomes an IllegalStateException asking
				// for that entry.
				admobId = getPackageManager().getActivityInfo(new ComponentName(this, AdsActivity.class), PackageManager.GET_META_DATA).metaData.getString("__admob_app_id");
			} catch (PackageManager.NameNotFoundException e) {
				throw new IllegalStateException("Please provide __admob_app_id in activity meta-data");
			}
			adView = new AdView(this, getAdSize(), admobId);
			adView.loadAd(buildAdRequest());
			// Centres the banner horizontally in the full-width overlay, whose height wraps the
			// banner.
			adView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
			layout.addView(adView);
		}
	}
	
	private void destroyAds() {
		if(adView != null) {
			layout.removeView(adView);
			adView.destroy();
			adView = null;
		}
	}
	
	private void updateAdsLayout() {
		boolean adsVisible = prefs.getBoolean("__adsVisible", true);
		layout.setVisibility(adsVisible ? View.VISIBLE : View.GONE);
		// Params are rebuilt on each call, so only the stored gravity differs from the defaults.
		// The game's gravity in the in-memory store comes first, then the default SharedPreferences'
		// one; without either it is BOTTOM, not the TOP set by the builder.
		WindowManager.LayoutParams params = AdsWindowLayoutBuilder.buildDefaultParams();
		params.gravity = prefs.getInt("__adsGravity", sharedPrefs.getInt("__adsGravity", Gravity.BOTTOM));
		getWindowManager().updateViewLayout(layout, params);
	}
}
