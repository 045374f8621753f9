package com.seltatra.hider;

import android.app.Application;

import com.seltatra.gaia.client.GProcessClient;

import appcontext.AppContextProvider;

/**
 * The app's start: sets up what the app needs once.
 */
public class HiderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextProvider.init(this);
        GProcessClient.init(this);
    }
}
