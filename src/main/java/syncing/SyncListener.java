package syncing;

import android.content.Context;

/**
 * Syncs the gallery for an account of type T.
 */
public interface SyncListener<T> {
	void startSync(Context context, T account);
}
