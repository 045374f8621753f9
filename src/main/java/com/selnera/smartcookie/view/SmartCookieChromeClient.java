/*
 * WebChromeClient subclass holding a favicon model, preferences, a WebRTC permissions model and a
 * disk scheduler in public fields; its constructor passes it to injectSmartCookieChromeClient to
 * fill them.
 */
package com.selnera.smartcookie.view;

import android.webkit.WebChromeClient;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.view.webrtc.WebRtcPermissionsModel;

import favicon.FaviconModel;

import io.reactivex.Scheduler;

import preference.UserPreferences;

public class SmartCookieChromeClient extends WebChromeClient {
    public FaviconModel faviconModel;
    public UserPreferences userPreferences;
    public WebRtcPermissionsModel webRtcPermissionsModel;
    public Scheduler diskScheduler;

    public SmartCookieChromeClient() {
        BrowserAppDelegate.getAppComponent().injectSmartCookieChromeClient(this);
    }
}
