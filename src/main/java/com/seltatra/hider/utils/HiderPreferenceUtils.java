/*
 * Each Pref pairs a key and default with its own listener map; setValue stores the value and then
 * calls that map's listeners itself, with no preferences change listener involved.
 */
package com.seltatra.hider.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import appcontext.AppContextProvider;
import observer.Listener;

/**
 * The app's stored settings. Each one is read and written through {@code get(context)}; a new
 * listener is told the current value, and a change is told to its listeners while their owner is
 * not destroyed.
 */
public final class HiderPreferenceUtils {

	public static final Pref<Boolean> hiderSwitch1 = new Pref<>("hider_switch_1", false);
	public static final Pref<Boolean> hiderSwitch2 = new Pref<>("hider_switch_2", false);
	public static final Pref<Boolean> hiderZSwitch = new Pref<>("hider_z_switch", false);
	public static final Pref<Boolean> allowScreenshot = new Pref<>("allow_screenshot", true);
	public static final Pref<Boolean> miveLio = new Pref<>("mive_lio", false);
	public static final Pref<Boolean> showRateUs = new Pref<>("show_rate_us", true);
	/** The chosen language id; empty for the device's language. */
	public static final Pref<String> language = new Pref<>("language", "");

	public static final class Pref<T> {
		private final String key;
		private final T defaultValue;
		/**
		 * Keyed by listener, so adding the same listener again only replaces its owner;
		 * LinkedHashMap calls listeners in the order they were first added.
		 */
		private final Map<Listener<T>, LifecycleOwner> listeners = new LinkedHashMap<>();

		Pref(String key, T defaultValue) {
			this.key = key;
			this.defaultValue = defaultValue;
		}

		public Value get(Context context) {
			// Every Pref shares one file; each call makes a new Value that caches nothing.
			return new Value(context.getSharedPreferences("hider_prefs", Context.MODE_PRIVATE));
		}

		public synchronized void addListener(LifecycleOwner owner, Listener<T> listener) {
			listeners.put(listener, owner);
			listener.onChanged(get(AppContextProvider.get().getContext()).getValue());
		}

		public synchronized void removeListener(Listener<T> listener) {
			listeners.remove(listener);
		}

		private void notifyListeners(T value) {
			ArrayList<Map.Entry<Listener<T>, LifecycleOwner>> entries;
			synchronized (this) {
				// Listeners are copied under the lock and called outside it, so a listener may
				// remove itself or add another without a ConcurrentModificationException.
				entries = new ArrayList<>(listeners.entrySet());
			}
			for (Map.Entry<Listener<T>, LifecycleOwner> entry : entries) {
				// A destroyed owner is skipped, but its entry stays until removeListener is
				// called.
				if (entry.getValue().getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
					entry.getKey().onChanged(value);
				}
			}
		}

		public final class Value {
			private final SharedPreferences prefs;

			Value(SharedPreferences prefs) {
				this.prefs = prefs;
			}

			@SuppressWarnings("unchecked")
			public T getValue() {
				// getAll gives null for a missing key, hence the default; the cast is unchecked,
				// so a wrong stored type fails only where the caller uses the value.
				Object value = prefs.getAll().get(key);
				return value == null ? defaultValue : (T) value;
			}

			public void setValue(T value) {
				SharedPreferences.Editor editor = prefs.edit();
				// Anything other than Boolean goes through putString; a non-String value fails at
				// this cast.
				if (value instanceof Boolean) {
					editor.putBoolean(key, (Boolean) value);
				} else {
					editor.putString(key, (String) value);
				}
				editor.apply();
				// Listeners are told on the caller's thread, right after apply.
				notifyListeners(value);
			}
		}
	}
}
