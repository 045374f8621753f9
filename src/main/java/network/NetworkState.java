/*
 * Answers whether the active network is connected and of the type given at construction; wifi is a
 * shared instance for Wi-Fi.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import appcontext.AppContextProvider;

/**
 * Whether the device's active network is of one kind.
 */
public class NetworkState {
	public static final NetworkState wifi = new NetworkState(ConnectivityManager.TYPE_WIFI);

	private final int type;

	public NetworkState(int type) {
		this.type = type;
	}

	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) AppContextProvider.get().getContext()
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False when there is no active network, so having no connection and being connected on
		// another type give the same answer.
		return info != null && info.isConnected() && info.getType() == type;
	}
}
