/*
 * Builds the WindowManager params for the ad overlay: a full-width, content-high, translucent
 * window at TOP with no offset and no animation. AdsActivity calls it to add the window and on
 * every relayout, then replaces only the gravity.
 */
package com.privalin.unity3d.util;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class AdsWindowLayoutBuilder {
	public static WindowManager.LayoutParams buildDefaultParams() {
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		windowParams.y = 0;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The window takes no focus and lets touches outside it pass to the game window below. It
		// may also extend past the screen limits and stays fullscreen.
		windowParams.flags =
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
			| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		return windowParams;
	}

}
