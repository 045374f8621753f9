package com.seltatra.commons.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the app store.
 */
public final class MarketUtils {

	/**
	 * Opens the store app on the package's page; without a store app and with webFallback, the
	 * store's web page instead.
	 */
	public static void openMarket(Context context, String packageName, boolean webFallback) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		if (webFallback && intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
		}
		context.startActivity(intent);
	}
}
