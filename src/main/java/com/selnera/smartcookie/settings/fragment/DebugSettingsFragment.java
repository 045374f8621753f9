/*
 * Fragment that, once super.onAttach has run, passes itself to the app component's
 * injectDebugSettings so its developerPreferences field can be filled.
 */
package com.selnera.smartcookie.settings.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selnera.smartcookie.BrowserAppDelegate;

import preference.DeveloperPreferences;

public class DebugSettingsFragment extends Fragment {
    public DeveloperPreferences developerPreferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BrowserAppDelegate.getAppComponent().injectDebugSettings(this);
    }
}
