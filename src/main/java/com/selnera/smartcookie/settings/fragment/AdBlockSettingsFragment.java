/*
 * Fragment that, once super.onAttach has run, passes itself to injectAdBlockSettings to fill its
 * preferences, the bloom-filter ad blocker and its main and disk schedulers.
 */
package com.selnera.smartcookie.settings.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.adblock.BloomFilterAdBlocker;

import io.reactivex.Scheduler;

import preference.UserPreferences;

public class AdBlockSettingsFragment extends Fragment {
    public UserPreferences userPreferences;
    public Scheduler mainScheduler;
    public Scheduler diskScheduler;
    public BloomFilterAdBlocker bloomFilterAdBlocker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BrowserAppDelegate.getAppComponent().injectAdBlockSettings(this);
    }
}
