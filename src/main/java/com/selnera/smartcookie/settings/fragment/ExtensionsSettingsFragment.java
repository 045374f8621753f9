/*
 * Fragment that, once super.onAttach has run, passes itself to injectExtensionsSettings to fill
 * its preferences, the extensions database and the database and main schedulers.
 */
package com.selnera.smartcookie.settings.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selnera.smartcookie.BrowserAppDelegate;

import extensions.ExtensionsDatabase;

import io.reactivex.Scheduler;

import preference.UserPreferences;

public class ExtensionsSettingsFragment extends Fragment {
    public UserPreferences userPreferences;
    public ExtensionsDatabase extensionsDatabase;
    public Scheduler databaseScheduler;
    public Scheduler mainScheduler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BrowserAppDelegate.getAppComponent().injectExtensionsSettings(this);
    }
}
