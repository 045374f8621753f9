/*
 * An enum singleton provider whose get returns a new NoOpAdBlocker on every call.
 */
package com.selnera.smartcookie.adblock;

import javax.inject.Provider;

public enum NoOpAdBlocker_Factory implements Provider<NoOpAdBlocker> {
    INSTANCE;

    @Override
    public NoOpAdBlocker get() {
        return new NoOpAdBlocker();
    }
}
