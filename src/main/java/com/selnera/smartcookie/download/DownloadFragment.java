/*
 * Fragment whose public fields are filled from outside by the app component's
 * injectDownloadFragment when it attaches to a context.
 */
package com.selnera.smartcookie.download;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.dialog.LightningDialogBuilder;

import downloads.DownloadsDatabase;

import log.Logger;

import preference.UserPreferences;

public class DownloadFragment extends Fragment {
    /**
     * None of these fields is final, and all stay unset until onAttach runs; code that reads them
     * earlier sees null.
     */
    public UserPreferences userPreferences;
    public DownloadHandler downloadHandler;
    public DownloadsDatabase downloadsModel;
    public Logger logger;
    public LightningDialogBuilder dialogBuilder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens on every attach, after the base onAttach.
        BrowserAppDelegate.getAppComponent().injectDownloadFragment(this);
    }
}
