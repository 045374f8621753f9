/*
 * Drives the settings screen under Robolectric, reaching it only as a user does: open the
 * Launcher, click its settings menu item, and build SettingActivity from the intent that click
 * started. Helpers find switches, summaries, dialogs and the PIN form by their child position
 * inside each entry's layout. Clicks that post work are followed by idling the main looper before
 * results are read. Each test flips one entry and checks both the stored value, through a
 * preference, config or manager singleton, and what a freshly opened screen, a new launcher or the
 * app's launcher entry shows afterwards.
 */
package com.seltatra.hider.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.gaia.ngallery.ui.DataSettingActivity;
import com.seltatra.commons.activity.WebViewActivity;
import com.seltatra.commons.utils.AccountUtils;
import com.seltatra.gaia.server.GaiaActivityManagerService;
import com.seltatra.gaia.ui.AppDetailsActivity;
import com.seltatra.gaia.ui.RunningProcessesActivity;
import com.seltatra.hider.R;
import com.seltatra.hider.utils.HiderPreferenceUtils;
import com.seltatra.hider.variant.PinSetupActivity;
import com.seltatra.hider.variant.VariantManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import guestapp.GuestAppManager;
import guestapp.GuestAppManagerTest;
import media.MediaTypes;
import monitor.AppMonitorConfig;
import remote.RemoteConfig;
import update.UpdateManager;
import update.UpdateServer;
import vaultmode.VaultModeManager;

