/*
 * Fragment that, once super.onAttach has run, passes itself to injectPrivacySettings to fill the
 * history database, held here as historyModel, plus preferences and database and main schedulers.
 */
package com.selnera.smartcookie.settings.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selnera.smartcookie.BrowserAppDelegate;

import history.HistoryDatabase;

import io.reactivex.Scheduler;

import preference.UserPreferences;

public class PrivacySettingsFragment extends Fragment {
    public HistoryDatabase historyModel;
    public UserPreferences userPreferences;
    public Scheduler databaseScheduler;
    public Scheduler mainScheduler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BrowserAppDelegate.getAppComponent().injectPrivacySettings(this);
    }
}
