/*
 * Builds and drives a settings screen: onCreate looks up the switch and entry views, seeds each
 * one from stored preferences, AppMonitorConfig or RemoteConfig, and attaches listeners that write
 * user changes straight back to those stores. onResume re-reads the entries that depend on
 * protection state (variant entry, vault switch, vault icon) through refreshSettings and
 * re-applies the screenshot setting to the window. The view fields set in onCreate are shared by
 * the later setup and update methods, so those methods must run after onCreate. The language
 * listener is registered in onCreate and removed in onDestroy. Confirmation dialogs are kept in
 * fields so that opening one again first dismisses any copy still showing.
 */
package com.seltatra.hider.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.launcher3.Launcher;
import com.gaia.ngallery.ui.DataSettingActivity;
import com.seltatra.commons.activity.WebViewActivity;
import com.seltatra.commons.ui.settings.SettingEntryLayout;
import com.seltatra.commons.ui.settings.SettingEntryRightIconLayout;
import com.seltatra.commons.ui.settings.SettingEntrySwitchLayout;
import com.seltatra.commons.utils.DebugLog;
import com.seltatra.commons.utils.DialogUtils;
import com.seltatra.commons.utils.LanguageUtils;
import com.seltatra.commons.utils.LogTagUtils;
import com.seltatra.commons.utils.MarketUtils;
import com.seltatra.gaia.helper.compat.BatteryCompat;
import com.seltatra.gaia.ui.AppDetailsActivity;
import com.seltatra.gaia.ui.RunningProcessesActivity;
import com.seltatra.hider.R;
import com.seltatra.hider.utils.HiderPreferenceUtils;
import com.seltatra.hider.variant.VariantManager;
import com.seltatra.hider.vault.commons.Vault;
import com.seltatra.hider.vault.commons.VaultIconInfo;
import com.seltatra.hider.vault.commons.VaultSupport;
import com.seltatra.hider.vault.commons.ui.IconSelector;

import vaultmode.VaultModeManager;

import java.util.List;

import monitor.AppMonitorConfig;
import monitor.CrashLogger;

import observer.Listener;
import language.Language;
import permissions.PermissionItem;
import permissions.PermissionResult;
import requester.PermissionRequester;
import shortcut.GuestShortcuts;
import config.HiderConfig;
import update.UpdateManager;
import remote.RemoteConfig;
import media.MediaTypes;
import vip.VipContactItem;
import vip.VipContactLoader;
import guestapp.GuestAppManager;

/**
 * Setting Activity
 */
public class SettingActivity extends AppCompatActivity {

	public static final String TAG = LogTagUtils.tag("SettingActivity");

	/**
	 * The four switch fields are assigned in onCreate and are read later by their setup methods
	 * and by the permission callback in onNotifySwitchChanged.
	 */
	public SettingEntrySwitchLayout vaultSwitch;
	public SettingEntrySwitchLayout hiderSwitch;
	public SettingEntrySwitchLayout hiderSwitch2;
	public SettingEntrySwitchLayout notifySwitch;

	/**
	 * Kept in a field so that showProtectionDialog can dismiss an already visible copy and the
	 * button handlers can dismiss the one that invoked them.
	 */
	public AlertDialog protectionDialog;

	public SettingEntryLayout languageEntry;
	public SettingEntryRightIconLayout vaultIconEntry;
	public SettingEntryRightIconLayout extraEntry;

	/**
	 * Held for the same reason as protectionDialog: onReinstall dismisses a visible copy before
	 * building a new one.
	 */
	public AlertDialog reinstallDialog;
	public SettingEntryLayout variantEntry;
	public SettingEntryLayout optionEntry;

	public SettingEntrySwitchLayout hiddenSwitch;
	public SettingEntryLayout iabEntry;
	public TextView title;
	public ImageView icon;
	public static final String URL_WHATSAPP_GROUP = "url_whatsapp_group";

	/**
	 * Boolean intent extra; when it is true, onCreate opens the icon selector at once.
	 */
	public static final String CHANGE_ICON_FLAG = "change_icon_flag";

