/*
 * Host service that forwards start, bind and unbind to guest services. Each stub intent carries
 * the guest intent under EXTRA_GUEST_INTENT and is resolved by the engine's serviceFor. onBind
 * publishes the guest binder, and onUnbind unbinds it again.
 */
package com.seltatra.gaia.client.stub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.seltatra.gaia.server.GaiaActivityManagerService;

/** The host service that guest services run in: each stub intent wraps one guest service's intent. */
public class StubService extends Service {

    /**
     * Unwraps the guest intent carried in the stub intent.
     */
    private static Intent guest(Intent stub) {
        return stub.getParcelableExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Service guest = intent != null ? GaiaActivityManagerService.get().serviceFor(intent) : null;
        // A null intent or an unknown guest gives START_NOT_STICKY. Otherwise the guest's own
        // return value is passed back.
        return guest != null ? guest.onStartCommand(guest(intent), flags, startId) : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Service guest = GaiaActivityManagerService.get().serviceFor(intent);
        if (guest == null) return null;
        Intent guestIntent = guest(intent);
        // The guest is bound with its own intent, not the stub intent.
        IBinder binder = guest.onBind(guestIntent);
        // Publishes the binder under the guest class name and user id from EXTRA_USER_ID, with 0
        // when that extra is missing.
        GaiaActivityManagerService.get().publishService(guestIntent.getComponent().getClassName(), binder,
                intent.getIntExtra(GaiaActivityManagerService.EXTRA_USER_ID, 0), guestIntent);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        GaiaActivityManagerService am = GaiaActivityManagerService.get();
        // Looks up the binder published for this guest intent and user, and unbinds it if one was
        // found.
        IBinder binder = am.peekService(guest(intent), intent.getIntExtra(GaiaActivityManagerService.EXTRA_USER_ID, 0));
        if (binder != null) am.unbindService(binder);
        // Returning false means onRebind is not called for later binds.
        return false;
    }
}
