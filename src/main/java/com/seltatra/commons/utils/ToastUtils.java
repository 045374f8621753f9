package com.seltatra.commons.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
	private ToastUtils() {}

	/** Shows the text as a toast on the main thread, from any thread; duration as Toast's. */
	public static void show(Context context, String text, int duration) {
		new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
	}
}
