package com.seltatra.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.seltatra.hider.R;

/**
 * Gives a shown dialog the app's look: its buttons in the app's colour.
 */
public final class DialogUtils {

	public static void styleDialog(Context context, AlertDialog dialog) {
		int color = context.getColor(R.color.setting_dialog_button);
		for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
			Button button = dialog.getButton(which);
			if (button != null) {
				button.setTextColor(color);
			}
		}
	}
}
