package com.seltatra.gaia.client;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.seltatra.gaia.server.AccountManagerService;
import com.seltatra.gaia.server.GaiaActivityManagerService;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import guestapp.GuestAppManager;

/**
 * The app's connection to the engine: holds this client's binder and the engine services' binders.
 * Connected at the app's start; listeners run when a lost connection is made again.
 */
public class GProcessClient {
    private static GProcessClient instance = new GProcessClient();

    private final List<Runnable> reconnectListeners = new CopyOnWriteArrayList<>();
    private IBinder clientBinder;
    private IBinder packageManagerBinder;
    private IBinder accountManagerBinder;
    private IBinder activityManagerBinder;

    /** The app's start: starts the engine and connects to it. */
    public static void init(Context context) {
        GuestAppManager.init(context);
        instance = new GProcessClient();
        instance.accountManagerBinder = new AccountManagerService(new File(context.getFilesDir(), "accounts.json"));
        instance.activityManagerBinder = new GaiaActivityManagerService(context);
        instance.ensureConnected();
    }

    public static GProcessClient get() {
        return instance;
    }

    public void addReconnectListener(Runnable listener) {
        reconnectListeners.add(listener);
    }

    public boolean ensureConnected() {
        boolean reconnected;
        synchronized (this) {
            if (clientBinder != null && clientBinder.isBinderAlive()) return true;
            reconnected = clientBinder != null;
            clientBinder = new Binder();
            packageManagerBinder = GuestAppManager.get().getPackageService().asBinder();
        }
        if (reconnected) {
            for (Runnable listener : reconnectListeners) listener.run();
        }
        return true;
    }

    public synchronized IBinder getClientBinder() {
        return clientBinder;
    }

    /** The guest package service (IGuestPackageManager). */
    public synchronized IBinder getPackageManagerBinder() {
        return packageManagerBinder;
    }

    /** The virtual activity manager (IGaiaActivityManager). */
    public synchronized IBinder getActivityManagerBinder() {
        return activityManagerBinder;
    }

    /** The account service (IAccountManager). */
    public synchronized IBinder getAccountManagerBinder() {
        return accountManagerBinder;
    }
}
