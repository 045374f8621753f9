package com.seltatra.gaia.client.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.seltatra.gaia.server.GaiaActivityManagerService;

/** The host activity that a guest activity runs in: its intent wraps the guest intent and token. */
public class StubActivity extends Activity {
    private IBinder token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        token = extras != null ? extras.getBinder(GaiaActivityManagerService.EXTRA_TOKEN) : null;
        Intent guest = GaiaActivityManagerService.get().attachStub(token, this);
        if (guest == null) {
            finish();
            return;
        }
        setIntent(guest);
        setTitle(guest.getComponent().flattenToShortString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        GaiaActivityManagerService.get().activityPaused(token);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && token != null) GaiaActivityManagerService.get().releaseToken(token);
    }
}
