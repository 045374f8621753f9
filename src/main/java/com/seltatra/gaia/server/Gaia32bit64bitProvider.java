package com.seltatra.gaia.server;

import appcontext.AppContextProvider;

/** The engine's own providers, which the platform serves to every process. */
public final class Gaia32bit64bitProvider {
    private Gaia32bit64bitProvider() {
    }

    public static boolean isProviderAuthority(String authority) {
        return authority != null && authority.startsWith(AppContextProvider.hostInfo.getPackageName() + ".gaia");
    }
}
