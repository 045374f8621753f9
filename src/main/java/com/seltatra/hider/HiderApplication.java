/*
 * Runs the app-wide setup in onCreate, in order: context provider, language, browser delegate with
 * its dependency graph, then GProcessClient.
 */
package com.seltatra.hider;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.seltatra.commons.utils.LanguageUtils;
import com.seltatra.gaia.client.GProcessClient;

import appcontext.AppContextProvider;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.di.DaggerAppComponent;

import device.BuildInfo;

/**
 * The app's start: sets up what the app needs once.
 */
public class HiderApplication extends Application {

    public BrowserAppDelegate browserAppDelegate;

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first: code such as WallpaperViewModel and HiderPreferenceUtils reads the context
        // through AppContextProvider.get().
        AppContextProvider.init(this);
        LanguageUtils.applyLanguage(this);
        // A debug build is told apart by FLAG_DEBUGGABLE in the app's own flags, passed to
        // BuildInfo as a boolean.
        browserAppDelegate = new BrowserAppDelegate(DaggerAppComponent.builder().application(this)
                .buildInfo(new BuildInfo((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)).build());
        GProcessClient.init(this);
    }
}
