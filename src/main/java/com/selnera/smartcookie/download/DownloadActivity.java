/*
 * Activity that passes itself to the app component for injection once its own onCreate starts.
 */
package com.selnera.smartcookie.download;

import android.app.Activity;
import android.os.Bundle;

import com.selnera.smartcookie.BrowserAppDelegate;

public class DownloadActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes after super.onCreate, so the base Activity setup is finished before injection.
        BrowserAppDelegate.getAppComponent().injectDownloadActivity(this);
    }
}
