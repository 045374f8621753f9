/*
 * Tests the app's dependency-injection component. It checks that application start builds the
 * component and fills the delegate, and that the builder requires both of its inputs. It also
 * checks that every injected activity, fragment, view and helper ends up with all instance fields
 * non-null. assertFilled reflects over declared fields only, so inherited fields are not examined.
 * Fragments are first attached to a fresh FragmentActivity with commitNow, so their attach
 * lifecycle has run before the check. One test compares objects injected into separate targets to
 * tell shared instances apart from ones built anew for each injection.
 */
package com.selnera.smartcookie.di;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.browser.activity.BrowserActivity;
import com.selnera.smartcookie.browser.activity.ThemableBrowserActivity;
import com.selnera.smartcookie.browser.bookmarks.BookmarksDrawerView;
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
import com.seltatra.hider.HiderApplication;

import device.BuildInfo;

import dialogs.BaseDialogFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The browser's component, as the app builds it at its start and as each class injects itself. */
@RunWith(RobolectricTestRunner.class)
public class AppComponentTest {

    @Test
    public void appStartBuildsComponentAndInjectsDelegate() {
        HiderApplication app = (HiderApplication) RuntimeEnvironment.getApplication();
        // Robolectric creates the Application before the test, so the component must already exist
        // when the test starts.
        assertTrue(BrowserAppDelegate.getAppComponent() instanceof DaggerAppComponent);
        assertFilled(app.browserAppDelegate);
    }

    @Test
    public void builderRequiresApplicationAndBuildInfo() {
        Application app = RuntimeEnvironment.getApplication();
        BuildInfo info = new BuildInfo(false);
        // build() without an application throws IllegalStateException naming
        // android.app.Application, and without buildInfo one naming device.BuildInfo.
        IllegalStateException noApp = assertThrows(IllegalStateException.class,
                () -> DaggerAppComponent.builder().buildInfo(info).build());
        assertTrue(noApp.getMessage(), noApp.getMessage().contains("android.app.Application"));
        IllegalStateException noInfo = assertThrows(IllegalStateException.class,
                () -> DaggerAppComponent.builder().application(app).build());
        assertTrue(noInfo.getMessage(), noInfo.getMessage().contains("device.BuildInfo"));
        // Passing null to either setter fails with NullPointerException at once, before build() is
        // reached.
        assertThrows(NullPointerException.class, () -> DaggerAppComponent.builder().application(null));
        assertThrows(NullPointerException.class, () -> DaggerAppComponent.builder().buildInfo(null));
    }

    @Test
    public void eachInjectMethodFillsItsFields() {
        // Activities are only created, not started or resumed, so their fields must be filled by
        // the end of onCreate.
        for (Class<? extends Activity> type : new Class[] {BrowserActivity.class, ThemableBrowserActivity.class,
                HistoryActivity.class, ReadingActivity.class, SettingsActivity.class}) {
            assertFilled(Robolectric.buildActivity(type).create().get());
        }
        for (Fragment fragment : new Fragment[] {new AdBlockSettingsFragment(), new AdvancedSettingsFragment(),
                new BaseSettingsFragment(), new DebugSettingsFragment(), new DisplaySettingsFragment(),
                new DrawerSettingsFragment(), new ExportSettingsFragment(), new ExtensionsSettingsFragment(),
                new GeneralSettingsFragment(), new HomepageSettingsFragment(), new ParentalControlSettingsFragment(),
                new PrivacySettingsFragment(), new ThemeSettingsFragment(), new DownloadFragment(),
                new BaseDialogFragment()}) {
            assertFilled(attach(fragment));
        }
        // These objects are checked right after construction, with no lifecycle run, so they must
        // be filled by their constructors.
        assertFilled(new BookmarksDrawerView(RuntimeEnvironment.getApplication()));
        assertFilled(new SmartCookieView());
        assertFilled(new SmartCookieWebClient());
        assertFilled(new SmartCookieChromeClient());
        assertFilled(new SuggestionsAdapter());
        assertFilled(new PopUpClass());
    }

    @Test
    public void cachedProvidersShareOneInstanceAndOthersAreNew() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).create().get();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).create().get();
        PopUpClass popUp = new PopUpClass();
        ExportSettingsFragment export = attach(new ExportSettingsFragment());
        ExportSettingsFragment export2 = attach(new ExportSettingsFragment());
        // userPreferences, historyModel and bookmarksDialogBuilder are the same object across
        // targets, and bookmarkManager is the very object ExportSettingsFragment receives as
        // bookmarkRepository.
        assertSame(browser.userPreferences, history.userPreferences);
        assertSame(browser.userPreferences, popUp.userPreferences);
        assertSame(browser.userPreferences, new SmartCookieView().userPreferences);
        assertSame(browser.historyModel, history.historyModel);
        assertSame(browser.bookmarksDialogBuilder, history.bookmarksDialogBuilder);
        assertSame(browser.bookmarkManager, export.bookmarkRepository);
        // tabsManager and both bookmark importers are new for each target, even between two
        // instances of the same fragment class.
        assertNotSame(browser.tabsManager, popUp.tabsManager);
        assertNotSame(export.tabsManager, export2.tabsManager);
        assertNotSame(export.netscapeBookmarkImporter, export2.netscapeBookmarkImporter);
        assertNotSame(export.legacyBookmarkImporter, export2.legacyBookmarkImporter);
        SmartCookieWebClient client = new SmartCookieWebClient();
        SmartCookieWebClient client2 = new SmartCookieWebClient();
        // sslWarningPreferences is shared between web clients, while the two JS objects are new
        // for each client.
        assertSame(client.sslWarningPreferences, client2.sslWarningPreferences);
        assertNotSame(client.configurationJs, client2.configurationJs);
        assertNotSame(client.webRtcJs, client2.webRtcJs);
        AppComponent component = BrowserAppDelegate.getAppComponent();
        // Repeated calls on the component return one ad blocker instance.
        assertSame(component.provideAdBlocker(), component.provideAdBlocker());
    }

    @Test
    public void bloomFilterAdBlockerIsTheOneAdBlockSettingsGets() {
        AdBlockSettingsFragment fragment = attach(new AdBlockSettingsFragment());
        // The fragment's field must be the same bloom-filter blocker the component provides.
        assertSame(BrowserAppDelegate.getAppComponent().provideBloomFilterAdBlocker(), fragment.bloomFilterAdBlocker);
    }

    /**
     * Each call builds its own host activity, so fragments attached by separate calls never share
     * a host.
     */
    private static <T extends Fragment> T attach(T fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        return fragment;
    }

    /**
     * The failure message names the field as Class.field. There is no setAccessible call, so a
     * field this class cannot access causes IllegalAccessException, which is rethrown as
     * AssertionError.
     */
    private static void assertFilled(Object target) {
        for (Field field : target.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                try {
                    assertNotNull(target.getClass().getSimpleName() + "." + field.getName(), field.get(target));
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
