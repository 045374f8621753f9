package com.seltatra.hider.ui;

import android.content.DialogInterface;

/**
 * Forwards every click to DialogActions.handleClick; the flag argument is ignored.
 */
public final class DialogClickListener
        implements DialogInterface.OnClickListener {

    public DialogClickListener() {
    }

    public DialogClickListener(int flag) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogActions.handleClick(dialog, which);
    }
}
