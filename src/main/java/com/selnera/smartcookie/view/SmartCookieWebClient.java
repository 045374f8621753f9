/*
 * WebViewClient subclass whose constructor passes it to injectSmartCookieWebClient to fill its
 * public fields. These are proxy utilities, preferences, SSL warning preferences, the session
 * allow-list, a logger, the extensions database with a scheduler, and a set of script objects.
 */
package com.selnera.smartcookie.view;

import android.webkit.WebViewClient;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.adblock.allowlist.SessionAllowListModel;
import com.selnera.smartcookie.ssl.SslWarningPreferences;

import extensions.ExtensionsDatabase;

import io.reactivex.Scheduler;

import js.AnimationJs;
import js.BlockAllJs;
import js.ConfigurationJs;
import js.HorizontalJs;
import js.VerticalJs;
import js.VisibilityApiJs;
import js.VisibilityStateJs;
import js.WebRtcJs;

import log.Logger;

import preference.UserPreferences;

import utils.ProxyUtils;

public class SmartCookieWebClient extends WebViewClient {
    public ProxyUtils proxyUtils;
    public UserPreferences userPreferences;
    public SslWarningPreferences sslWarningPreferences;
    public SessionAllowListModel allowListModel;
    public Logger logger;
    /**
     * Eight script objects from the js package, one field for each type.
     */
    public ConfigurationJs configurationJs;
    public AnimationJs animationJs;
    public HorizontalJs horizontalJs;
    public VerticalJs verticalJs;
    public BlockAllJs blockAllJs;
    public WebRtcJs webRtcJs;
    public VisibilityApiJs visibilityApiJs;
    public VisibilityStateJs visibilityStateJs;
    /**
     * The extensions database and the database scheduler are filled side by side.
     */
    public ExtensionsDatabase extensionsDatabase;
    public Scheduler databaseScheduler;

    public SmartCookieWebClient() {
        BrowserAppDelegate.getAppComponent().injectSmartCookieWebClient(this);
    }
}