/** The settings screen, opened from the launcher's menu: each entry does what its handler says. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * The Robolectric Application, used to read stored preferences, the clipboard and the package
	 * manager.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private static ActivityController<SettingActivity> open() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// Clears intents queued before the click, such as the PIN setup that a first launcher
		// start begins, so the next started activity is the settings screen.
		shadowOf(launcher).clearNextStartedActivities();
		assertTrue(shadowOf(launcher).clickMenuItem(R.id.menu_settings));
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, intent).setup();
	}

	/**
	 * Each entry is a ViewGroup whose second child is its switch; a change to that layout breaks
	 * every switch check.
	 */
	private static CompoundButton switchOf(Activity a, int id) {
		return (CompoundButton) ((ViewGroup) a.findViewById(id)).getChildAt(1);
	}

	/**
	 * The summary is the second child of the entry's first child group.
	 */
	private static CharSequence summaryOf(Activity a, int id) {
		return ((TextView) ((ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getChildAt(1)).getText();
	}

	/**
	 * Idling the main looper lets a dialog posted by the click appear before ShadowDialog is asked
	 * for the latest one.
	 */
	private static AlertDialog clickAndGetDialog(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call removes one intent from the started-activity queue and returns null once it is
	 * empty, so one click must not be read twice.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The PIN screen's content holds a form with the input first and the submit button second. The
	 * screen is returned so callers can check whether it finished (PIN accepted) or stayed open
	 * with an error.
	 */
	private static PinSetupActivity enterPin(Intent intent, String digits) {
		assertEquals(PinSetupActivity.class.getName(), intent.getComponent().getClassName());
		PinSetupActivity pin = Robolectric.buildActivity(PinSetupActivity.class, intent).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) pin.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(digits);
		form.getChildAt(1).performClick();
		return pin;
	}

	/**
	 * The app is expected to expose exactly one launcher entry, an alias of Launcher
	 * (targetActivity is only set on aliases). Its label and icon are what the vault icon choice
	 * changes.
	 */
	private ResolveInfo appEntry() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, entries.size());
		assertEquals(Launcher.class.getName(), entries.get(0).activityInfo.targetActivity);
		return entries.get(0);
	}

	/**
	 * True when FLAG_SECURE is set on the window, which blocks screenshots.
	 */
	private static boolean secure(Activity a) {
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
	}

	@Test
	public void firstStartSetsUpThePinAndEnablesProtectedEntries() {
		// The first launcher start asks for a new PIN; once it is set, the protected entries are
		// enabled. The vault icon entry refreshes only on resume, hence pause().resume() after
		// turning the vault on.
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		assertTrue(enterPin(next(launcher), "1234").isFinishing());
		ActivityController<SettingActivity> c = open();
		SettingActivity a = c.get();
		assertTrue(a.findViewById(R.id.entry_switch_variant).isEnabled());
		a.findViewById(R.id.entry_vault_sharedlib).performClick();
		c.pause().resume();
		assertTrue(a.findViewById(R.id.vault_icon_entry).isEnabled());
	}

	@Test
	public void hiderSwitchesAreStoredAndShownOnNextOpen() {
		SettingActivity a = open().get();
		// All three switches start off; each click stores true, and a freshly opened screen reads
		// the values back.
		for (int id : new int[]{R.id.entry_hider_s_switch_1, R.id.entry_hider_s_switch_2, R.id.entry_hider_z_switch}) {
			assertFalse(switchOf(a, id).isChecked());
			a.findViewById(id).performClick();
		}
		assertTrue(HiderPreferenceUtils.hiderSwitch1.get(app).getValue());
		assertTrue(HiderPreferenceUtils.hiderSwitch2.get(app).getValue());
		assertTrue(HiderPreferenceUtils.hiderZSwitch.get(app).getValue());
		SettingActivity again = open().get();
		assertTrue(switchOf(again, R.id.entry_hider_s_switch_1).isChecked());
		assertTrue(switchOf(again, R.id.entry_hider_s_switch_2).isChecked());
		assertTrue(switchOf(again, R.id.entry_hider_z_switch).isChecked());
	}

	@Test
	public void screenshotSwitchSetsFlagSecureAndIsShownOnNextOpen() {
		// Screenshots start allowed. Turning the switch off sets FLAG_SECURE on this window, on
		// later settings screens and on new launchers. Turning it back on clears the flag and
		// stores allowScreenshot as true.
		SettingActivity a = open().get();
		assertTrue(switchOf(a, R.id.entry_screenshots_switch).isChecked());
		a.findViewById(R.id.entry_screenshots_switch).performClick();
		assertTrue(secure(a));
		SettingActivity again = open().get();
		assertFalse(switchOf(again, R.id.entry_screenshots_switch).isChecked());
		assertTrue(secure(again));
		assertTrue(secure(Robolectric.buildActivity(Launcher.class).setup().get()));
		again.findViewById(R.id.entry_screenshots_switch).performClick();
		assertFalse(secure(again));
		assertFalse(secure(Robolectric.buildActivity(Launcher.class).setup().get()));
		assertTrue(HiderPreferenceUtils.allowScreenshot.get(app).getValue());
	}

	@Test
	public void floatSwitchStoresOneOrZero() {
		SettingActivity a = open().get();
		// The float switch stores 1 when turned on and 0 when turned off again.
		a.findViewById(R.id.entry_float_icon_switch).performClick();
		assertEquals(1, AppMonitorConfig.getInstance().getFloatSetting());
		assertTrue(switchOf(open().get(), R.id.entry_float_icon_switch).isChecked());
		a.findViewById(R.id.entry_float_icon_switch).performClick();
		assertEquals(0, AppMonitorConfig.getInstance().getFloatSetting());
	}

	@Test
	public void vaultSwitchAndIconSelectorChangeTheVaultIcon() {
		// Protection must be set up first, because the vault switch is disabled without a PIN.
		enterPin(next(Robolectric.buildActivity(Launcher.class).setup().get()), "1234");
		ActivityController<SettingActivity> c = open();
		SettingActivity a = c.get();
		// Vault mode off: the vault offers one icon, so the icon entry is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.vault_icon_entry).getVisibility());
		a.findViewById(R.id.entry_vault_sharedlib).performClick();
		assertTrue(VaultModeManager.getInstance().isEnabled(app));
		c.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.vault_icon_entry).getVisibility());
		AlertDialog selector = clickAndGetDialog(a, R.id.vault_icon_entry);
		// The item listener's effects are posted, so the looper is idled before the selection is
		// read. Item 1 is expected to be the calculator icon, which then shows in the entry and is
		// applied to the app's launcher alias.
		shadowOf(selector).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("calculator", VariantManager.getInstance().getVault(a).getSelectedIcon(a).getId());
		ImageView icon = (ImageView) ((ViewGroup) a.findViewById(R.id.vault_icon_entry)).getChildAt(1);
		assertEquals(R.drawable.vault_icon_calculator, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("Calculator", appEntry().loadLabel(app.getPackageManager()).toString());
		assertEquals(R.drawable.vault_icon_calculator, appEntry().getIconResource());
		assertTrue(switchOf(open().get(), R.id.entry_vault_sharedlib).isChecked());
		// Turning vault mode off restores the app's default label.
		a.findViewById(R.id.entry_vault_sharedlib).performClick();
		assertEquals("Hider", appEntry().loadLabel(app.getPackageManager()).toString());
	}

	@Test
	public void protectionAsksForThePinWhenTheLauncherOpens() {
		// With protection on, each new launcher starts the PIN screen for a result and keeps its
		// workspace hidden until a result arrives.
		enterPin(next(Robolectric.buildActivity(Launcher.class).setup().get()), "1234");
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		View workspace = launcher.findViewById(R.id.workspace);
		Intent ask = shadowOf(launcher).getNextStartedActivityForResult().intent;
		// A wrong PIN leaves the screen open with the pin_wrong error. The workspace appears only
		// after the accepted screen's result code is passed back through receiveResult.
		PinSetupActivity wrong = enterPin(ask, "4321");
		assertFalse(wrong.isFinishing());
		EditText input = (EditText) ((ViewGroup) ((ViewGroup) wrong.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(app.getString(R.string.pin_wrong), input.getError().toString());
		assertNotEquals(View.VISIBLE, workspace.getVisibility());
		shadowOf(launcher).receiveResult(ask, shadowOf(enterPin(ask, "1234")).getResultCode(), null);
		assertEquals(View.VISIBLE, workspace.getVisibility());
		// After protection is disabled, a new launcher starts nothing and shows its workspace at
		// once; the queue is cleared first so earlier starts cannot answer the null check.
		VariantManager.getInstance().disableProtection(app);
		shadowOf(launcher).clearNextStartedActivities();
		Launcher unprotected = Robolectric.buildActivity(Launcher.class).setup().get();
		assertNull(next(unprotected));
		assertEquals(View.VISIBLE, unprotected.findViewById(R.id.workspace).getVisibility());
	}

	@Test
	public void notificationRadioStoresMethodShownOnNextOpen() {
		SettingActivity a = open().get();
		// Weekly is stored as notify method 2.
		a.findViewById(R.id.radio_weekly).performClick();
		assertEquals(2, AppMonitorConfig.getInstance().getNotifyMethod());
		assertTrue(((RadioButton) open().get().findViewById(R.id.radio_weekly)).isChecked());
	}

	@Test
	public void storedNotifyMethodChecksItsRadioOnly() {
		int[] radios = {R.id.radio_every, R.id.radio_daily, R.id.radio_weekly};
		// Methods 0 to 2 check the radio at the same index. For 5, i == method is false for all
		// three indexes, so no radio may be checked.
		for (int method : new int[]{0, 1, 2, 5}) {
			AppMonitorConfig.getInstance().setNotifyMethod(method);
			SettingActivity a = open().get();
			for (int i = 0; i < radios.length; i++) {
				assertEquals("method " + method, i == method, ((RadioButton) a.findViewById(radios[i])).isChecked());
			}
		}
	}

	@Test
	public void notificationSwitchAsksForPermissions() {
		SettingActivity a = open().get();
		// Turning notifications on asks for POST_NOTIFICATIONS and enables them only when the
		// permission is granted. Turning them off needs no request, and a denied request leaves
		// both the setting and the switch off.
		a.findViewById(R.id.entry_notification).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
		a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(AppMonitorConfig.getInstance().isNotificationEnabled());
		SettingActivity again = open().get();
		assertTrue(switchOf(again, R.id.entry_notification).isChecked());
		again.findViewById(R.id.entry_notification).performClick();
		assertFalse(AppMonitorConfig.getInstance().isNotificationEnabled());
		again.findViewById(R.id.entry_notification).performClick();
		request = shadowOf(again).getLastRequestedPermission();
		again.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertFalse(AppMonitorConfig.getInstance().isNotificationEnabled());
		assertFalse(switchOf(again, R.id.entry_notification).isChecked());
	}

	@Test
	public void protectionDialogButtons() {
		ActivityController<SettingActivity> c = open();
		SettingActivity a = c.get();
		// Without a PIN the vault switch starts disabled.
		assertFalse(a.findViewById(R.id.entry_vault_sharedlib).isEnabled());
		// Turning protection off through the handler shows a dialog; its neutral button starts PIN
		// setup for a result, and the accepted PIN turns protection on.
		a.onProtectionSwitchChanged(null, false);
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(enterPin(shadowOf(a).getNextStartedActivityForResult().intent, "1234").isFinishing());
		assertTrue(VariantManager.getInstance().isProtectionEnabled(a));
		// Protected entries refresh their enabled state on resume.
		c.pause().resume();
		assertTrue(a.findViewById(R.id.entry_vault_sharedlib).isEnabled());

		a.onProtectionSwitchChanged(null, false);
		AlertDialog keep = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button only dismisses the dialog and keeps protection on.
		press(keep, DialogInterface.BUTTON_POSITIVE);
		assertFalse(keep.isShowing());
		assertTrue(VariantManager.getInstance().isProtectionEnabled(a));

		a.onProtectionSwitchChanged(null, false);
		// The negative button turns protection off and disables the protected entries again.
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(VariantManager.getInstance().isProtectionEnabled(a));
		assertFalse(a.findViewById(R.id.entry_vault_sharedlib).isEnabled());
		assertFalse(a.findViewById(R.id.entry_switch_variant).isEnabled());
	}

	@Test
	public void reinstallDialogFinishesAndStopsAllGuestApps() {
		GuestAppManagerTest.installHostApp(app, GuestAppManagerTest.A, 1, 0);
		GuestAppManager.get().installApp(GuestAppManagerTest.A, 0);
		GuestAppManager.get().launchApp(GuestAppManagerTest.A, 0);
		SettingActivity a = open().get();
		// Confirming the reinstall dialog finishes the settings screen and stops every running
		// guest process, leaving the activity manager's list empty.
		press(clickAndGetDialog(a, R.id.entry_reinstall), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals(List.of(), GaiaActivityManagerService.get().getRunningProcesses());
	}

	@Test
	public void runningProcessesListsTheEnginesGuestProcesses() {
		for (String pkg : new String[]{GuestAppManagerTest.A, GuestAppManagerTest.B}) {
			GuestAppManagerTest.installHostApp(app, pkg, 1, 0);
			GuestAppManager.get().installApp(pkg, 0);
			GuestAppManager.get().launchApp(pkg, 0);
		}
		SettingActivity a = open().get();
		a.findViewById(R.id.apps_info).performClick();
		// The running-processes screen lists one row per launched guest app, in launch order, each
		// showing the package name and a number in parentheses.
		Activity screen = Robolectric.buildActivity(RunningProcessesActivity.class, next(a)).setup().get();
		ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, list.getCount());
		assertEquals(GuestAppManagerTest.A + " (30000)", list.getItemAtPosition(0));
		assertEquals(GuestAppManagerTest.B + " (30001)", list.getItemAtPosition(1));
	}

	@Test
	public void copyDialogPutsAccountIdOnClipboard() {
		SettingActivity a = open().get();
		AlertDialog dialog = clickAndGetDialog(a, R.id.entry_ab_build);
		// The id is read before pressing, so the check compares against the value the dialog
		// copies.
		String id = AccountUtils.getInstance().getAccountId();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void linkEntryOpensWebViewAndEmptyUrlHidesEntry() {
		SettingActivity a = open().get();
		// The discord entry is expected to be hidden. The facebook entry opens WebViewActivity,
		// which loads the url_facebook string and shows Facebook as its title.
		assertEquals(View.GONE, a.findViewById(R.id.entry_discord).getVisibility());
		a.findViewById(R.id.entry_facebook).performClick();
		Intent intent = next(a);
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(a.getString(R.string.url_facebook), shadowOf(view).getLastLoadedUrl());
		assertEquals("Facebook", web.getTitle().toString());
	}

	@Test
	public void languageChangeUpdatesSummaryAndReloadsLauncher() {
		SettingActivity a = open().get();
		// Item 2 of the language dialog is expected to be French. Picking it stores fr, updates
		// the summary and the app locale, and restarts the Launcher with FLAG_ACTIVITY_CLEAR_TASK,
		// so screens already open are rebuilt in the new language.
		shadowOf(clickAndGetDialog(a, R.id.entry_languages)).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("fr", HiderPreferenceUtils.language.get(app).getValue());
		assertEquals("français", summaryOf(a, R.id.entry_languages).toString());
		assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
		Intent reload = next(a);
		assertEquals(Launcher.class.getName(), reload.getComponent().getClassName());
		assertTrue((reload.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertEquals("français", summaryOf(open().get(), R.id.entry_languages).toString());
	}

	@Test
	public void entriesOpenTheirTargets() {
		SettingActivity a = open().get();
		// The restore entry's summary shows the current storage root path.
		assertEquals(MediaTypes.currentStorage.root().getRealPath(), summaryOf(a, R.id.entry_restore).toString());
		a.findViewById(R.id.battery_setting).performClick();
		assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, next(a).getAction());
		// The two arrays are matched by index: the entry at i must open screens[i], and that
		// screen must build and show content.
		Class<?>[] screens = {DataSettingActivity.class, RunningProcessesActivity.class, AppDetailsActivity.class};
		int[] entries = {R.id.entry_restore, R.id.apps_info, R.id.entry_app_details};
		for (int i = 0; i < entries.length; i++) {
			a.findViewById(entries[i]).performClick();
			Intent intent = next(a);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			assertNotNull(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
		}
		// Rate us opens a VIEW intent whose data ends with id=<package> and clears the showRateUs
		// flag.
		a.findViewById(R.id.entry_rate_us).performClick();
		Intent market = next(a);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().endsWith("id=" + app.getPackageName()));
		assertFalse(HiderPreferenceUtils.showRateUs.get(app).getValue());
	}

	@Test
	public void versionEntryChecksForUpdate() throws Exception {
		// Runs a local UpdateServer twice, once reporting the installed version code and once a
		// code one higher. The server's url is stored under UpdateManager.KEY_SERVER_URL.
		for (long latest : new long[]{309052, 309053}) {
			UpdateServer server = new UpdateServer(latest);
			try {
				app.getSharedPreferences("update", Context.MODE_PRIVATE).edit().putString(UpdateManager.KEY_SERVER_URL, server.getUrl()).commit();
				SettingActivity a = open().get();
				a.findViewById(R.id.version_entry).performClick();
				// The check answers asynchronously, so the loop polls for up to 10 seconds until a
				// dialog or toast appears, idling the main looper every 20 ms so posted work runs.
				long end = System.currentTimeMillis() + 10000;
				while (ShadowDialog.getLatestDialog() == null && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
					Thread.sleep(20);
					shadowOf(Looper.getMainLooper()).idle();
				}
				// The first query carries the package name and the installed version code 309052.
				assertEquals("package=" + app.getPackageName() + "&versionCode=309052", server.getQueries().get(0));
				if (latest == 309052) {
					// An equal version gives the update_latest toast. The toast is reset so the
					// next pass's wait loop does not stop on it. A higher version shows the
					// update_available dialog instead.
					assertEquals(a.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());
					ShadowToast.reset();
				} else {
					assertEquals(a.getString(R.string.update_available), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
				}
			} finally {
				// Stops the server even when an assertion fails, so neither the next pass nor
				// later tests meet a leftover server.
				server.stop();
			}
		}
	}

	@Test
	public void vipContactsAreListedForTheLanguage() {
		// Of the two configured contacts, the one tagged with language zz is expected to be left
		// out, so one row remains. Clicking that row opens its url as intent data.
		RemoteConfig.getInstance().getConfig().edit().putString("vip_contact_us",
			"[{\"title\":\"Mail\",\"summary\":\"us\",\"url\":\"mailto:a@b.c\"},{\"title\":\"Other\",\"url\":\"x:y\",\"language\":\"zz\"}]").commit();
		SettingActivity a = open().get();
		LinearLayout list = a.findViewById(R.id.ll_vip_contact_container);
		assertEquals(1, list.getChildCount());
		list.getChildAt(0).performClick();
		assertEquals("mailto:a@b.c", next(a).getDataString());
	}

	@Test
	public void iabEntryShownOnlyForEnableIabOne() {
		// The IAB entry stays hidden until the enable_iab config value is 1.
		assertEquals(View.GONE, open().get().findViewById(R.id.tv_entry_iab).getVisibility());
		RemoteConfig.getInstance().getConfig().edit().putLong("enable_iab", 1).commit();
		assertEquals(View.VISIBLE, open().get().findViewById(R.id.tv_entry_iab).getVisibility());
	}
}
