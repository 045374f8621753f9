package com.seltatra.commons.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.seltatra.hider.R;
import com.seltatra.hider.utils.HiderPreferenceUtils;

import java.util.Arrays;
import java.util.Locale;

import appcontext.AppContextProvider;
import language.Language;

/**
 * The app's languages: the current one, lookup by id, and the picker.
 */
public final class LanguageUtils {

	private static final String[] LANGUAGE_IDS = {"en", "es", "fr", "de", "pt", "ru", "ar", "zh", "ja", "ko"};

	/** The chosen language's id, or the device's language when none was chosen. */
	public static String getCurrentLanguage() {
		String id = HiderPreferenceUtils.language.get(AppContextProvider.get().getContext()).getValue();
		return id.isEmpty() ? Locale.getDefault().getLanguage() : id;
	}

	/** The language with this id, or null when the app does not offer it. */
	public static Language findLanguage(String id) {
		return Arrays.asList(LANGUAGE_IDS).contains(id) ? new Language(id) : null;
	}

	/** Makes the app's resources use the chosen language; none chosen leaves the device's. */
	public static void applyLanguage(Context context) {
		String id = HiderPreferenceUtils.language.get(context).getValue();
		if (!id.isEmpty()) {
			Resources resources = context.getApplicationContext().getResources();
			Configuration config = resources.getConfiguration();
			config.setLocale(Locale.forLanguageTag(id));
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
	}

	/** Lets the user pick a language; the choice is stored, then reloadIntent is started. */
	public static void showLanguagePicker(Activity activity, Intent reloadIntent) {
		String[] names = new String[LANGUAGE_IDS.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = new Language(LANGUAGE_IDS[i]).getDisplayName(activity);
		}
		int checked = Arrays.asList(LANGUAGE_IDS).indexOf(getCurrentLanguage());
		new AlertDialog.Builder(activity)
			.setTitle(R.string.setting_language)
			.setSingleChoiceItems(names, checked, (dialog, which) -> {
				dialog.dismiss();
				HiderPreferenceUtils.language.get(activity).setValue(LANGUAGE_IDS[which]);
				applyLanguage(activity);
				activity.startActivity(reloadIntent);
			})
			.show();
	}
}
