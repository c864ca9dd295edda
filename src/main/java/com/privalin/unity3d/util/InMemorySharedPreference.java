/*
 * Keeps boolean and int values in a process-wide HashMap, with change listeners modelled on
 * SharedPreferences. One lazily created instance is shared through get(), and getStaticInstance
 * returns that same object typed as Object. Every instance method is synchronized on it. Each put
 * stores the value, then calls every registered listener with the key, on the caller's thread and
 * with the lock still held.
 */
package com.privalin.unity3d.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class InMemorySharedPreference {
	private static InMemorySharedPreference prefs = null; 
	private HashMap<String, Object> values;
	private Set<OnSharedPreferenceChangeListener> listeners;
	private InMemorySharedPreference() {
		values = new HashMap<String, Object>();
		listeners = new HashSet<InMemorySharedPreference.OnSharedPreferenceChangeListener>();
	}
	
	/**
	 * Being static synchronized, this locks on the class, so two concurrent first calls cannot
	 * each create an instance.
	 */
	public synchronized static InMemorySharedPreference get() {
		if(prefs == null) {
			prefs = new InMemorySharedPreference();
		}
		return prefs;
	}
	
	public static Object getStaticInstance() {
		return get();
	}
	
	/**
	 * Because listeners is a HashSet, registering the same listener twice keeps one entry, and it
	 * is notified once per put.
	 */
	public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		listeners.add(listener);
	}
	
	public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Listeners are notified even when the stored value is unchanged.
	 */
	public synchronized void putBoolean(String key, boolean value) {
		values.put(key, value);
		for(OnSharedPreferenceChangeListener listener: listeners) {
			listener.onSharedPreferenceChanged(this, key);
		}
	}
	
	public synchronized boolean getBoolean(String key, boolean defValue) {
		// Reading a key stored with the other type fails with a ClassCastException, e.g.
		// putInt("k", 1) then getBoolean("k", false).
		return values.containsKey(key) ? ((Boolean)values.get(key)) : defValue;
	}
	
	public synchronized void putInt(String key, int value) {
		values.put(key, value);
		for(OnSharedPreferenceChangeListener listener: listeners) {
			listener.onSharedPreferenceChanged(this, key);
		}
	}
	
	public synchronized int getInt(String key, int defValue) {
		return values.containsKey(key) ? ((Integer)values.get(key)) : defValue;
	}
	
	public interface OnSharedPreferenceChangeListener {
		public void onSharedPreferenceChanged(InMemorySharedPreference sharedPreferences, String key);
	}
}
