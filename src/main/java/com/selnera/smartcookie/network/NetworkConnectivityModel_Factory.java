/*
 * Supplies a new NetworkConnectivityModel on each get call, fetching the ConnectivityManager and
 * Application from their providers only then.
 */
package com.selnera.smartcookie.network;

import android.app.Application;
import android.net.ConnectivityManager;

import javax.inject.Provider;

public final class NetworkConnectivityModel_Factory implements Provider<NetworkConnectivityModel> {
    final Provider<ConnectivityManager> connectivityManager;
    final Provider<Application> application;

    public NetworkConnectivityModel_Factory(Provider<ConnectivityManager> connectivityManager, Provider<Application> application) {
        this.connectivityManager = connectivityManager;
        this.application = application;
    }

    @Override
    public NetworkConnectivityModel get() {
        // The ConnectivityManager is resolved before the Application, matching the constructor's
        // parameter order; if either provider throws, no model is created.
        return new NetworkConnectivityModel(connectivityManager.get(), application.get());
    }
}
