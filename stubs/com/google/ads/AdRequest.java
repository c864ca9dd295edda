/*
 * Unlike the AdMob SDK, this request keeps only a location.
 */
package com.google.ads;

import android.location.Location;

/**
 * Stand-in for the AdMob SDK's ad request: it holds the location that the ad may be aimed at.
 */
public class AdRequest {
	Location location;

	public void setLocation(Location location) {
		this.location = location;
	}
}
