/*
 * Holds the platform ConnectivityManager together with the Application, both final and set once by
 * the constructor.
 */
package com.selnera.smartcookie.network;

import android.app.Application;
import android.net.ConnectivityManager;

public class NetworkConnectivityModel {
    final ConnectivityManager connectivityManager;
    final Application application;

    public NetworkConnectivityModel(ConnectivityManager connectivityManager, Application application) {
        this.connectivityManager = connectivityManager;
        this.application = application;
    }
}
