package services;

import android.os.Binder;

/** The connection of a guest provider's holder: the platform never sees it, so nothing is released. */
public class ProviderConnection extends Binder {
    public final int stableCount;

    public ProviderConnection(int stableCount) {
        this.stableCount = stableCount;
    }
}
