/*
 * Holds preferences, a dialog builder, proxy utilities, a network connectivity model and database
 * and main schedulers in public fields; its constructor passes it to injectSmartCookieView to fill
 * them.
 */
package com.selnera.smartcookie.view;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.dialog.LightningDialogBuilder;
import com.selnera.smartcookie.network.NetworkConnectivityModel;

import io.reactivex.Scheduler;

import preference.UserPreferences;

import utils.ProxyUtils;

public class SmartCookieView {
    public UserPreferences userPreferences;
    public LightningDialogBuilder dialogBuilder;
    public ProxyUtils proxyUtils;
    public Scheduler databaseScheduler;
    public Scheduler mainScheduler;
    public NetworkConnectivityModel networkConnectivityModel;

    public SmartCookieView() {
        BrowserAppDelegate.getAppComponent().injectSmartCookieView(this);
    }
}
