package com.seltatra.gaia.client.stub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltatra.gaia.server.GaiaActivityManagerService;

/** The host receiver of guest pending intents: sends the intent sender named by the token. */
public class StubReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        GaiaActivityManagerService.get().sendIntentSender(extras.getBinder(GaiaActivityManagerService.EXTRA_TOKEN),
                null, null, null, null, 0, 0, 0, null);
    }
}
