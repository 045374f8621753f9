/*
 * A base activity that gets its user preferences from the app component in onCreate, after
 * super.onCreate; the field is null until then.
 */
package com.selnera.smartcookie.browser.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selnera.smartcookie.BrowserAppDelegate;

import preference.UserPreferences;

public class ThemableBrowserActivity extends Activity {
    public UserPreferences userPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrowserAppDelegate.getAppComponent().injectActivityBase(this);
    }
}
