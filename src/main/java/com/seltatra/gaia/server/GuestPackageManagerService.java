/*
 * Answers package manager queries for the guest apps installed for one virtual user, building
 * package data through GuestPackages and filtering the host PackageManager's intent results. Every
 * per-user lookup goes through app(), which keeps only apps installed for that user, and
 * packageInfo(), which rewrites the application uid for that user. Intent queries run on the host
 * PackageManager, and guestsOnly drops every result whose package is not a guest app of the user.
 * Enabled states live in one private SharedPreferences file, written by
 * setComponentEnabledSettings and cleared by removeSettings, while permission group queries go
 * straight to the host.
 */
package com.seltatra.gaia.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Parcelable;

import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.remote.ComponentEnabledSettingG;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.remote.PermissionGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import guestapp.GuestAppManager;
import guestapp.GuestPackages;

/**
 * The engine's package service: answers package manager questions for the guest apps of the
 * GuestAppManager, per virtual user. A guest app's uid is vuserId * GaiaUserHandle.PER_USER_RANGE + its app id.
 */
public class GuestPackageManagerService extends IGuestPackageManager.Stub {
    private final GuestAppManager apps;
    private final Context context;
    private final PackageManager pm;
    /**
     * Holds enabled-state ints under keys "userId/packageName" for a whole app and
     * "userId/flattened component" for one component.
     */
    private final SharedPreferences componentStates;

    public GuestPackageManagerService(GuestAppManager apps) {
        this.apps = apps;
        this.context = apps.getContext();
        this.pm = context.getPackageManager();
        this.componentStates = context.getSharedPreferences("gaia_guest_components", Context.MODE_PRIVATE);
    }

    /**
     * Returns null both for an unknown package and for one not installed for userId, so callers
     * treat the two cases the same.
     */
    private GuestAppInfo app(String pkg, int userId) {
        GuestAppInfo app = apps.findApp(pkg);
        return app != null && app.isInstalledFor(userId) ? app : null;
    }

    private List<GuestAppInfo> appsFor(int userId) {
        List<GuestAppInfo> list = new ArrayList<>();
        for (GuestAppInfo app : apps.getInstalledApps()) {
            if (app.isInstalledFor(userId)) list.add(app);
        }
        return list;
    }

    private static int uid(GuestAppInfo app, int userId) {
        // For user 0 the uid is the bare app id; for user 1 it is PER_USER_RANGE + appId, so one
        // app reports a different uid per user.
        return userId * GaiaUserHandle.PER_USER_RANGE + app.appId;
    }

    private PackageInfo packageInfo(GuestAppInfo app, int flags, int userId) {
        // A null app yields null without calling GuestPackages, which lets the String overload
        // pass app() straight through.
        PackageInfo info = app == null ? null : GuestPackages.packageInfo(context, app, flags);
        if (info != null && info.applicationInfo != null) {
            // Only the uid is made per-user; the rest of the package data is the same for every
            // user.
            info.applicationInfo.uid = uid(app, userId);
        }
        return info;
    }

    private PackageInfo packageInfo(String pkg, int flags, int userId) {
        return packageInfo(app(pkg, userId), flags, userId);
    }

    /**
     * The kind must be one of GET_ACTIVITIES, GET_RECEIVERS, GET_SERVICES or GET_PROVIDERS. It is
     * added to flags so the package info carries that array, and any other value falls through to
     * providers. The caller's T must match the kind.
     */
    private <T extends ComponentInfo> T component(ComponentName cn, int flags, int userId, int kind) {
        if (cn == null) return null;
        PackageInfo info = packageInfo(cn.getPackageName(), flags | kind, userId);
        if (info == null) return null;
        ComponentInfo[] list = kind == PackageManager.GET_ACTIVITIES ? info.activities
                : kind == PackageManager.GET_RECEIVERS ? info.receivers
                : kind == PackageManager.GET_SERVICES ? info.services : info.providers;
        // A package that declares none of that kind gives a null array, which is treated as empty
        // so the lookup returns null.
        for (ComponentInfo c : list != null ? list : new ComponentInfo[0]) {
            // The match is on the full class name, so a ComponentName built with a short class
            // name finds nothing.
            if (c.name.equals(cn.getClassName())) {
                // Attaching the package's applicationInfo gives the component the per-user uid set
                // in packageInfo().
                c.applicationInfo = info.applicationInfo;
                @SuppressWarnings("unchecked") T t = (T) c;
                return t;
            }
        }
        return null;
    }

