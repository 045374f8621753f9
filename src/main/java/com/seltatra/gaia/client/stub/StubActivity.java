package com.seltatra.gaia.client.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.seltatra.gaia.server.GaiaActivityManagerService;

import appclient.AppProcess;
import services.ActivityRecord;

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
        // the engine's start of the guest process: its activity manager calls go through the hooks
        AppProcess.start(this, guest.getComponent().getPackageName(), null, getIntent().getIntExtra(GaiaActivityManagerService.EXTRA_USER_ID, 0));
        ActivityRecord.register(token, this);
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
