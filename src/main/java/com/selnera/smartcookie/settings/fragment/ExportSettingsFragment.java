/*
 * Fragment that, once super.onAttach has run, passes itself to injectExportSettings to fill its
 * bookmark database, the Netscape and legacy bookmark importers, tab manager, application, logger
 * and two schedulers.
 */
package com.selnera.smartcookie.settings.fragment;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

import bookmark.BookmarkDatabase;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.browser.TabsManager;

import importer.LegacyBookmarkImporter;
import importer.NetscapeBookmarkImporter;

import io.reactivex.Scheduler;

import log.Logger;

public class ExportSettingsFragment extends Fragment {
    public BookmarkDatabase bookmarkRepository;
    public Application application;
    public TabsManager tabsManager;
    public NetscapeBookmarkImporter netscapeBookmarkImporter;
    public LegacyBookmarkImporter legacyBookmarkImporter;
    /**
     * Two schedulers of the same type, told apart only by name: one for database work, one for the
     * main thread.
     */
    public Scheduler databaseScheduler;
    public Scheduler mainScheduler;
    public Logger logger;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BrowserAppDelegate.getAppComponent().injectExportSettings(this);
    }
}