    private List<PackageInfo> packages(int flags, int userId) {
        List<PackageInfo> list = new ArrayList<>();
        for (GuestAppInfo app : appsFor(userId)) {
            PackageInfo info = packageInfo(app, flags, userId);
            if (info != null) list.add(info);
        }
        return list;
    }

    /**
     * Each ResolveInfo carries its component in activityInfo (activities and receivers),
     * serviceInfo or providerInfo. Entries of packages not installed for userId are dropped,
     * survivors get the per-user uid, and the host's order is kept, so first() returns the host's
     * top guest match.
     */
    private List<ResolveInfo> guestsOnly(List<ResolveInfo> found, int userId) {
        List<ResolveInfo> list = new ArrayList<>();
        for (ResolveInfo ri : found) {
            ComponentInfo c = ri.activityInfo != null ? ri.activityInfo
                    : ri.serviceInfo != null ? ri.serviceInfo : ri.providerInfo;
            GuestAppInfo app = app(c.packageName, userId);
            if (app != null) {
                c.applicationInfo.uid = uid(app, userId);
                list.add(ri);
            }
        }
        return list;
    }

    private static Intent typed(Intent intent, String resolvedType) {
        Intent copy = new Intent(intent);
        if (resolvedType != null && copy.getType() == null) copy.setDataAndType(copy.getData(), resolvedType);
        return copy;
    }

    private static <T extends Parcelable> ParceledListSliceG<T> slice(List<T> list) {
        return new ParceledListSliceG<>(list);
    }

    private static <T> T first(List<T> list) {
        // An empty list gives null, which resolve methods return when no guest component matches.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName className, int flags, int userId) {
        return component(className, flags, userId, PackageManager.GET_SERVICES);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        PackageInfo info = packageInfo(packageName, flags, userId);
        return info != null ? info.applicationInfo : null;
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName className, int flags, int userId) {
        return component(className, flags, userId, PackageManager.GET_ACTIVITIES);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName className, int flags, int userId) {
        return component(className, flags, userId, PackageManager.GET_RECEIVERS);
    }

    /** The guest provider whose class name or one of whose authorities is the given name. */
    @Override
    public ProviderInfo getProviderInfo(String className, int flags, int userId) {
        // Guest packages are scanned in order and the first match wins.
        for (PackageInfo info : packages(flags | PackageManager.GET_PROVIDERS, userId)) {
            for (ProviderInfo p : info.providers != null ? info.providers : new ProviderInfo[0]) {
                // The authority string may list several authorities separated by ';'. For example,
                // "a.b;a.c" matches "a.c".
                if (className.equals(p.name)
                        || (p.authority != null && Arrays.asList(p.authority.split(";")).contains(className))) {
                    p.applicationInfo = info.applicationInfo;
                    return p;
                }
            }
        }
        return null;
    }

    @Override
    public ProviderInfo getProviderInfoByComponent(ComponentName component, int flags, int userId) {
        return component(component, flags, userId, PackageManager.GET_PROVIDERS);
    }

    /** Packages requesting any of the comma-separated permissions. */
    @Override
    public ParceledListSliceG getPackagesHoldingPermissions(String permissions, int flags, int userId) {
        // Names are split on commas without trimming, so each must match exactly, spaces included.
        List<String> wanted = Arrays.asList(permissions.split(","));
        List<PackageInfo> list = new ArrayList<>();
        for (PackageInfo info : packages(flags | PackageManager.GET_PERMISSIONS, userId)) {
            for (String p : info.requestedPermissions != null ? info.requestedPermissions : new String[0]) {
                if (wanted.contains(p)) {
                    list.add(info);
                    // Stopping at the first hit keeps a package that requests several wanted
                    // permissions from being listed twice.
                    break;
                }
            }
        }
        return slice(list);
    }

    @Override
    public ParceledListSliceG queryInstalledPackages(String installer, int flags, int userId) {
        return getInstalledPackages(installer, flags, userId);
    }

    /** The guest apps of userId; every one was installed by the host app. */
    @Override
    public ParceledListSliceG getInstalledPackages(String installer, int flags, int userId) {
        // A null installer or the host's own package name lists all of the user's guest apps; any
        // other installer gets an empty list.
        boolean byHost = installer == null || installer.equals(context.getPackageName());
        return slice(byHost ? packages(flags, userId) : new ArrayList<PackageInfo>());
    }

    @Override
    public ParceledListSliceG getInstalledPackagesForUser(String installer, int flags, int userId) {
        return getInstalledPackages(installer, flags, userId);
    }

