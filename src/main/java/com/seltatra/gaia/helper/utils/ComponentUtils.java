package com.seltatra.gaia.helper.utils;

import android.content.ComponentName;
import android.content.Intent;

import com.seltatra.gaia.server.GaiaActivityManagerService;

import java.util.Arrays;
import java.util.List;

import appclient.AppProcess;
import appcontext.AppContextProvider;

/** Checks on the components and packages that guest intents name. */
public final class ComponentUtils {
    private static final List<String> BLOCKED_AUTHORITIES = Arrays.asList("com.google.android.gsf.gservices", "com.google.settings");

    private ComponentUtils() {
    }

    private static String host() {
        return AppContextProvider.hostInfo.getPackageName();
    }

    /** An intent for the host app itself. */
    public static boolean isHostIntent(Intent intent) {
        return host().equals(intent.getPackage()) || isHostComponent(intent.getComponent());
    }

    public static boolean isHostComponent(ComponentName component) {
        return component != null && host().equals(component.getPackageName());
    }

    /** An engine intent that carries a guest intent to start for the user it names, with no stub component. */
    public static boolean isRedirectIntent(Intent intent) {
        return intent.getComponent() == null && intent.hasExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT);
    }

    /** Providers that guests may not reach. */
    public static boolean isBlockedAuthority(String authority) {
        return BLOCKED_AUTHORITIES.contains(authority);
    }

    /** Points an intent for the package at the guest's own package; true when it did. */
    public static boolean redirectToPackage(Intent intent, String packageName) {
        AppProcess p = AppProcess.get();
        if (p == null) return false;
        if (packageName.equals(intent.getPackage())) {
            intent.setPackage(p.packageName);
            return true;
        }
        if (intent.getComponent() != null && packageName.equals(intent.getComponent().getPackageName())) {
            intent.setComponent(new ComponentName(p.packageName, intent.getComponent().getClassName()));
            return true;
        }
        return false;
    }
}
