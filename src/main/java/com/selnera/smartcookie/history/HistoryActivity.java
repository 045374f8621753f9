/*
 * Activity whose public preference, dialog builder and history fields are set by the app component
 * during onCreate.
 */
package com.selnera.smartcookie.history;

import android.app.Activity;
import android.os.Bundle;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.dialog.LightningDialogBuilder;

import history.HistoryDatabase;

import preference.UserPreferences;

public class HistoryActivity extends Activity {
    /**
     * Not final, and null until injectHistoryActivity runs after super.onCreate.
     */
    public UserPreferences userPreferences;
    public LightningDialogBuilder bookmarksDialogBuilder;
    public HistoryDatabase historyModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate so platform setup comes before injection.
        BrowserAppDelegate.getAppComponent().injectHistoryActivity(this);
    }
}
