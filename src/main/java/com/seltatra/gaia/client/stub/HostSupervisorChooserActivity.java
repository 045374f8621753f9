package com.seltatra.gaia.client.stub;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import services.GuestActivityManager;

/** A guest's chooser: its target intent goes to the engine, the chooser itself to the platform. */
public final class HostSupervisorChooserActivity {
    private HostSupervisorChooserActivity() {
    }

    public static boolean isChooserIntent(Intent intent) {
        return Intent.ACTION_CHOOSER.equals(intent.getAction());
    }

    /** Starts the chooser's target among the guest apps; the engine's start result. */
    public static int startChooser(Intent intent, IBinder resultTo, String resultWho, int requestCode, Bundle options, int userId) {
        Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return target == null ? -1 : GuestActivityManager.get().startActivity(target, resultTo, resultWho, requestCode, options, userId);
    }
}
