/*
 * Keeps the user preferences, tab manager and session allow-list model in public fields it never
 * sets; the constructor hands itself to the app component's injectPopUp to fill them.
 */
package com.selnera.smartcookie.popup;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.adblock.allowlist.SessionAllowListModel;
import com.selnera.smartcookie.browser.TabsManager;

import preference.UserPreferences;

public class PopUpClass {
    public UserPreferences userPreferences;
    public TabsManager tabsManager;
    public SessionAllowListModel allowListModel;

    public PopUpClass() {
        BrowserAppDelegate.getAppComponent().injectPopUp(this);
    }
}
