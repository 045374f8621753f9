/*
 * Activity that, right after super.onCreate, passes itself to the app component's
 * injectSettingsActivity so its userPreferences field can be filled.
 */
package com.selnera.smartcookie.settings.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selnera.smartcookie.BrowserAppDelegate;

import preference.UserPreferences;

public class SettingsActivity extends Activity {
    public UserPreferences userPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrowserAppDelegate.getAppComponent().injectSettingsActivity(this);
    }
}
