/*
 * A plain JUnit test of the static store with no Robolectric. get() and getStaticInstance() must
 * return the same object, and unset keys return the given default. Each put calls every registered
 * listener once with the changed key, and an unregistered listener hears nothing more while puts
 * still store their values.
 */
package com.privalin.unity3d.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class InMemorySharedPreferenceTest {
	@Test
	public void oneStoreReadsWithDefaultsAndTellsEachListenerOncePerPutUntilUnregistered() {
		InMemorySharedPreference store = InMemorySharedPreference.get();
		assertSame(store, InMemorySharedPreference.getStaticInstance());
		assertEquals(7, store.getInt("unset", 7));
		assertTrue(store.getBoolean("unset", true));
		List<String> told = new ArrayList<String>();
		InMemorySharedPreference.OnSharedPreferenceChangeListener listener = (prefs, key) -> told.add(key);
		store.registerOnSharedPreferenceChangeListener(listener);
		// Registering the same listener twice still gives one call per put: "lives" appears once
		// in told.
		store.registerOnSharedPreferenceChangeListener(listener);
		store.putInt("lives", 3);
		store.putBoolean("sound", false);
		store.unregisterOnSharedPreferenceChangeListener(listener);
		// After unregistering, this put is not reported, but getInt below still sees the new value
		// 2.
		store.putInt("lives", 2);
		assertEquals(Arrays.asList("lives", "sound"), told);
		assertEquals(2, store.getInt("lives", 0));
		assertFalse(store.getBoolean("sound", true));
	}
}