    @Override
    public ParceledListSliceG getInstalledApplications(int flags, int userId) {
        List<ApplicationInfo> list = new ArrayList<>();
        // These applicationInfo objects already carry the per-user uid from packageInfo().
        for (PackageInfo info : packages(flags, userId)) list.add(info.applicationInfo);
        return slice(list);
    }

    @Override
    public boolean matchesIntentFilter(ComponentName resolveActivity, Intent intent, String resolvedType) {
        if (resolveActivity == null || intent == null) return false;
        // Clearing the component forces resolution by intent filters, while the package limits it
        // to the named activity's app. The host PackageManager decides this, with no user
        // involved.
        Intent query = typed(intent, resolvedType).setComponent(null).setPackage(resolveActivity.getPackageName());
        for (ResolveInfo ri : pm.queryIntentActivities(query, 0)) {
            // queryIntentActivities results always fill activityInfo, so it is read without a null
            // check.
            if (ri.activityInfo.name.equals(resolveActivity.getClassName())) return true;
        }
        return false;
    }

    @Override
    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags, int userId) {
        // Intents resolve as activities here.
        return resolveActivity(intent, resolvedType, flags, userId);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) {
        return first(guestsOnly(pm.queryIntentServices(typed(intent, resolvedType), flags), userId));
    }

    @Override
    public ParceledListSliceG queryIntentReceivers(Intent intent, String resolvedType, int flags, int userId) {
        return slice(guestsOnly(pm.queryBroadcastReceivers(typed(intent, resolvedType), flags), userId));
    }

    @Override
    public ParceledListSliceG queryIntentContentProviders(Intent intent, String resolvedType, int flags, int userId) {
        return slice(guestsOnly(pm.queryIntentContentProviders(typed(intent, resolvedType), flags), userId));
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags, int userId) {
        // The host's first-ranked guest activity is returned directly; no chooser is involved.
        return first(guestsOnly(pm.queryIntentActivities(typed(intent, resolvedType), flags), userId));
    }

    @Override
    public ParceledListSliceG queryIntentServices(Intent service, String resolvedType, int flags, int userId) {
        return slice(guestsOnly(pm.queryIntentServices(typed(service, resolvedType), flags), userId));
    }

    @Override
    public ParceledListSliceG queryIntentActivities(Intent intent, String resolvedType, int flags, int userId) {
        return slice(guestsOnly(pm.queryIntentActivities(typed(intent, resolvedType), flags), userId));
    }

    /** The persistent guest apps of userId, or only packageName among them when it is given. */
    @Override
    public ParceledListSliceG getPreferredPackages(String packageName, int flags, int userId) {
        List<PackageInfo> list = new ArrayList<>();
        for (PackageInfo info : packages(flags, userId)) {
            // Only apps with FLAG_PERSISTENT count, and a null packageName leaves the name
            // unfiltered.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) != 0
                    && (packageName == null || packageName.equals(info.packageName))) {
                list.add(info);
            }
        }
        return slice(list);
    }

    /** Installed as a guest app and its package can be read. */
    @Override
    public boolean isPackageAvailable(String packageName) {
        GuestAppInfo app = apps.findApp(packageName);
        // Flags 0 only checks that the package can be read; installation for any user counts.
        return app != null && GuestPackages.packageInfo(context, app, 0) != null;
    }

    @Override
    public int checkPermission(String permName, String pkgName, int userId) {
        // The answer comes only from the guest's manifest request list. No other grant state is
        // consulted, so an unknown package or one without a request list is denied.
        PackageInfo info = packageInfo(pkgName, PackageManager.GET_PERMISSIONS, userId);
        boolean requested = info != null && info.requestedPermissions != null
                && Arrays.asList(info.requestedPermissions).contains(permName);
        return requested ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        // Any known guest app, for any user, reports the host as its installer.
        return apps.findApp(packageName) != null ? context.getPackageName() : null;
    }

    /** With searchShareUserID, packageName may also name a shared user id of a guest app. */
    @Override
    public PackageInfo getPackageInfo(String packageName, int flags, int userId, boolean searchShareUserID) {
        PackageInfo info = packageInfo(packageName, flags, userId);
        // The shared-user fallback runs only when no package has that name, and the first guest
        // package with a matching sharedUserId wins.
        if (info == null && searchShareUserID) {
            for (PackageInfo p : packages(flags, userId)) {
                if (packageName.equals(p.sharedUserId)) return p;
            }
        }
        return info;
    }

    @Override
    public int getPackageUid(String packageName, int userId) {
        GuestAppInfo app = app(packageName, userId);
        // An app not installed for that user gives -1.
        return app != null ? uid(app, userId) : -1;
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        List<String> names = new ArrayList<>();
        // This reverses uid(): the vuser comes from getVuserId and the app id is the remainder.
        // Several packages can share an app id, so all matches are collected, and no match gives
        // null rather than an empty array.
        for (GuestAppInfo app : appsFor(GaiaUserHandle.getVuserId(uid))) {
            if (app.appId == uid % GaiaUserHandle.PER_USER_RANGE) names.add(app.packageName);
        }
        return names.isEmpty() ? null : names.toArray(new String[0]);
    }

    @Override
    public String getNameForUid(int uid) {
        String[] names = getPackagesForUid(uid);
        // When packages share the uid, only the first listed is named.
        return names != null ? names[0] : null;
    }

    @Override
    public int getApplicationEnabledSetting(String packageName, int userId) {
        // A key never written gives DEFAULT. The package is not checked against installed apps
        // here.
        return componentStates.getInt(userId + "/" + packageName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName, int userId) {
        return componentStates.getInt(userId + "/" + componentName.flattenToString(),
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
    }

    /** Kept for components of the user's guest apps; others are left alone. */
    @Override
    public void setComponentEnabledSettings(List<ComponentEnabledSettingG> settingList, int userId) {
        SharedPreferences.Editor edit = componentStates.edit();
        for (ComponentEnabledSettingG s : settingList) {
            // Entries for packages not installed for userId are skipped without error.
            if (app(s.componentName.getPackageName(), userId) != null) {
                edit.putInt(userId + "/" + s.componentName.flattenToString(), s.enabledState);
            }
        }
        // commit writes to storage before the method returns; its result is not checked.
        edit.commit();
    }

    /** Forgets the enabled settings of an uninstalled guest app. */
    public void removeSettings(String packageName) {
        SharedPreferences.Editor edit = componentStates.edit();
        for (String key : componentStates.getAll().keySet()) {
            // Stripping the "userId/" prefix leaves either a package name or a flattened
            // component. For example, key "0/com.a/com.a.Main" leaves "com.a/com.a.Main", which
            // matches "com.a" through the "com.a/" prefix but would not match "com.ab". Keys of
            // every user are removed.
            String name = key.substring(key.indexOf('/') + 1);
            if (name.equals(packageName) || name.startsWith(packageName + "/")) edit.remove(key);
        }
        edit.commit();
    }

    @Override
    public boolean isAppInstalled(String packageName) {
        // True if any user has the app; the user is not considered.
        return apps.findApp(packageName) != null;
    }

    @Override
    public GuestAppInfo getGuestAppInfo(String packageName) {
        return apps.findApp(packageName);
    }

    @Override
    public List<GuestAppInfo> getInstalledGuestApps() {
        return apps.getInstalledApps();
    }

    @Override
    public ParceledListSliceG getInstalledAppsForUser(int flags, int userId) {
        // Unlike getInstalledPackages, this returns the engine's own GuestAppInfo records, not
        // PackageInfo.
        return slice(appsFor(userId));
    }

    /** A permission declared by a guest app, else one the host knows. */
    @Override
    public PermissionInfo getPermissionInfo(String name, int flags) {
        // Apps of every user are searched and the first declarer wins. The flags are used only for
        // the host fallback.
        for (GuestAppInfo app : apps.getInstalledApps()) {
            PackageInfo info = GuestPackages.packageInfo(context, app, PackageManager.GET_PERMISSIONS);
            for (PermissionInfo p : info != null && info.permissions != null ? info.permissions : new PermissionInfo[0]) {
                if (p.name.equals(name)) return p;
            }
        }
        try {
            return pm.getPermissionInfo(name, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The given group, or every group when null, with the names of its permissions. */
    @Override
    public List<PermissionGroup> queryPermissionGroups(String group) {
        // Group names come only from the host, so groups declared solely by guest apps are not
        // listed.
        List<String> names = new ArrayList<>();
        if (group != null) {
            names.add(group);
        } else {
            for (PermissionGroupInfo g : pm.getAllPermissionGroups(0)) names.add(g.name);
        }
        List<PermissionGroup> list = new ArrayList<>();
        for (String name : names) {
            try {
                List<String> perms = new ArrayList<>();
                // A group the host does not know throws, and is left out of the result.
                for (PermissionInfo p : pm.queryPermissionsByGroup(name, 0)) perms.add(p.name);
                list.add(new PermissionGroup(name, perms));
            } catch (PackageManager.NameNotFoundException e) {
                // not a known group
            }
        }
        return list;
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String groupName, int flags) {
        try {
            // A group unknown to the host gives null.
            return pm.getPermissionGroupInfo(groupName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return pm.getAllPermissionGroups(flags);
    }
}
