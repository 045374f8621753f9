/*
 * A Dagger component for the browser, scoped @Singleton and built from AppModule. The Builder
 * takes the Application and BuildInfo as bound instances, so both can be requested anywhere in the
 * graph. Each inject method fills the injectable members of the object passed in. BrowserActivity
 * calls its method from onCreate, while TabModel, BookmarksDrawerView and BrowserAppDelegate call
 * theirs from their constructors.
 */
package com.selnera.smartcookie.di;

import android.app.Application;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.adblock.BloomFilterAdBlocker;
import com.selnera.smartcookie.adblock.NoOpAdBlocker;
import com.selnera.smartcookie.browser.TabModel;
import com.selnera.smartcookie.browser.activity.BrowserActivity;
import com.selnera.smartcookie.browser.activity.ThemableBrowserActivity;
import com.selnera.smartcookie.browser.bookmarks.BookmarksDrawerView;
import com.selnera.smartcookie.dialog.LightningDialogBuilder;
import com.selnera.smartcookie.download.DownloadActivity;
import com.selnera.smartcookie.download.DownloadFragment;
import com.selnera.smartcookie.history.HistoryActivity;
import com.selnera.smartcookie.popup.PopUpClass;
import com.selnera.smartcookie.reading.activity.ReadingActivity;
import com.selnera.smartcookie.search.SuggestionsAdapter;
import com.selnera.smartcookie.settings.activity.SettingsActivity;
import com.selnera.smartcookie.settings.fragment.AdBlockSettingsFragment;
import com.selnera.smartcookie.settings.fragment.AdvancedSettingsFragment;
import com.selnera.smartcookie.settings.fragment.BaseSettingsFragment;
import com.selnera.smartcookie.settings.fragment.DebugSettingsFragment;
import com.selnera.smartcookie.settings.fragment.DisplaySettingsFragment;
import com.selnera.smartcookie.settings.fragment.DrawerSettingsFragment;
import com.selnera.smartcookie.settings.fragment.ExportSettingsFragment;
import com.selnera.smartcookie.settings.fragment.ExtensionsSettingsFragment;
import com.selnera.smartcookie.settings.fragment.GeneralSettingsFragment;
import com.selnera.smartcookie.settings.fragment.HomepageSettingsFragment;
import com.selnera.smartcookie.settings.fragment.ParentalControlSettingsFragment;
import com.selnera.smartcookie.settings.fragment.PrivacySettingsFragment;
import com.selnera.smartcookie.settings.fragment.ThemeSettingsFragment;
import com.selnera.smartcookie.view.SmartCookieChromeClient;
import com.selnera.smartcookie.view.SmartCookieView;
import com.selnera.smartcookie.view.SmartCookieWebClient;

import dagger.BindsInstance;
import dagger.Component;

import device.BuildInfo;

import dialogs.BaseDialogFragment;

import javax.inject.Singleton;

/**
 * The browser's component: hands the graph's objects to the browser's activities, fragments and views.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        @BindsInstance
        Builder buildInfo(BuildInfo buildInfo);

        AppComponent build();
    }

    NoOpAdBlocker provideAdBlocker();

    /**
     * Builds a BloomFilterAdBlocker with all seven of its dependencies resolved from the graph,
     * including the Application bound through the Builder.
     */
    BloomFilterAdBlocker provideBloomFilterAdBlocker();

    /**
     * Fills the userPreferences field of a ThemableBrowserActivity; it is called from that
     * activity's onCreate.
     */
    void injectActivityBase(ThemableBrowserActivity activityBase);

    void injectBookmarksDrawerView(BookmarksDrawerView bookmarksDrawer);

    /**
     * Fills every public field of BrowserActivity, from preferences and databases to schedulers
     * and page factories.
     */
    void injectBrowserActivity(BrowserActivity activity);

    void injectHistoryActivity(HistoryActivity activity);

    void injectDownloadActivity(DownloadActivity activity);

    void injectReadingActivity(ReadingActivity activity);

    void injectSettingsActivity(SettingsActivity activity);

    void injectSmartCookieChromeClient(SmartCookieChromeClient smartCookieChromeClient);

    void injectSmartCookieWebClient(SmartCookieWebClient smartCookieWebClient);

    void injectSuggestionsAdapter(SuggestionsAdapter suggestionsAdapter);

    /**
     * Called from TabModel's own constructor, so it runs while that TabModel is still being built,
     * after its two final fields have been set.
     */
    void injectTabModel(TabModel tabModel);

    /**
     * Called from the BrowserAppDelegate constructor right after the static component is stored,
     * so getAppComponent already works during this injection.
     */
    void injectBrowserAppDelegate(BrowserAppDelegate browserAppDelegate);

    void injectSmartCookieView(SmartCookieView smartCookieView);

    void injectPopUp(PopUpClass popUp);

    void injectLightningDialogBuilder(LightningDialogBuilder lightningDialogBuilder);

    void injectDialogFragment(BaseDialogFragment dialogFragment);

    /**
     * Dagger members injection works on the declared parameter type. Injecting a subclass through
     * this base method would fill only BaseSettingsFragment's members, which is why each settings
     * fragment below has its own method.
     */
    void injectPreferenceFragment(BaseSettingsFragment preferenceFragment);

    void injectGeneralSettings(GeneralSettingsFragment generalSettingsFragment);

    void injectPrivacySettings(PrivacySettingsFragment privacySettingsFragment);

    void injectHomepageSettings(HomepageSettingsFragment homepageSettingsFragment);

    void injectParentalControlSettings(ParentalControlSettingsFragment parentalControlSettingsFragment);

    void injectAdBlockSettings(AdBlockSettingsFragment adBlockSettingsFragment);

    void injectDrawerSettings(DrawerSettingsFragment drawerSettingsFragment);

    void injectDisplaySettings(DisplaySettingsFragment displaySettingsFragment);

    void injectAdvancedSettings(AdvancedSettingsFragment advancedSettingsFragment);

    void injectExportSettings(ExportSettingsFragment exportSettingsFragment);

    void injectThemeSettings(ThemeSettingsFragment themeSettingsFragment);

    void injectDownloadFragment(DownloadFragment downloadFragment);

    void injectExtensionsSettings(ExtensionsSettingsFragment extensionsSettingsFragment);

    void injectDebugSettings(DebugSettingsFragment debugSettingsFragment);
}
