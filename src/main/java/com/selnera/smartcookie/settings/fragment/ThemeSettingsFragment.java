/*
 * Fragment that, once super.onAttach has run, passes itself to the app component's
 * injectThemeSettings so its userPreferences field can be filled.
 */
package com.selnera.smartcookie.settings.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selnera.smartcookie.BrowserAppDelegate;

import preference.UserPreferences;

public class ThemeSettingsFragment extends Fragment {
    public UserPreferences userPreferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BrowserAppDelegate.getAppComponent().injectThemeSettings(this);
    }
}
