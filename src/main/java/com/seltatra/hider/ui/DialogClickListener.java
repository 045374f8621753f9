/*
 * Adapts Android's dialog click callback to one static handler: every click hands the dialog and
 * the pressed button or item index on to DialogActions.handleClick.
 */
package com.seltatra.hider.ui;

import android.content.DialogInterface;

/**
 * Forwards every click to DialogActions.handleClick.
 */
public final class DialogClickListener
        implements DialogInterface.OnClickListener {

    public DialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogActions.handleClick(dialog, which);
    }
}
