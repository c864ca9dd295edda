package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the AdMob SDK's banner view: a solid placeholder of the ad's size that logs what it
 * is asked to load. No network.
 */
public class AdView extends View {
	private static final String TAG = "AdView";
	private final AdSize size;
	private final String adUnitId;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
		this.adUnitId = adUnitId;
		setBackgroundColor(Color.rgb(255, 193, 7));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize(Math.round(size.width * density), widthMeasureSpec),
				resolveSize(Math.round(size.height * density), heightMeasureSpec));
	}

	/**
	 * Unlike the SDK, no ad is requested; the logged unit id and location are what AdsActivityTest
	 * matches.
	 */
	public void loadAd(AdRequest request) {
		Location location = request.location;
		Log.i(TAG, "loadAd " + adUnitId + (location == null ? " without location"
				: " at " + location.getLatitude() + "," + location.getLongitude()));
	}

	public void destroy() {
		Log.i(TAG, "destroy " + adUnitId);
	}
}