	public static String FLOAT_ENABLE = "FLOAT_ENABLE";

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.fragment_settings_v2);
		Toolbar toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		// setSupportActionBar has just installed the toolbar, so getSupportActionBar is non-null
		// here; the up arrow arrives as android.R.id.home in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		iabEntry = findViewById(R.id.tv_entry_iab);

		// Only a remote value of exactly 1 shows the in-app billing entry; 0, the default, or any
		// other number such as 2 hides it.
		if (RemoteConfig.getInstance().getConfig().getLong("enable_iab", 0) == 1) {
			iabEntry.setVisibility(View.VISIBLE);
		} else {
			iabEntry.setVisibility(View.GONE);
		}
		// Every field lookup happens before the setup calls below, because those methods
		// dereference these fields.
		hiddenSwitch = findViewById(R.id.entry_hide);
		variantEntry = findViewById(R.id.entry_switch_variant);
		optionEntry = findViewById(R.id.option_entry);
		vaultSwitch = findViewById(R.id.entry_vault_sharedlib);
		hiderSwitch = findViewById(R.id.entry_hider_s_switch_1);
		hiderSwitch2 = findViewById(R.id.entry_hider_s_switch_2);
		notifySwitch = findViewById(R.id.entry_notification);
		vaultIconEntry = findViewById(R.id.vault_icon_entry);
		extraEntry = findViewById(R.id.extra_entry);

		HiderConfig.onSettingsCreated();

		
		// The setup order below is independent apart from each call needing its view field;
		// protection-dependent entries are handled later in onResume instead.
		hideHiddenSwitch();
		setupNotifyMethod();
		setupHiderSwitch();
        setupSecondHiderSwitch();
		setupNotificationSwitch();
		setupExtraSwitch();
		setupHiderZSwitch();


		SettingEntryLayout entryRestore = findViewById(R.id.entry_restore);
		// Without a default storage the restore entry is hidden and gets no click listener;
		// otherwise its summary shows the storage root path, but only while that storage is
		// mounted.
		if (MediaTypes.getDefaultStorage() == null) {
			entryRestore.setVisibility(View.GONE);
		} else {
			entryRestore.setOnClickListener(this::onClickGalleryDataRestore);
			if(MediaTypes.currentStorage.isMounted()){
				entryRestore.setSummary(MediaTypes.currentStorage.root().getRealPath());
			}
		}


		SettingEntryLayout processesEntry = findViewById(R.id.apps_info);
		processesEntry.setOnClickListener(this::onClickRunningProcesses);

		languageEntry = findViewById(R.id.entry_languages);
		// The listener keeps this activity until onDestroy removes it.
		HiderPreferenceUtils.language.addListener(this, languageListener);

		SettingEntryLayout entryBattery = findViewById(R.id.battery_setting);
		entryBattery.setOnClickListener(this::onClickBatterySetting);

		SettingEntryLayout entryVersion = findViewById(R.id.version_entry);
		// A fixed string, shown as the version summary; tapping it starts an update check only
		// when update checking is enabled.
		final String version = "3.9.5_5ab0aa47d(309052)";
		entryVersion.setSummary(version);
		if (UpdateManager.getInstance().isCheckEnabled()) {
			entryVersion.setOnClickListener(this::checkForUpdate);
		}
		String msg = HiderConfig.buildInfo;
		SettingEntryLayout buildEntry = findViewById(R.id.entry_build);
		buildEntry.setSummary(msg);
		buildEntry.setSummaryEnabled(true);

		SettingEntryLayout abBuild = findViewById(R.id.entry_ab_build);
		// Tapping the build entry shows the account id in a dialog that can copy it to the
		// clipboard.
		abBuild.setOnClickListener(this::showCopyDialog);



		// Each link entry reads its URL from a string resource; see setupLinkEntry for the
		// empty-string case.
		setupLinkEntry((SettingEntryLayout) findViewById(R.id.entry_facebook), R.string.url_facebook);
		setupLinkEntry((SettingEntryLayout) findViewById(R.id.entry_discord), R.string.url_discord);

		if (getIntent().getBooleanExtra(CHANGE_ICON_FLAG, false)) {
			// onClickSelectIcon never reads its view argument, so passing null is enough here.
			onClickSelectIcon(null);
		}
		Log.d(TAG, "interactiveConfig languageStr: "+LanguageUtils.getCurrentLanguage() );
		LinearLayout vipItemParent = findViewById(R.id.ll_vip_contact_container);
		// Each loaded VIP item is appended to the container through the callback, so rows appear
		// in the order the loader delivers them.
		VipContactLoader.load(
				LanguageUtils.getCurrentLanguage(),
			"vip_contact_us",
				vipItem -> addVipItem(vipItemParent, vipItem));

	}

	public final void onVipItemClicked(VipContactItem vipItem, View v) {
		vipItem.open(this);

	}

	public final void addVipItem(LinearLayout parent, VipContactItem vipItem) {

		// Inflated with attachToRoot false so that the layout params come from the parent, then
		// added explicitly below.
		SettingEntryRightIconLayout vipItemView = (SettingEntryRightIconLayout) getLayoutInflater()
			.inflate(R.layout.layout_settings_vip_contact_us_item, parent, false);
		vipItemView.setTitle(vipItem.getTitle(this));
		vipItemView.setSummary(vipItem.getSummary(this));

		vipItemView.setRightIcon(vipItem.getIcon(this));
		vipItemView.setOnClickListener(v -> onVipItemClicked(vipItem, v));

		parent.addView(vipItemView);
	}


	/**
	 * Reads the stored value before attaching the listener, so seeding the switch does not write
	 * the value back.
	 */
	public final void setupHiderZSwitch() {
		SettingEntrySwitchLayout switchLayout = findViewById(R.id.entry_hider_z_switch);
		switchLayout.setChecked(HiderPreferenceUtils.hiderZSwitch.get(this).getValue());
		switchLayout.setOnCheckedChangeListener(this::onHiderZSwitchChanged);
	}

	public final void onHiderZSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		HiderPreferenceUtils.hiderZSwitch.get(this).setValue(isChecked);
	}


	/**
	 * Called from onResume, so the switch and its listener are bound again each time the activity
	 * comes back to the front, and the window's FLAG_SECURE follows the stored value.
	 */
	public final void setupSecureSwitch() {
		SettingEntrySwitchLayout switchLayout = findViewById(R.id.entry_screenshots_switch);
		switchLayout.setChecked(HiderPreferenceUtils.allowScreenshot.get(this).getValue());
		switchLayout.setOnCheckedChangeListener(this::onSecureFlagChanged);
		onSecureFlagChanged(null, HiderPreferenceUtils.allowScreenshot.get(this).getValue());

	}

	public final void onSecureFlagChanged(CompoundButton buttonView, boolean isChecked) {
		// The preference is written first, then the window flag follows it. setupSecureSwitch
		// calls this with a null button, so the method must not touch buttonView.
		HiderPreferenceUtils.allowScreenshot.get(this).setValue(isChecked);
		// Checked means screenshots are allowed: FLAG_SECURE is cleared. Unchecked adds it, which
		// blocks screenshots and screen recording of this window.
		if (isChecked) {
			Log.d(TAG, "clear FLAG_SECURE ");
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			Log.d(TAG, "add FLAG_SECURE ");
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	public final void setupDownloadEntry(SettingEntryRightIconLayout downloadEntry) {
		downloadEntry.setRightIcon(getResources().getDrawable(R.drawable.setting_ic_hider_download));
		downloadEntry.setClickable(true);
		downloadEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// The target activity is named by a string inside this package, so it is resolved
				// only at run time and is not checked when the code is compiled.
				intent.setClassName(getPackageName(),  "com.seltatra.module.user.ui.EnhancedHiderDownloadActivity");
				startActivity(intent);
			}
		});
	}

	public void onOpenIabPage(View view) {
	}

	public final void setupExtraSwitch() {
		SettingEntrySwitchLayout hideFloatIcon = findViewById(R.id.entry_float_icon_switch);
		// Stored value 1 shows the switch as checked; any other value shows it unchecked.
		// applyFloatSetting writes 1 or 0 back.
		int value = AppMonitorConfig.getInstance().getFloatSetting();
		hideFloatIcon.setVisibility(View.VISIBLE);
		hideFloatIcon.setChecked(value == 1);
		hideFloatIcon.setOnCheckedChangeListener(SettingActivity::applyFloatSetting);
	}

	public final void setupNotifyMethod() {
		final int value = AppMonitorConfig.getInstance().getNotifyMethod();
		Log.d(TAG, "setupNotificationSetting notifyMethod:" + value);
		// Maps stored values 0, 1 and 2 to the every, daily and weekly radio buttons, the same
		// numbers onNotificationRadioButtonClicked writes; any other value leaves every button
		// unchecked.
		switch (value) {
			case 0:
				Log.d(TAG, "setupNotificationSetting notifyMethod: set every");
				((RadioButton) findViewById(R.id.radio_every)).setChecked(true);
				break;
			case 1:
				((RadioButton) findViewById(R.id.radio_daily)).setChecked(true);
				break;
			case 2:
				((RadioButton) findViewById(R.id.radio_weekly)).setChecked(true);
			default:
				break;
		}
	}

	public final void setupNotificationSwitch() {
		notifySwitch.setVisibility(View.VISIBLE);
		// The switch shows the stored value, and the listener is detached first so that seeding it
		// does not trigger a permission request.
		notifySwitch.setOnCheckedChangeListener(null);
		notifySwitch.setChecked(AppMonitorConfig.getInstance().isNotificationEnabled());
		notifySwitch.setOnCheckedChangeListener(this::onNotifySwitchChanged);
	}

	/**
	 * Checking requests the notification permissions. The flag is written at once with isChecked,
	 * and the callback stores whether the permissions were granted and turns the switch off when not.
	 */
	public final void onNotifySwitchChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The permission list is copied into an array for the requester; the result callback
			// runs after the user answers.
			PermissionRequester.getInstance().request(this, HiderConfig.notificationPermissions.toArray(new PermissionItem[]{}), new PermissionResult.Callback(0) {
				@Override
				public void onResult(PermissionResult result) {

					// Enabled only if no permission was denied. For example, grants {A:true,
					// B:false} contain false, so notifications are stored as disabled and the
					// switch is set back off.
					AppMonitorConfig.getInstance().setNotificationEnabled(!result.grants.containsValue(false));
					notifySwitch.setChecked(!result.grants.containsValue(false));
				}
			});
		}
		AppMonitorConfig.getInstance().setNotificationEnabled(isChecked);
	}

	/**
	 * A static method reference is enough here because it uses no activity state; checked stores 1
	 * and unchecked stores 0.
	 */
	public static void applyFloatSetting(CompoundButton b, boolean isChecked) {
		if (isChecked) {
			AppMonitorConfig.getInstance().setFloatSetting(1);
		} else {
			AppMonitorConfig.getInstance().setFloatSetting(0);
		}
	}

	public final void setupLinkEntry(SettingEntryLayout linkEntry, @StringRes int resId) {
		final String linkUrl = getString(resId);
		// An empty URL resource hides the entry; the click listener is attached in both cases.
		if (linkUrl.isEmpty()) {
			linkEntry.setVisibility(View.GONE);
		}
		linkEntry.setOnClickListener(view -> openWebView(linkEntry, linkUrl, view));
	}

	/**
	 * Passes the entry's visible title and the URL as extras to the shared web view screen.
	 */
	public final void openWebView(SettingEntryLayout linkEntry, String linkUrl, View view) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("EXTRA_KEY_TITLE", linkEntry.getTitle());
		intent.putExtra("EXTRA_KEY_URL", linkUrl);
		startActivity(intent);
	}

	public void hideHiddenSwitch() {
		hiddenSwitch.setVisibility(View.GONE);
	}

	public final void showOptionEntry() {
		optionEntry.setVisibility(View.VISIBLE);
	}

	public final void updateVariantEntry() {
		variantEntry.setVisibility(View.VISIBLE);
		// The entry is always shown, but it is enabled only while protection is on.
		variantEntry.setEnabled(VariantManager.getInstance().isProtectionEnabled(this));
	}

	public final void updateVaultEntry() {
		Vault vault = VariantManager.getInstance().getVault(this);
		List<VaultIconInfo> vaultIconInfoList = vault.getIconInfoList(this);
		// The icon entry is worth showing only when there is a choice: a list of 2 or more icons
		// shows it with the current selection; a list of 0 or 1 hides it.
		if (vaultIconInfoList.size() > 1) {
			vaultIconEntry.setVisibility(View.VISIBLE);
			VaultIconInfo selectInfo = vault.getSelectedIcon(this);
			vaultIconEntry.setRightIconResource(selectInfo.getIconRes());
			vaultIconEntry.setEnabled(VariantManager.getInstance().isProtectionEnabled(this));
		} else {
			vaultIconEntry.setVisibility(View.GONE);
		}
	}

	public final void setupHiderSwitch() {
		// The listener is detached before setChecked, so seeding the switch from the preference
		// does not write the same value back.
		hiderSwitch.setOnCheckedChangeListener(null);
		boolean isHiderOn = HiderPreferenceUtils.hiderSwitch1.get(this).getValue();
		hiderSwitch.setChecked(isHiderOn);

		hiderSwitch.setOnCheckedChangeListener(this::onHiderSwitchChanged);
		hiderSwitch.setVisibility(View.VISIBLE);
	}

	public final void setupSecondHiderSwitch() {
		hiderSwitch2.setOnCheckedChangeListener(null);
		boolean isHiderOn = HiderPreferenceUtils.hiderSwitch2.get(this).getValue();
		hiderSwitch2.setChecked(isHiderOn);

		hiderSwitch2.setOnCheckedChangeListener(this::onSecondHiderSwitchChanged);
	}

	public final void hideExtraSwitch() {
		SettingEntrySwitchLayout extraSwitch = findViewById(R.id.entry_hider_extra_switch);
		extraSwitch.setVisibility(View.GONE);
	}

	public final void updateVaultSwitch() {
		// The vault switch is shown only when vault mode is supported, is seeded from
		// VaultModeManager with its listener detached, and is usable only while protection is
		// enabled.
		if (VaultSupport.isSupported(this)) {
			vaultSwitch.setVisibility(View.VISIBLE);
			vaultSwitch.setOnCheckedChangeListener(null);
			boolean isVault = VaultModeManager.getInstance().isEnabled(this);
			vaultSwitch.setChecked(isVault);
			vaultSwitch.setOnCheckedChangeListener(this::onVaultSwitchChanged);
			vaultSwitch.setEnabled(VariantManager.getInstance().isProtectionEnabled(this));
		} else {
			vaultSwitch.setVisibility(View.GONE);
		}
	}

	public final void onVaultSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		VaultModeManager.getInstance().setEnabled(this, isChecked);
	}


	public final void onHiderSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		HiderPreferenceUtils.hiderSwitch1.get(this).setValue(isChecked);

	}


	public final void onSecondHiderSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		HiderPreferenceUtils.hiderSwitch2.get(this).setValue(isChecked);
	}

	/**
	 * Stores the new value and then installs or removes the guest shortcuts to match it.
	 */
	public final void onVariantSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		HiderPreferenceUtils.miveLio.get(this).setValue(isChecked);
		updateMiveLio(isChecked);
	}

	/**
	 * Annotated as needing API level N_MR1, so any caller must be running on that level or newer.
	 */
	@RequiresApi(api = android.os.Build.VERSION_CODES.N_MR1)
	public final void updateMiveLio(boolean isChecked) {
		if (isChecked) {
			GuestShortcuts.install(this);
		} else {
			GuestShortcuts.uninstall(this);
		}
	}

	/**
	 * Re-reads every entry whose visibility or enabled state depends on protection or vault state;
	 * it runs from onResume and after the protection dialog's positive and negative buttons.
	 */
	public final void refreshSettings() {

		hideHiddenSwitch();
		updateVariantEntry();
		updateVaultSwitch();
		updateVaultEntry();
	}

	/**
	 * Turning protection on goes straight to PIN setup; turning it off asks for confirmation
	 * first.
	 */
	public final void onProtectionSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d(TAG, "protection switch change " + isChecked);
		if (isChecked) {
			enableProtection();
			return;
		}
		showProtectionDialog();
	}

	public final void showProtectionDialog() {
		if (protectionDialog != null && protectionDialog.isShowing()) {
			protectionDialog.dismiss();
		}
		// Negative disables protection, neutral goes to PIN setup through enableProtection, and
		// positive only refreshes the screen and closes the dialog.
		this.protectionDialog = new AlertDialog.Builder(this)
			.setIcon(0)
			.setTitle(getResources().getString(R.string.pt_dialog_content_title))
			.setMessage(getResources().getString(R.string.pt_dialog_content))

			.setNegativeButton(getResources().getString(R.string.dismiss_protection), this::onProtectionNegative)
			.setNeutralButton(getResources().getString(R.string.pt_dialog_input_pin), (dialogInterface, i) -> enableProtection())
			.setPositiveButton(getResources().getString(R.string.pt_dialog_content_button), this::onProtectionPositive)
			.create();
		protectionDialog.show();
		// Styling runs after show(), by which point AlertDialog has built its button views.
		DialogUtils.styleDialog(this, this.protectionDialog);
	}

	public final void onProtectionPositive(DialogInterface dialogInterface, int i) {
		refreshSettings();
		protectionDialog.dismiss();
	}

	public final void onProtectionNeutral(DialogInterface dialogInterface, int i) {
		enableProtection();
	}

	/**
	 * The dialog is dismissed before protection is disabled, and refreshSettings then disables the
	 * entries that depend on protection.
	 */
	public final void onProtectionNegative(DialogInterface dialogInterface, int i) {
		protectionDialog.dismiss();
		VariantManager.getInstance().disableProtection(this);
		refreshSettings();
	}

	/**
	 * The activity is finished first, then every running guest app is stopped.
	 */
	public void exitApp() {
		SettingActivity.this.finish();
		GuestAppManager.getInstance().stopAll();
	}

	public void enableProtection() {
		// Shared by the protection switch, the dialog's neutral button and onResetPin; all three
		// start PIN setup with the same true flag.
		VariantManager.getInstance().setupPin(this, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are only logged; no request code is acted on.
		Log.e(TAG, requestCode + " " + resultCode + " " + data);
	}

	/**
	 * Saves the chosen icon on the vault, then refreshes the entry so its right icon shows the new
	 * choice.
	 */
	public final void onIconSelected(Vault vault, Context context, VaultIconInfo selectedIcon) {
		vault.setSelectedIcon(context, selectedIcon);
		updateVaultEntry();
	}

	public void onReinstall(View view) {
		if (reinstallDialog != null && reinstallDialog.isShowing()) {
			reinstallDialog.dismiss();
		}
		// Confirm dismisses the dialog and calls exitApp; cancel only dismisses it.
		reinstallDialog = new AlertDialog.Builder(this).setIcon(0)
			.setTitle(R.string.reinstall_dialog_title).setMessage(R.string.reinstall_dialog_content)
			.setPositiveButton(R.string.dialog_button_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					reinstallDialog.dismiss();

					SettingActivity.this.exitApp();

				}
			}).setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					reinstallDialog.dismiss();
				}
			}).create();
		reinstallDialog.show();
		DialogUtils.styleDialog(this, reinstallDialog);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item has an action; every item is reported as handled because the method
		// returns true in all cases.
		final int itemId = item.getItemId();
		switch (itemId) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * The summary is updated only when the new id matches a known language; an unknown id leaves
	 * the old summary in place.
	 */
	public Listener<String> languageListener = new Listener<String>() {
		@Override
		public void onChanged(String languageId) {
			Log.d(TAG, "languageId changed: " + languageId);
			Language language = LanguageUtils.findLanguage(languageId);
			if (language != null) {
				languageEntry.setSummary(language.getDisplayName(SettingActivity.this));
			}

		}
	};

	public void onRateUs(View v) {
		// The rate-us flag is stored as false before the store page opens.
		HiderPreferenceUtils.showRateUs.get(v.getContext()).setValue(false);
		MarketUtils.openMarket(this, getPackageName(), true);
	}

	public void onFeedback(View v) {
	}

	public static void dismissDialog(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}

	private void checkForUpdate(View view) {
		UpdateManager.getInstance().checkUpdate(this, true, true);
	}

	/**
	 * Writes ten numbered log lines (0 to 9) and the Android ID, then throws, so those messages
	 * come just before the crash.
	 */
	private void testCrash(View view) {
		for (int i = 0; i < 10; i++) {
			CrashLogger.getInstance().log("Test Crash log message " + i);
		}

		DebugLog.log(TAG, "AndroidID: %s", com.seltatra.commons.utils.DeviceUtils.getAndroidId(this));
		throw new RuntimeException("Test Crash");
	}

	/**
	 * The text is stored as plain clip data under the label "copy", and then the dialog is closed.
	 */
	public final void copyToClipboard(String accountId, DialogInterface dialog, int which) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		ClipData clip = ClipData.newPlainText("copy", accountId);

		clipboard.setPrimaryClip(clip);
		dialog.dismiss();
	}

	private void showCopyDialog(View view) {
		// The account id is both the dialog message and the text that the copy button places on
		// the clipboard.
		String accountId = com.seltatra.commons.utils.AccountUtils.getInstance().getAccountId();
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setIcon(0)
			.setTitle(getResources().getString(R.string.get_account))
			.setMessage(accountId)
			.setPositiveButton(getResources().getString(R.string.button_copy), (dialogInterface, i) -> copyToClipboard(accountId, dialogInterface, i))
			.setNegativeButton(getResources().getString(R.string.dialog_button_cancel), SettingActivity::dismissDialog).create();

		dialog.show();
		DialogUtils.styleDialog(this, dialog);
	}

	@Override
	public void onPause() {
		super.onPause();


	}

	/**
	 * These run on every return to the foreground, so changes made in other screens, such as
	 * protection or vault state, are reflected here.
	 */
	@Override
	public void onResume() {
		super.onResume();

		refreshSettings();
		hideExtraSwitch();
		setupSecureSwitch();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the listener registered in onCreate, so the language preference no longer refers
		// to this activity.
		HiderPreferenceUtils.language.removeListener(languageListener);
	}

	@Override
	public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		// Only logs.
		Log.d(TAG, "onRestoreInstanceState");
	}

	public void onClickLanguageSetting(View view) {
		// Opens the language picker and passes it the launcher's reload intent.
		LanguageUtils.showLanguagePicker(this, Launcher.getReloadIntent(this));
	}

	public void onNotificationRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
			// Writes only when the clicked button ends up checked, using the same numbers
			// setupNotifyMethod reads: every 0, daily 1, weekly 2.
			case R.id.radio_every:
				if (checked)
					AppMonitorConfig.getInstance().setNotifyMethod(0);
				break;
			case R.id.radio_daily:
				if (checked)
					AppMonitorConfig.getInstance().setNotifyMethod(1);
				break;
			case R.id.radio_weekly:
				if (checked)
					AppMonitorConfig.getInstance().setNotifyMethod(2);
				break;
		}
	}

	public void onClickSelectIcon(View view) {
		Vault vault = VariantManager.getInstance().getVault(this);

		// The vault is read before the selector opens; the selection is then saved to that vault
		// instance.
		IconSelector.show(this, VariantManager.getInstance(), selectedIcon -> onIconSelected(vault, this, selectedIcon));
	}

	public void onClickBatterySetting(View view) {
		// HiderConfig is notified first, then the system battery settings are opened.
		HiderConfig.onBatterySettingClicked();
		BatteryCompat.openBatterySettings(this, false);
	}

	public void onClickGalleryDataRestore(View view) {
		startActivity(new Intent(this, DataSettingActivity.class));
	}

	public void onClickRunningProcesses(View view) {
		startActivity(new Intent(this, RunningProcessesActivity.class));
	}

	public void onResetPin(View view) {
		// Resetting the PIN uses the same PIN setup path as turning protection on.
		enableProtection();
	}

	public void onAppDetails(View view) {
		startActivity(new Intent(this, AppDetailsActivity.class));
	}


	@Override
	public void onRestoreInstanceState(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);
		// Calls super and then logs.
		Log.d(TAG, "onRestoreInstanceState2");
	}
}
