/*
 * Checks the default banner layout params: a full-width window as tall as its content, at the top,
 * translucent, and flagged so it neither takes focus nor holds touches that fall outside it.
 */
package com.privalin.unity3d.util;

import static org.junit.Assert.assertEquals;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsWindowLayoutBuilderTest {
	@Test
	public void defaultParamsMakeFullWidthTopBannerThatLetsTouchesReachTheGame() {
		LayoutParams params = AdsWindowLayoutBuilder.buildDefaultParams();
		assertEquals(LayoutParams.MATCH_PARENT, params.width);
		assertEquals(LayoutParams.WRAP_CONTENT, params.height);
		assertEquals(Gravity.TOP, params.gravity);
		int touchThrough = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Masking first checks that both touch flags are set while allowing any other flags.
		assertEquals(touchThrough, params.flags & touchThrough);
		assertEquals(PixelFormat.TRANSLUCENT, params.format);
	}
}
