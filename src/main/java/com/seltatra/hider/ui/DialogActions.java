package com.seltatra.hider.ui;

import android.content.DialogInterface;

/**
 * What a click on a dialog button does: the dialog closes.
 */
final class DialogActions {

    private DialogActions() {
    }

    static void handleClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
