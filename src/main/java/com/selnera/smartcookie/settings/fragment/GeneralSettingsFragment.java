/*
 * Fragment that, once super.onAttach has run, passes itself to injectGeneralSettings to fill its
 * preferences and a SearchEngineProvider, the same type SuggestionsAdapter receives.
 */
package com.selnera.smartcookie.settings.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.search.SearchEngineProvider;

import preference.UserPreferences;

public class GeneralSettingsFragment extends Fragment {
    public SearchEngineProvider searchEngineProvider;
    public UserPreferences userPreferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BrowserAppDelegate.getAppComponent().injectGeneralSettings(this);
    }
}
