/*
 * Intercepts calls that a process makes to the activity manager binder interface. Calls about
 * guest packages go to GuestActivityManager, PermissionManager and related managers. Others go to
 * the platform, usually after package names, URIs or binder objects are changed to host ones. Each
 * nested class names one interface method in getMethodName, limits itself to guest, host or
 * service-enabled processes in isEnabled, and rewrites args or the result in invoke;
 * FinishActivityHook also and IntentForIntentSenderHook only in afterInvoke. The activity,
 * broadcast and service hooks route intents the same way: unwrap wrapped intents, pass host
 * intents through, drop blocked ones, resolve the target among guest components, and otherwise
 * forward only when a host system app handles it. Receivers and service connections are swapped
 * for ReceiverStub and ServiceConnectionStub objects when registered or bound, and the later
 * unregister, unbind and finish hooks look those stubs up again.
 */
package app.hook.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.IActivityManager;
import android.app.IServiceConnection;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.util.TypedValue;

import com.seltatra.commons.notification.NotificationBundle;
import com.seltatra.commons.utils.ArrayUtils;
import com.seltatra.commons.utils.FileUtils;
import com.seltatra.commons.utils.StringUtils;
import com.seltatra.commons.utils.VersionUtils;
import com.seltatra.gaia.client.stub.HostSupervisorChooserActivity;
import com.seltatra.gaia.client.stub.ReceiverStub;
import com.seltatra.gaia.client.stub.ServiceConnectionStub;
import com.seltatra.gaia.helper.compat.ActivityManagerCompat;
import com.seltatra.gaia.helper.compat.ParceledListSliceCompat;
import com.seltatra.gaia.helper.compat.bit32bit64.RecentTasksCompat;
import com.seltatra.gaia.helper.utils.ComponentUtils;
import com.seltatra.gaia.helper.utils.PkgUtils;
import com.seltatra.gaia.naked.compat.android.app.PendingIntentCompat2;
import com.seltatra.gaia.naked.compat.android.content.ContentProviderHolderCompat2;
import com.seltatra.gaia.naked.metadata.android.content.pm.UserInfoCAG;
import com.seltatra.gaia.remote.GaiaTaskInfo;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;
import com.seltatra.gaia.server.GaiaActivityManagerService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextProvider;
import appclient.AppProcess;
import argfix.ArgsFixer;
import env.RuntimeEnv;
import guestapp.GuestAppManager;
import hook.MethodHook;
import intents.IntentWrapper;
import ipc.CallingIdentity;
import policy.IntentPolicy;
import providers.ProviderProxies;
import services.ActivityRecord;
import services.ErrorReporter;
import services.GuestActivityManager;
import services.NotificationManagerClient;
import services.PermissionManager;
import services.ProviderConnection;
import task.AppTaskRecord;
import ui.AppIconProvider;

/**
 * Hooks for the calls of the {@link android.app.ActivityManager} service.
 */
public class ActivityManagerHooks {

    /**
     * Guest-only hook that forwards getTagForIntentSender to the platform with its arguments
     * unchanged, so the platform answers for every sender, guest-created or not.
     */
    public static class TagForIntentSenderHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "getTagForIntentSender";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return method.invoke(who, args);
        }
    }

    /**
     * Guest-only hook that forwards sendIntentSender to the platform untouched; the guest manager
     * does not take part in sending.
     */
    public static class SendIntentSenderHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "sendIntentSender";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return method.invoke(who, args);
        }
    }

    /**
     * Answers isIntentSenderTargetedToPackage only from GuestActivityManager, after
     * PendingIntentCompat2 extracts the sender's binder from args[0]; the platform is not asked.
     */
    public static class IntentSenderTargetHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "isIntentSenderTargetedToPackage";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return GuestActivityManager.get().isIntentSenderTargetedToPackage(PendingIntentCompat2.Util.getIIntentSenderBinder(args[0]));
        }
    }

    /**
     * Asks the guest manager first for the uid behind the sender's binder. A null sender, or any
     * negative answer such as -1 for a sender the guest manager does not know, falls back to the
     * platform call.
     */
    public static class UidForIntentSenderHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "getUidForIntentSender";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IInterface sender = (IInterface) args[0];
            if (sender != null) {
                int uid = GuestActivityManager.get().getUidForIntentSender(sender.asBinder());
                if (uid >= 0) {
                    return uid;
                }
            }
            return method.invoke(who, args);
        }
    }

    /**
     * Cancellation happens only in GuestActivityManager, keyed by the sender binder taken from
     * args[0]. The platform is not called and null is returned, the value a reflective call to a
     * void interface method gives.
     */
    public static class CancelIntentSenderHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "cancelIntentSender";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            GuestActivityManager.get().cancelIntentSender(PendingIntentCompat2.Util.getIIntentSenderBinder(args[0]));
            return null;
        }
    }

    /**
     * Returns the activity class that GuestActivityManager recorded for the token in args[0]; the
     * platform is not asked. The constructor taking an int does nothing and only matches the other
     * hooks here that have one.
     */
    public static class ActivityClassForTokenHook extends MethodHook {
        public ActivityClassForTokenHook() {
        }

        public ActivityClassForTokenHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "getActivityClassForToken";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return GuestActivityManager.get().getActivityClassForToken((IBinder) args[0]);
        }
    }

    /**
     * Completes a broadcast receiver's finish call, either in the guest manager or on the
     * platform, depending on who delivered the broadcast.
     */
    public static class FinishReceiverHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "finishReceiver";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IBinder binder = (IBinder) args[0];
            // A Bundle at args[3] that holds a binder under GaiaActivityManagerService.EXTRA_TOKEN
            // marks a broadcast delivered by the guest manager. It is finished there with the
            // result code, data, extras and abort flag, and the platform never sees it. The
            // trailing int at args[5] exists only on longer signatures, so 0 is used when args has
            // fewer than six entries.
            if (args[3] instanceof Bundle && ((Bundle) args[3]).getBinder(GaiaActivityManagerService.EXTRA_TOKEN) != null) {
                GuestActivityManager.get().finishReceiver(binder, ((Integer) args[1]).intValue(), (String) args[2], (Bundle) args[3], ((Boolean) args[4]).booleanValue(), args.length >= 6 ? ((Integer) args[5]).intValue() : 0);
                return null;
            }
            // Otherwise the platform delivered the broadcast. If the binder belongs to a
            // ReceiverStub, that stub is removed and the platform is given the stub's binder,
            // because the stub is what was registered with the platform in place of the guest
            // receiver.
            ReceiverStub receiverStub = ReceiverStub.findByBinder(binder, false, false);
            if (receiverStub != null) {
                ReceiverStub.removeByBinder(binder);
                args[0] = receiverStub.getStub().asBinder();
            }
            return method.invoke(who, args);
        }
    }

    /**
     * Runs the BroadcastIntentHook flow for broadcastIntentWithFeature. The intent sits at args[2]
     * instead of args[1], so every intentIndex + n position in the parent moves by one.
     */
    public static class BroadcastIntentWithFeatureHook extends BroadcastIntentHook {
        public BroadcastIntentWithFeatureHook() {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "broadcastIntentWithFeature";
        }

        @Override
        public int getIntentIndex() {
            return 2;
        }
    }

    public static class BroadcastIntentHook extends MethodHook {
        public BroadcastIntentHook() {
        }

        public BroadcastIntentHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "broadcastIntent";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        /**
         * Position of the Intent in args. invoke reads resolvedType, resultTo, result code, result
         * data, result extras and required permissions at offsets +1 to +6 from it, so a subclass
         * only overrides this to fit its signature.
         */
        public int getIntentIndex() {
            return 1;
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            int intentIndex = getIntentIndex();
            Intent intent = (Intent) args[intentIndex];
            // Three pass-through cases come first: a wrapped intent is unwrapped and sent as is, a
            // host intent goes straight to the platform, and a blocked intent is dropped with
            // result 0 and is never delivered.
            if (IntentWrapper.isWrapped(intent)) {
                IntentWrapper.unwrap(intent);
                return method.invoke(who, args);
            } else if (ComponentUtils.isHostIntent(intent)) {
                return method.invoke(who, args);
            } else if (IntentPolicy.isBlocked(intent)) {
                return 0;
            } else {
                String resolvedType = (String) args[intentIndex + 1];
                IInterface resultTo = (IInterface) args[intentIndex + 2];
                // Folds the separately passed resolved type into the intent, keeping its data, so
                // the guest manager sees the same type the platform would have used.
                intent.setDataAndType(intent.getData(), resolvedType);
                String action = intent.getAction();
                // Broadcasts whose action is in IntentPolicy.hostActions or
                // IntentPolicy.systemActions must reach receivers on the platform, so they take
                // the platform path below. A null action never qualifies.
                boolean toPlatform = action != null && (IntentPolicy.hostActions.contains(action) || IntentPolicy.systemActions.contains(action));
                ReceiverStub receiverStub = null;
                // A non-null result receiver is wrapped in a ReceiverStub before either path, so
                // ordered results return through the stub. The same stub object is what the guest
                // manager gets.
                if (resultTo != null) {
                    receiverStub = ReceiverStub.obtain(resultTo, false);
                    args[intentIndex + 2] = receiverStub.getStub();
                }
                if (toPlatform) {
                    Object requiredPermissions = args[intentIndex + 6];
                    // The required-permission argument at offset +6 is cleared when it is a String
                    // or String[], so platform delivery is not filtered by the caller's permission
                    // requirement. Any other value is left in place.
                    if ((requiredPermissions instanceof String) || (requiredPermissions instanceof String[])) {
                        args[intentIndex + 6] = null;
                    }
                    return method.invoke(who, args);
                }
                int resultCode = (Integer) args[intentIndex + 3];
                String resultData = (String) args[intentIndex + 4];
                Bundle resultExtras = (Bundle) args[intentIndex + 5];
                // The two flags are found from the last Boolean in args, because the arguments
                // after them differ between signatures. Both booleanIndex - 1 and booleanIndex
                // must hold Booleans, or the casts throw. The broadcast then goes only to the
                // guest manager, under the guest user id.
                int booleanIndex = ArrayUtils.indexOfLast(args, Boolean.class);
                return GuestActivityManager.get().broadcastIntent(intent, receiverStub, resultCode, resultData, resultExtras, ((Boolean) args[booleanIndex - 1]).booleanValue(), ((Boolean) args[booleanIndex]).booleanValue(), MethodHook.getUserId());
            }
        }
    }

    /**
     * Keeps StartActivityHook's enablement but replaces invoke, so startNextMatchingActivity
     * always reports false and nothing is started.
     */
    public static class NextMatchingActivityHook extends StartActivityHook {
        public NextMatchingActivityHook() {
            super(0);
        }

        public NextMatchingActivityHook(int ignored) {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "startNextMatchingActivity";
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return Boolean.FALSE;
        }
    }

    /**
     * startActivityWithConfig runs the full StartActivityHook routing; the override only delegates
     * to super.
     */
    public static class ActivityWithConfigHook extends StartActivityHook {
        public ActivityWithConfigHook() {
            super(0);
        }

        public ActivityWithConfigHook(int ignored) {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "startActivityWithConfig";
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return super.invoke(who, method, args);
        }
    }

    /**
     * Relabels a guest task in the platform's recents by replacing its TaskDescription before
     * forwarding.
     */
    @TargetApi(21)
    public static class TaskDescriptionHook extends MethodHook {
        public TaskDescriptionHook() {
        }

        public TaskDescriptionHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "setTaskDescription";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // args[1] is the guest's TaskDescription. The label and icon getters are called
            // without using their results.
            ActivityManager.TaskDescription taskDescription = (ActivityManager.TaskDescription) args[1];
            taskDescription.getLabel();
            taskDescription.getIcon();
            AppContextProvider appContextProvider = AppContextProvider.get();
            Context context = AppProcess.get().appContext;
            if (context != null) {
                try {
                    String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                    Bitmap icon;
                    String tag;
                    // The guest's application label gets " [Dual]" or " [Hidden]" appended, with
                    // the matching icon from AppIconProvider, depending on whether
                    // AppContextProvider marks the package as a dual app. The guest's primary
                    // color is kept. Example: a dual guest labelled Notes shows as "Notes [Dual]"
                    // with the dual icon.
                    if (appContextProvider.isDualApp(context.getPackageName())) {
                        icon = AppIconProvider.get().getDualIcon(context.getPackageName(), false);
                        tag = " [Dual]";
                    } else {
                        icon = AppIconProvider.get().getHiddenIcon(context.getPackageName(), false);
                        tag = " [Hidden]";
                    }
                    String fullLabel = label + tag;
                    taskDescription = new ActivityManager.TaskDescription(fullLabel, icon, taskDescription.getPrimaryColor());
                } catch (Throwable th) {
                }
            }
            // If loading the label or icon throws, or there is no app context yet, the guest's own
            // description is forwarded unchanged.
            args[1] = taskDescription;
            return method.invoke(who, args);
        }
    }

    /**
     * Resolves content providers for guest and host processes, returning guest-built holders for
     * guest providers and filtered platform holders for everything else.
     */
    public static class ContentProviderHook extends MethodHook {
        public ContentProviderHook() {
        }

        public ContentProviderHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "getContentProvider";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess() || MethodHook.isHostProcess();
        }

        /**
         * Signatures that carry a calling package put it at args[1] and the authority at args[2].
         * Older ones have the authority at args[1] and no package, which getCallingPackageIndex
         * signals with -1.
         */
        public int getProviderIndex() {
            return VersionUtils.hasProviderCallingPackage() ? 2 : 1;
        }

        public int getCallingPackageIndex() {
            return VersionUtils.hasProviderCallingPackage() ? 1 : -1;
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            int providerIndex = getProviderIndex();
            String name = (String) args[providerIndex];
            int userId = MethodHook.getUserId();
            int callingPackageIndex = getCallingPackageIndex();
            // The calling package becomes the host package before any branch, so even pass-through
            // calls reach the platform under the host's name.
            if (callingPackageIndex >= 0) {
                args[callingPackageIndex] = MethodHook.getHostPackageName();
            }
            // The system process, and authorities starting with the host package name, are always
            // served by the platform.
            if (RuntimeEnv.isSystemProcess()) {
                return method.invoke(who, args);
            }
            if (name.startsWith(MethodHook.getHostPackageName())) {
                return method.invoke(who, args);
            }
            // Only authorities that are neither the fixed supervisor authority, a
            // Gaia32bit64bitProvider authority nor a host authority get guest handling. Those
            // three kinds go to the platform call at the end.
            if (!"com.app.calculator.vault.hider.gaia.provider.GProcessSupervisorProvider".equals(name)
                    && !Gaia32bit64bitProvider.isProviderAuthority(name) && !RuntimeEnv.isHostAuthority(name)) {
                // Guest providers are looked up first, including disabled components, under the
                // current guest user id.
                ProviderInfo providerInfo = MethodHook.resolveProvider(name, PackageManager.MATCH_DISABLED_COMPONENTS, userId);
                if (providerInfo != null) {
                    // A multiprocess guest provider gets a holder built from its ProviderInfo,
                    // with no provider binder, marked local and needing no release, so nothing has
                    // to be acquired from another process.
                    if (providerInfo.multiprocess) {
                        Object holder = ContentProviderHolderCompat2.Util.ctor(providerInfo);
                        ContentProviderHolderCompat2.Util.setProvider(holder, null);
                        ContentProviderHolderCompat2.Util.setLocalProvider(holder, true);
                        ContentProviderHolderCompat2.Util.setNoReleaseNeed(holder, true);
                        return holder;
                    }
                    // Otherwise the guest manager's acquireProvider supplies the provider
                    // interface. The holder's connection is a ProviderConnection, which
                    // RefContentProviderHook and UnstableProviderDiedHook recognise and answer
                    // without the platform. A null provider falls through to the null return
                    // below.
                    IInterface provider = GuestActivityManager.get().acquireProvider(userId, providerInfo);
                    if (provider != null) {
                        Object holder = ContentProviderHolderCompat2.Util.ctor(providerInfo);
                        ContentProviderHolderCompat2.Util.setProvider(holder, provider);
                        ContentProviderHolderCompat2.Util.setConnection(holder, new ProviderConnection(0));
                        ContentProviderHolderCompat2.Util.setLocalProvider(holder, false);
                        ContentProviderHolderCompat2.Util.setNoReleaseNeed(holder, true);
                        return holder;
                    }
                } else {
                    // An authority unknown among guests goes unchanged to the platform in the host
                    // process. Guest processes skip blocked authorities, and keep a platform
                    // provider only when it belongs to a system app; that provider is wrapped by
                    // ProviderProxies before the holder is returned.
                    if (MethodHook.isHostProcess()) {
                        return method.invoke(who, args);
                    }
                    if (!ComponentUtils.isBlockedAuthority(name)) {
                        Object holder = method.invoke(who, args);
                        if (holder != null) {
                            IInterface provider = ContentProviderHolderCompat2.Util.getProvider(holder);
                            // A platform holder with no provider binder is returned untouched.
                            if (provider == null) {
                                return holder;
                            }
                            ProviderInfo holderInfo = ContentProviderHolderCompat2.Util.getInfo(holder);
                            if (holderInfo != null && PkgUtils.isSystemApp(holderInfo.applicationInfo)) {
                                ContentProviderHolderCompat2.Util.setProvider(holder,
                                        ProviderProxies.wrap(true, holderInfo.authority, provider));
                                return holder;
                            }
                        }
                    }
                }
                // Every guest case not answered above ends with null: a guest provider
                // acquireProvider could not supply, a blocked authority, a null platform holder,
                // or a platform provider from a non-system app.
                return null;
            }
            return method.invoke(who, args);
        }
    }

    /**
     * Undoes a registration that went through a ReceiverStub in one of the register hooks.
     */
    public static class UnregisterReceiverHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "unregisterReceiver";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // If the guest receiver has a ReceiverStub, the platform knows only the stub, so the
            // stub replaces args[0] and the guest manager drops its own registration. The platform
            // call runs in both cases.
            ReceiverStub receiverStub = ReceiverStub.lookup((IInterface) args[0]);
            if (receiverStub != null) {
                args[0] = receiverStub.getStub();
                GuestActivityManager.get().unregisterReceiver(receiverStub);
            }
            return method.invoke(who, args);
        }
    }

    public static class RegisterReceiverWithFeatureHook extends MethodHook {
        /**
         * Argument positions move by one when the platform signature carries an attribution tag:
         * with the tag the receiver, filter and permission sit at 4, 5 and 6, without it at 3, 4
         * and 5.
         */
        public static final int receiverIndex = VersionUtils.hasReceiverAttributionTag() ? 4 : 3;
        public static final int filterIndex = VersionUtils.hasReceiverAttributionTag() ? 5 : 4;
        public static final int permissionIndex = VersionUtils.hasReceiverAttributionTag() ? 6 : 5;

        @Override
        public String getMethodName() {
            return "registerReceiverWithFeature";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IInterface caller = (IInterface) args[0];
            // A String at args[1] is replaced by the host package name before anything else reads
            // args.
            if (args[1] instanceof String) {
                args[1] = MethodHook.getHostPackageName();
            }
            IntentFilter filter = (IntentFilter) args[filterIndex];
            IInterface receiver = (IInterface) args[receiverIndex];
            String permission = (String) args[permissionIndex];
            Intent intent = null;
            ReceiverStub receiverStub = null;
            if (receiver != null) {
                // The receiver is wrapped in one ReceiverStub, which both registrations share.
                // Broadcasts from the platform and from the guest manager therefore reach the
                // guest through the same object.
                receiverStub = ReceiverStub.obtain(receiver, true);
                args[receiverIndex] = receiverStub.getStub();
            }
            // [0] is registered with the system, [1] with the guest manager
            IntentFilter[] filters = IntentWrapper.splitFilter(filter);
            // The guest half is registered first. Either half can be null, and that registration
            // is then skipped.
            Intent guestIntent = filters[1] != null ? GuestActivityManager.get().registerReceiver(caller, receiverStub, filters[1], permission) : null;
            if (filters[0] != null) {
                // Before the platform half is registered, package arguments are rewritten, the
                // permission is cleared and the export flag is adjusted, so the platform
                // registration carries host package arguments and no permission.
                ArgsFixer.fixPackageArgs(args);
                args[permissionIndex] = null;
                RegisterReceiverHook.adjustFlags(args);
                intent = (Intent) method.invoke(who, args);
            }
            // A sticky intent from the platform wins. The guest manager's sticky intent is
            // returned only when the platform gave none, and null when neither did.
            if (intent != null) {
                return intent;
            }
            return guestIntent;
        }
    }

    public static class RegisterReceiverHook extends MethodHook {
        /**
         * Fixed positions for the registerReceiver signature, which unlike
         * registerReceiverWithFeature is not shifted by an attribution tag.
         */
        public static final int receiverIndex;
        public static final int filterIndex;
        public static final int permissionIndex;

        static {
            receiverIndex = 2;
            filterIndex = 3;
            permissionIndex = 4;
        }

        @Override
        public String getMethodName() {
            return "registerReceiver";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        // Marks the receiver exported when its flags (the last argument) say neither exported nor not exported
        public static void adjustFlags(Object[] args) {
            // Only applies where the platform version requires an export flag, and assumes the
            // flags are the last argument. Example: flags 0 become RECEIVER_EXPORTED, while flags
            // that already hold RECEIVER_NOT_EXPORTED stay unchanged, so the platform gets one of
            // the two flags it insists on.
            if (VersionUtils.requiresReceiverExportFlag()) {
                int flags = ((Integer) args[args.length - 1]).intValue();
                if ((flags & (Context.RECEIVER_EXPORTED | Context.RECEIVER_NOT_EXPORTED)) == 0) {
                    args[args.length - 1] = Integer.valueOf(flags | Context.RECEIVER_EXPORTED);
                }
            }
        }

        /**
         * Same split registration as RegisterReceiverWithFeatureHook, with fixed argument
         * positions and without the calling-package rewrite at args[1].
         */
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IInterface caller = (IInterface) args[0];
            IntentFilter filter = (IntentFilter) args[filterIndex];
            IInterface receiver = (IInterface) args[receiverIndex];
            String permission = (String) args[permissionIndex];
            Intent intent = null;
            ReceiverStub receiverStub = null;
            if (receiver != null) {
                receiverStub = ReceiverStub.obtain(receiver, true);
                args[receiverIndex] = receiverStub.getStub();
            }
            IntentFilter[] filters = IntentWrapper.splitFilter(filter);
            Intent guestIntent = filters[1] != null ? GuestActivityManager.get().registerReceiver(caller, receiverStub, filters[1], permission) : null;
            if (filters[0] != null) {
                ArgsFixer.fixPackageArgs(args);
                args[permissionIndex] = null;
                adjustFlags(args);
                intent = (Intent) method.invoke(who, args);
            }
            return intent != null ? intent : guestIntent;
        }
    }

    /**
     * Any guest call to navigateUpTo ends in a RuntimeException and never reaches the platform.
     */
    public static class NavigateUpToHook extends MethodHook {
        public NavigateUpToHook() {
        }

        public NavigateUpToHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "navigateUpTo";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            throw new RuntimeException("Call navigateUpTo!!!!");
        }
    }

    public static class AppTasksHook extends MethodHook {
        public AppTasksHook() {
        }

        public AppTasksHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "getAppTasks";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The platform lists app tasks per package, so the host package is put in args[0].
            // Each returned binder is mapped through AppTaskRecord to its ActivityManager.AppTask,
            // keeping the list order; a null platform result stays null.
            args[0] = MethodHook.getHostPackageName();
            List<IBinder> appTasks = (List) method.invoke(who, args);
            if (appTasks == null) {
                return null;
            }
            List<ActivityManager.AppTask> taskInfoList = new ArrayList<>(appTasks.size());
            for (IBinder appTask : appTasks) {
                taskInfoList.add(AppTaskRecord.of(appTask).appTask);
            }
            return taskInfoList;
        }
    }

    public static class TasksHook extends MethodHook {
        public TasksHook() {
        }

        public TasksHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "getTasks";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        @SuppressLint("NewApi")
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Each running task from the platform is checked against the guest manager by task id.
            // For tasks it knows, the top and base activities are overwritten through
            // RunningTaskTopActivity and RunningTaskBaseActivity, so callers see the guest's
            // components. Other tasks keep the platform's values.
            List<ActivityManager.RunningTaskInfo> taskInfoList = (List) method.invoke(who, args);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                GaiaTaskInfo guestTaskInfo = GuestActivityManager.get().getTaskInfo(taskInfo.id);
                if (guestTaskInfo != null) {
                    RunningTaskTopActivity.set(taskInfo, guestTaskInfo.topActivity);
                    RunningTaskBaseActivity.set(taskInfo, guestTaskInfo.baseActivity);
                }
            }
            return taskInfoList;
        }
    }

    public static class IncomingUserHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "handleIncomingUser";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // When the last argument is a String, it is replaced by the host package name. Every
            // other argument reaches the platform unchanged.
            if (args[args.length - 1] instanceof String) {
                args[args.length - 1] = MethodHook.getHostPackageName();
            }
            return method.invoke(who, args);
        }
    }

    /**
     * startActivityAsCaller runs StartActivityHook.invoke unchanged; only the method name differs.
     */
    public static class ActivityAsCallerHook extends StartActivityHook {
        public ActivityAsCallerHook() {
            super(0);
        }

        public ActivityAsCallerHook(int ignored) {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "startActivityAsCaller";
        }
    }

    /**
     * checkPermissionForDevice is answered by PermissionManager for the permission in args[0] and
     * the uid from CallingIdentity. The other arguments are ignored and the platform is not asked.
     */
    public static class DevicePermissionHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "checkPermissionForDevice";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return Integer.valueOf(PermissionManager.get().checkPermission((String) args[0], CallingIdentity.getCallingUid()));
        }
    }

    /**
     * checkPermissionWithToken gets the same answer as the other permission hooks:
     * PermissionManager decides from the permission name and the calling uid, and the token is
     * ignored.
     */
    public static class TokenPermissionHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "checkPermissionWithToken";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return Integer.valueOf(PermissionManager.get().checkPermission((String) args[0], CallingIdentity.getCallingUid()));
        }
    }

    /**
     * checkPermission is answered by PermissionManager for the calling uid from CallingIdentity.
     * The pid and uid passed by the guest are ignored, so a guest cannot ask about another uid
     * through this path.
     */
    public static class PermissionHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "checkPermission";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return Integer.valueOf(PermissionManager.get().checkPermission((String) args[0], CallingIdentity.getCallingUid()));
        }
    }

    /**
     * startActivityAsUserWithFeature runs StartActivityHook's routing. The user id in the
     * arguments is not read; the start uses MethodHook.getUserId.
     */
    public static class ActivityAsUserWithFeatureHook extends StartActivityHook {
        public ActivityAsUserWithFeatureHook() {
            super(0);
        }

        public ActivityAsUserWithFeatureHook(int ignored) {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "startActivityAsUserWithFeature";
        }
    }

    /**
     * startActivityAsUser goes through StartActivityHook unchanged, so the guest user id from
     * MethodHook is used instead of the one passed.
     */
    public static class ActivityAsUserHook extends StartActivityHook {
        public ActivityAsUserHook() {
            super(0);
        }

        public ActivityAsUserHook(int ignored) {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "startActivityAsUser";
        }
    }

    public static class ApplicationProcessKillHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "killApplicationProcess";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        /**
         * When args starts with a String process name and an Integer uid, the guest manager does
         * the kill and 0 is returned. Any other argument shape goes to the platform.
         */
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            if (args.length > 1 && (args[0] instanceof String) && (args[1] instanceof Integer)) {
                GuestActivityManager.get().killApplicationProcess((String) args[0], ((Integer) args[1]).intValue());
                return 0;
            }
            return method.invoke(who, args);
        }
    }

    public static class CurrentUserIdHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "getCurrentUserId";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Guests always see current user id 0, whatever user the device is running as.
            return 0;
        }
    }

    public static class CurrentUserHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "getCurrentUser";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            try {
                // Builds a UserInfo by reflection through UserInfoCAG with the constructor
                // arguments (0, "user", 1). If that fails, the stack trace is printed and null is
                // returned; the platform is never called.
                return UserInfoCAG.G.ctor().newInstance(0, "user", 1);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return null;
            }
        }
    }

    public static class CallingActivityHook extends MethodHook {
        public CallingActivityHook() {
        }

        public CallingActivityHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "getCallingActivity";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The calling activity for the token comes only from the guest manager's records, so a
            // null there reaches the caller as null.
            return GuestActivityManager.get().getCallingActivity((IBinder) args[0]);
        }
    }

    public static class PackageAskScreenCompatSetHook extends MethodHook {
        public PackageAskScreenCompatSetHook() {
        }

        public PackageAskScreenCompatSetHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "setPackageAskScreenCompat";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // A String first argument is replaced by the host package name, so the platform
            // applies the setting to the host package.
            if (args.length > 0 && (args[0] instanceof String)) {
                args[0] = MethodHook.getHostPackageName();
            }
            return method.invoke(who, args);
        }
    }

    public static class RunningAppProcessesHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "getRunningAppProcesses";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        /**
         * Returns the guest manager's process list for the current guest user instead of the
         * platform's. invoke is synchronized, so concurrent calls on one instance of this hook run
         * one at a time.
         */
        @Override
        public synchronized Object invoke(Object who, Method method, Object... args) throws Throwable {
            return GuestActivityManager.get().getRunningAppProcesses(MethodHook.getUserId());
        }
    }

    public static class ActivityAndWaitHook extends StartActivityHook {
        public ActivityAndWaitHook() {
            super(0);
        }

        public ActivityAndWaitHook(int ignored) {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "startActivityAndWait";
        }

        /**
         * startActivityAndWait runs the StartActivityHook routing; the override only delegates to
         * super.
         */
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return super.invoke(who, method, args);
        }
    }

    public static class ServiceGroupHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "updateServiceGroup";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // If the connection was bound through a ServiceConnectionStub, the platform holds the
            // stub, so the stub replaces args[0]. Both branches end in the same platform call.
            IInterface connection = (IInterface) args[0];
            ServiceConnectionStub connectionStub = ServiceConnectionStub.lookup(connection);
            if (connectionStub != null) {
                args[0] = connectionStub.getStub();
                return method.invoke(who, args);
            }
            return method.invoke(who, args);
        }
    }

    public static class ServiceForegroundHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "setServiceForeground";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            ComponentName component = (ComponentName) args[0];
            IBinder serviceToken = (IBinder) args[1];
            int notificationId = ((Integer) args[2]).intValue();
            Notification notification = (Notification) args[3];
            // Host services go straight to the platform. For guest services the platform is never
            // called, and the result is 0.
            if (!ComponentUtils.isHostComponent(component)) {
                boolean isNotificationRemoved = false;
                // args[4] is a Boolean remove flag on some signatures and an int flags value on
                // versions with int service flags; for flags, the STOP_FOREGROUND_REMOVE bit
                // counts as removal. Example: flags with that bit set mean nothing is posted,
                // while flags 0 post the notification.
                if (args[4] instanceof Boolean) {
                    isNotificationRemoved = ((Boolean) args[4]).booleanValue();
                } else if (VersionUtils.hasIntServiceFlags()) {
                    if (args[4] instanceof Integer) {
                        if ((((Integer) args[4]).intValue() & Service.STOP_FOREGROUND_REMOVE) != 0) {
                            isNotificationRemoved = true;
                        }
                    }
                }
                // Unless removal was asked for, NotificationManagerClient rebuilds the
                // notification for the current package and guest user. The resulting bundle is
                // handed to the guest manager with the service token; a null bundle skips that
                // step.
                if (!isNotificationRemoved) {
                    NotificationBundle nb = NotificationManagerClient.get().prepareNotification(MethodHook.getCurrentPackage(), MethodHook.getCurrentPackage(), notificationId, null, notification, MethodHook.getUserId());
                    if (nb != null) {
                        GuestActivityManager.get().setServiceForeground(serviceToken, nb);
                    }
                }
                return 0;
            }
            return method.invoke(who, args);
        }
    }

    public static class ServicesHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "getServices";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The service list comes from the guest manager. args[0] and args[1] are passed as the
            // two ints, together with the guest user id, and the platform list is never read.
            return GuestActivityManager.get().getServices(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), MethodHook.getUserId()).getList();
        }
    }

    public static class PeekServiceHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "peekService";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isServiceHookEnabled();
        }

        /**
         * Standard service routing: wrapped or host intents go to the platform after
         * ArgsFixer.fixServiceArgs, and blocked intents yield null. Guest services are peeked
         * through the guest manager, only host system-app services are forwarded, and anything
         * else yields null.
         */
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            Intent intent = (Intent) args[0];
            if (IntentWrapper.isWrapped(intent)) {
                IntentWrapper.unwrap(intent);
                ArgsFixer.fixServiceArgs(args);
                return method.invoke(who, args);
            } else if (ComponentUtils.isHostIntent(intent)) {
                ArgsFixer.fixServiceArgs(args);
                return method.invoke(who, args);
            } else if (IntentPolicy.isBlocked(intent)) {
                return null;
            } else {
                String resolvedType = (String) args[1];
                intent.setDataAndType(intent.getData(), resolvedType);
                ResolveInfo resolveInfo = MethodHook.resolveGuestService(intent);
                if (resolveInfo != null && resolveInfo.serviceInfo != null) {
                    return GuestActivityManager.get().peekService(intent, MethodHook.getUserId());
                }
                ResolveInfo hostResolveInfo = MethodHook.resolveHostService(intent);
                if (hostResolveInfo != null && hostResolveInfo.serviceInfo != null && PkgUtils.isSystemApp(hostResolveInfo.serviceInfo.applicationInfo)) {
                    ArgsFixer.fixServiceArgs(args);
                    return method.invoke(who, args);
                }
                return null;
            }
        }
    }

    public static class PublishServiceHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "publishService";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isServiceHookEnabled();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IBinder serviceToken = (IBinder) args[0];
            // Only tokens that the guest manager recognises, with at least three arguments, are
            // handled here. args[1] can be null, an Intent or an IBinder depending on the
            // signature, and each shape goes to the matching guest call with 0 returned. Other
            // shapes and platform tokens are forwarded.
            if (GuestActivityManager.get().isServiceToken(serviceToken) && args.length >= 3) {
                Object serviceIntent = args[1];
                IBinder binder = (IBinder) args[2];
                if (serviceIntent == null) {
                    // Later calls use GuestActivityManager.instance directly. They rely on get()
                    // having been called in the condition above.
                    GuestActivityManager.instance.publishService(serviceToken, null, binder);
                    return 0;
                } else if (serviceIntent instanceof Intent) {
                    GuestActivityManager.instance.publishServiceIntent(serviceToken, (Intent) serviceIntent, binder);
                    return 0;
                } else if (serviceIntent instanceof IBinder) {
                    GuestActivityManager.instance.publishService(serviceToken, (IBinder) serviceIntent, binder);
                    return 0;
                }
            }
            return method.invoke(who, args);
        }
    }

    public static class ServiceDoneExecutingHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "serviceDoneExecuting";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isServiceHookEnabled();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            try {
                IBinder serviceToken = (IBinder) args[0];
                // Guest service tokens are completed by the guest manager with the three ints at
                // args[1] to args[3], and 0 is returned. An exception on that path is reported
                // under the tag SERVICE_DONE_EXECUTE, and the call then falls through to the
                // platform, as calls with platform tokens do.
                if (GuestActivityManager.get().isServiceToken(serviceToken)) {
                    GuestActivityManager.instance.serviceDoneExecuting(serviceToken, ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(), ((Integer) args[3]).intValue());
                    return 0;
                }
            } catch (Exception ex) {
                ErrorReporter.get().report(ex, "", "", "SERVICE_DONE_EXECUTE", null);
            }
            return method.invoke(who, args);
        }
    }

    public static class UnbindFinishedHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "unbindFinished";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isServiceHookEnabled();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IBinder service = (IBinder) args[0];
            // For guest service tokens, the intent at args[1] and the boolean at args[2] go to the
            // guest manager and 0 is returned. Other tokens reach the platform.
            if (GuestActivityManager.get().isServiceToken(service)) {
                GuestActivityManager.instance.unbindFinished(service, (Intent) args[1], ((Boolean) args[2]).booleanValue());
                return 0;
            }
            return method.invoke(who, args);
        }
    }

    public static class UnbindServiceHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "unbindService";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isServiceHookEnabled();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IInterface connection = (IInterface) args[0];
            ServiceConnectionStub connectionStub = ServiceConnectionStub.lookup(connection);
            // For a stub-bound connection, the guest manager unbinds first and its boolean is what
            // the caller gets. The platform is still called with the stub, so its binding to the
            // proxy service made in the bind hooks is released; its own result is discarded.
            if (connectionStub != null) {
                boolean unbind = GuestActivityManager.get().unbindService(connectionStub);
                args[0] = connectionStub.getStub();
                method.invoke(who, args);
                return Boolean.valueOf(unbind);
            }
            return method.invoke(who, args);
        }
    }

    public static class BindServiceInstanceHook extends MethodHook {
        public BindServiceInstanceHook() {
        }

        public BindServiceInstanceHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "bindServiceInstance";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isServiceHookEnabled();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The calling package is taken as the last String in args, because its position
            // differs between signatures.
            int callingPackageIndex = ArrayUtils.indexOfLast(args, String.class);
            IInterface caller = (IInterface) args[0];
            IBinder token = (IBinder) args[1];
            Intent service = (Intent) args[2];
            // A service intent whose action contains the fixed ad-identifier fragment is refused
            // with 0 before any routing, so no bind is made.
            if (service.getAction() != null) {
                String action = service.getAction();
                if (action.contains("com.google.android.gms.ads.identifier")) {
                    return 0;
                }
            }
            if (IntentWrapper.isWrapped(service)) {
                IntentWrapper.unwrap(service);
                ArgsFixer.fixServiceArgs(args);
                return method.invoke(who, args);
            } else if (ComponentUtils.isHostIntent(service)) {
                ArgsFixer.fixServiceArgs(args);
                return method.invoke(who, args);
            } else if (IntentPolicy.isBlocked(service)) {
                // A blocked intent returns 1 without binding. Elsewhere in this hook a result of 0
                // or less counts as failure.
                return 1;
            } else {
                String resolvedType = (String) args[3];
                IInterface connection = (IInterface) args[4];
                // The flags at args[5] are read as int or long depending on the platform version,
                // through a holder that can write them back in the same width.
                MethodHook.Flags flagsHolder = MethodHook.Flags.read(args, 5, VersionUtils.hasLongBindFlags());
                String callingPackage = (String) args[callingPackageIndex];
                service.setDataAndType(service.getData(), resolvedType);
                ResolveInfo resolveInfo = MethodHook.resolveGuestService(service);
                if (resolveInfo != null && resolveInfo.serviceInfo != null) {
                    // The guest service is reached through a proxy intent from the guest manager.
                    // A null proxy means the guest manager gives no route, and 0 is returned.
                    Intent proxyIntent = GuestActivityManager.get().getStubServiceIntent(service, callingPackage, false, MethodHook.getUserId());
                    if (proxyIntent != null) {
                        ServiceConnectionStub connectionStub = ServiceConnectionStub.obtain(connection);
                        // On versions with int flags, a set sign bit is cleared before the
                        // platform sees the binding. Example: flags 0x80000001 masked with
                        // Integer.MAX_VALUE become 0x00000001. The masked value is also what the
                        // guest manager receives.
                        if (VersionUtils.hasIntServiceFlags() && (flagsHolder.get() & Integer.MIN_VALUE) != 0) {
                            flagsHolder.mask(Integer.MAX_VALUE);
                            flagsHolder.write(args, 5);
                        }
                        // The platform first binds the stub connection to the proxy service, and
                        // its result is ignored. The guest manager then records the real binding
                        // with the guest intent, the flags and the calling package.
                        args[2] = proxyIntent;
                        args[3] = proxyIntent.getType();
                        args[4] = connectionStub.getStub();
                        ArgsFixer.fixServiceArgs(args);
                        method.invoke(who, args);
                        int res = GuestActivityManager.instance.bindService(caller.asBinder(), token, service, connectionStub, flagsHolder.get(), callingPackage, MethodHook.getUserId());
                        // If the guest binding gives 0 or less, the stub is forgotten and the
                        // platform binding just made is undone, so no connection to the proxy
                        // service is left behind.
                        if (res <= 0) {
                            ServiceConnectionStub.remove(connection);
                            ((IActivityManager) who).unbindService((IServiceConnection) connectionStub.getStub());
                        }
                        return Integer.valueOf(res);
                    }
                    return 0;
                }
                // A service not found among guests is forwarded only when a host system app
                // provides it; otherwise 0 is returned.
                ResolveInfo hostResolveInfo = MethodHook.resolveHostService(service);
                if (hostResolveInfo != null && hostResolveInfo.serviceInfo != null && PkgUtils.isSystemApp(hostResolveInfo.serviceInfo.applicationInfo)) {
                    ArgsFixer.fixServiceArgs(args);
                    return method.invoke(who, args);
                }
                return 0;
            }
        }
    }

    /**
     * bindIsolatedService runs the BindServiceInstanceHook flow, so it relies on the same
     * positions args[0] to args[5] and on the calling package being the last String.
     */
    public static class BindIsolatedServiceHook extends BindServiceInstanceHook {
        public BindIsolatedServiceHook() {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "bindIsolatedService";
        }
    }

    public static class BindServiceHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "bindService";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isServiceHookEnabled();
        }

        /**
         * Same routing as BindServiceInstanceHook, without the ad-identifier check and with a null
         * calling package passed to getStubServiceIntent and to the guest bindService.
         */
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IInterface caller = (IInterface) args[0];
            IBinder token = (IBinder) args[1];
            Intent service = (Intent) args[2];
            if (IntentWrapper.isWrapped(service)) {
                IntentWrapper.unwrap(service);
                ArgsFixer.fixServiceArgs(args);
                return method.invoke(who, args);
            } else if (ComponentUtils.isHostIntent(service)) {
                ArgsFixer.fixServiceArgs(args);
                return method.invoke(who, args);
            } else if (IntentPolicy.isBlocked(service)) {
                return 1;
            } else {
                String resolvedType = (String) args[3];
                IInterface connection = (IInterface) args[4];
                MethodHook.Flags flagsHolder = MethodHook.Flags.read(args, 5, VersionUtils.hasLongBindFlags());
                service.setDataAndType(service.getData(), resolvedType);
                ResolveInfo resolveInfo = MethodHook.resolveGuestService(service);
                if (resolveInfo != null && resolveInfo.serviceInfo != null) {
                    Intent proxyIntent = GuestActivityManager.get().getStubServiceIntent(service, null, false, MethodHook.getUserId());
                    if (proxyIntent == null) {
                        return 0;
                    }
                    // The connection is replaced by its stub, and the flags are masked as in
                    // BindServiceInstanceHook, before the platform binds the proxy. A failed guest
                    // bind removes the stub and unbinds it on the platform again.
                    ServiceConnectionStub connectionStub = ServiceConnectionStub.obtain(connection);
                    if (VersionUtils.hasIntServiceFlags() && (flagsHolder.get() & Integer.MIN_VALUE) != 0) {
                        flagsHolder.mask(Integer.MAX_VALUE);
                        flagsHolder.write(args, 5);
                    }
                    args[2] = proxyIntent;
                    args[3] = proxyIntent.getType();
                    args[4] = connectionStub.getStub();
                    ArgsFixer.fixServiceArgs(args);
                    method.invoke(who, args);
                    int res = GuestActivityManager.instance.bindService(caller.asBinder(), token, service, connectionStub, flagsHolder.get(), null, MethodHook.getUserId());
                    if (res <= 0) {
                        ServiceConnectionStub.remove(connection);
                        ((IActivityManager) who).unbindService((IServiceConnection) connectionStub.getStub());
                    }
                    return Integer.valueOf(res);
                }
                ResolveInfo hostResolveInfo = MethodHook.resolveHostService(service);
                if (hostResolveInfo != null && hostResolveInfo.serviceInfo != null && PkgUtils.isSystemApp(hostResolveInfo.serviceInfo.applicationInfo)) {
                    ArgsFixer.fixServiceArgs(args);
                    return method.invoke(who, args);
                }
                return 0;
            }
        }
    }

    public static class StopServiceTokenHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "stopServiceToken";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isServiceHookEnabled();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            ComponentName component = (ComponentName) args[0];
            // Host components go to the platform. For guest service tokens, the guest manager
            // decides with the startId at args[2] and its boolean is returned; other tokens fall
            // back to the platform.
            if (ComponentUtils.isHostComponent(component)) {
                return method.invoke(who, args);
            }
            IBinder token = (IBinder) args[1];
            if (GuestActivityManager.get().isServiceToken(token)) {
                int startId = ((Integer) args[2]).intValue();
                return Boolean.valueOf(GuestActivityManager.instance.stopServiceToken(component, token, startId));
            }
            return method.invoke(who, args);
        }
    }

    public static class StopServiceHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "stopService";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isServiceHookEnabled();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IInterface caller = (IInterface) args[0];
            Intent service = (Intent) args[1];
            // Routes stopService like the other service hooks but calls ArgsFixer at no point.
            // Blocked, unresolved and non-system host services all yield 0.
            if (IntentWrapper.isWrapped(service)) {
                IntentWrapper.unwrap(service);
                return method.invoke(who, args);
            } else if (ComponentUtils.isHostIntent(service)) {
                return method.invoke(who, args);
            } else if (IntentPolicy.isBlocked(service)) {
                return 0;
            } else {
                String resolvedType = (String) args[2];
                service.setDataAndType(service.getData(), resolvedType);
                ResolveInfo resolveInfo = MethodHook.resolveGuestService(service);
                if (resolveInfo != null && resolveInfo.serviceInfo != null) {
                    // A guest service is stopped only in the guest manager, with the caller and
                    // the guest intent; the platform is not told.
                    return Integer.valueOf(GuestActivityManager.get().stopService(caller, service));
                }
                ResolveInfo hostResolveInfo = MethodHook.resolveHostService(service);
                if (hostResolveInfo != null && hostResolveInfo.serviceInfo != null && PkgUtils.isSystemApp(hostResolveInfo.serviceInfo.applicationInfo)) {
                    return method.invoke(who, args);
                }
                return 0;
            }
        }
    }

    public static class StartServiceHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "startService";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isServiceHookEnabled();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IInterface caller = (IInterface) args[0];
            Intent service = (Intent) args[1];
            if (IntentWrapper.isWrapped(service)) {
                IntentWrapper.unwrap(service);
                ArgsFixer.fixServiceArgs(args);
                return method.invoke(who, args);
            } else if (ComponentUtils.isHostIntent(service)) {
                ArgsFixer.fixServiceArgs(args);
                return method.invoke(who, args);
            } else if (IntentPolicy.isBlocked(service)) {
                return null;
            } else {
                String resolvedType = (String) args[2];
                // Where foreground service starts exist, the first Boolean in args is taken as the
                // require-foreground flag. On older versions, or with no Boolean, the flag is
                // false and the index -1 leaves args untouched.
                int foregroundIndex = VersionUtils.supportsForegroundServiceStart() ? ArrayUtils.indexOfFirst(args, Boolean.class) : -1;
                boolean requireForeground = foregroundIndex >= 0 ? ((Boolean) args[foregroundIndex]).booleanValue() : false;
                service.setDataAndType(service.getData(), resolvedType);
                ResolveInfo resolveInfo = MethodHook.resolveGuestService(service);
                if (resolveInfo != null && resolveInfo.serviceInfo != null) {
                    Intent proxyIntent = GuestActivityManager.get().getStubServiceIntent(service, null, requireForeground, MethodHook.getUserId());
                    if (proxyIntent == null) {
                        return null;
                    }
                    // The guest manager marks in the proxy intent's require-foreground extra
                    // whether the proxy must start in the foreground. That value replaces the
                    // guest's own flag in args, so the platform call follows the proxy's
                    // requirement.
                    boolean foregroundService = proxyIntent.getBooleanExtra("GaiaKey@_require_foreground_", false);
                    args[1] = proxyIntent;
                    args[2] = proxyIntent.getType();
                    ArgsFixer.fixServiceArgs(args);
                    if (foregroundIndex >= 0) {
                        args[foregroundIndex] = Boolean.valueOf(foregroundService);
                    }
                    // The platform starts the proxy service first and its result is discarded. The
                    // caller receives what the guest manager's startService returns for the
                    // original guest intent.
                    method.invoke(who, args);
                    return GuestActivityManager.instance.startService(caller, service, MethodHook.getUserId());
                }
                ResolveInfo hostResolveInfo = MethodHook.resolveHostService(service);
                if (hostResolveInfo != null && hostResolveInfo.serviceInfo != null && PkgUtils.isSystemApp(hostResolveInfo.serviceInfo.applicationInfo)) {
                    ArgsFixer.fixServiceArgs(args);
                    return method.invoke(who, args);
                }
                return null;
            }
        }
    }

    public static class StartActivityIntentSenderHook extends MethodHook {
        public StartActivityIntentSenderHook() {
        }

        public StartActivityIntentSenderHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "startActivityIntentSender";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        /**
         * From API 26 the fill-in intent sits one position later, at 3 instead of 2. resolvedType,
         * resultTo, resultWho, requestCode, flagsMask and flagsValues follow at offsets +1 to +6.
         */
        public final int getIntentIndex() {
            return Build.VERSION.SDK_INT >= 26 ? 3 : 2;
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IBinder sender = PendingIntentCompat2.Util.getIIntentSenderBinder(args[1]);
            int intentIndex = getIntentIndex();
            Intent fillInIntent = (Intent) args[intentIndex];
            String resolvedType = (String) args[intentIndex + 1];
            IBinder resultTo = (IBinder) args[intentIndex + 2];
            String resultWho = (String) args[intentIndex + 3];
            int requestCode = ((Integer) args[intentIndex + 4]).intValue();
            int flagsMask = ((Integer) args[intentIndex + 5]).intValue();
            int flagsValues = ((Integer) args[intentIndex + 6]).intValue();
            // The options bundle is the last Bundle in args. It is taken out and its slot cleared,
            // so only the guest manager receives it.
            int bundleIndex = ArrayUtils.indexOfLast(args, Bundle.class);
            Bundle bundle = null;
            if (bundleIndex > 0) {
                bundle = (Bundle) args[bundleIndex];
                args[bundleIndex] = null;
            }
            // The fill-in intent is also cleared. The guest manager starts the sender with every
            // extracted value before the platform call runs on the stripped arguments, and the
            // platform's result is what the caller gets.
            args[intentIndex] = null;
            GuestActivityManager.get().startActivityIntentSender(sender, fillInIntent, resolvedType, resultTo, resultWho, requestCode, flagsMask, flagsValues, bundle);
            return method.invoke(who, args);
        }
    }

    public static class IntentForIntentSenderHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "getIntentForIntentSender";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object afterInvoke(Object who, Method method, Object[] args, Object invokeResult) throws Throwable {
            Intent result = (Intent) invokeResult;
            if (result == null || !result.hasExtra("GaiaKey@_guest_intent_")) {
                return result;
            }
            Intent guestIntent = result.getParcelableExtra("GaiaKey@_guest_intent_");
            return guestIntent;
        }
    }

    public static class DeviceOwnerUpdateHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "updateDeviceOwner";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Package arguments are rewritten by ArgsFixer.fixPackageArgs; everything else reaches
            // updateDeviceOwner unchanged.
            ArgsFixer.fixPackageArgs(args);
            return method.invoke(who, args);
        }
    }

    public static class PersistedUriPermissionsHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "getPersistedUriPermissions";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // getPersistedUriPermissions gets its package arguments rewritten to host form before
            // the platform call.
            ArgsFixer.fixPackageArgs(args);
            return method.invoke(who, args);
        }
    }

    public static class GrantUriPermissionCheckHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "checkGrantUriPermission";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // checkGrantUriPermission is forwarded after ArgsFixer rewrites its package arguments;
            // the URI itself is not converted.
            ArgsFixer.fixPackageArgs(args);
            return method.invoke(who, args);
        }
    }

    public static class UriPermissionsCheckHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "checkUriPermissions";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The first List argument is taken as the URI list and rebuilt with each URI mapped to
            // its host form, in the same order and size. A new list replaces it in args, so the
            // caller's list is not modified.
            int index = ArrayUtils.indexOfFirst(args, List.class);
            if (index >= 0) {
                List<Uri> uris = (List) args[index];
                List<Uri> hostUris = new ArrayList<>(uris.size());
                for (Uri uri : uris) {
                    hostUris.add(MethodHook.toHostUri(uri));
                }
                args[index] = hostUris;
            }
            return method.invoke(who, args);
        }
    }

    /**
     * checkContentUriPermissionFull uses UriPermissionHook's conversion of the first Uri argument.
     */
    public static class ContentUriPermissionFullHook extends UriPermissionHook {
        public ContentUriPermissionFullHook() {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "checkContentUriPermissionFull";
        }
    }

    public static class UriPermissionHook extends MethodHook {
        public UriPermissionHook() {
        }

        public UriPermissionHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "checkUriPermission";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Only the first Uri argument is mapped to its host form. Without any Uri, the call
            // goes to the platform unchanged.
            int index = ArrayUtils.indexOfFirst(args, Uri.class);
            if (index >= 0) {
                Uri uri = (Uri) args[index];
                args[index] = MethodHook.toHostUri(uri);
            }
            return method.invoke(who, args);
        }
    }

    public static class GrantUriPermissionFromOwnerHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "grantUriPermissionFromOwner";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            ArgsFixer.fixPackageArgs(args);
            return method.invoke(who, args);
        }
    }

    public static class RevokeUriPermissionHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "revokeUriPermission";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // revokeUriPermission converts the first Uri to its host form, as the grant hook does,
            // so grant and revoke work on the same host URI.
            int index = ArrayUtils.indexOfFirst(args, Uri.class);
            if (index >= 0) {
                Uri uri = (Uri) args[index];
                args[index] = MethodHook.toHostUri(uri);
            }
            return method.invoke(who, args);
        }
    }

    public static class GrantUriPermissionHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "grantUriPermission";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // grantUriPermission converts the first Uri to its host form before the platform call;
            // the other arguments, including the target package, are left as given.
            int index = ArrayUtils.indexOfFirst(args, Uri.class);
            if (index >= 0) {
                Uri uri = (Uri) args[index];
                args[index] = MethodHook.toHostUri(uri);
            }
            return method.invoke(who, args);
        }
    }

    public static class PublishContentProvidersHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "publishContentProviders";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // publishContentProviders goes to the platform unchanged for guest processes.
            return method.invoke(who, args);
        }
    }

    public static class PackageForIntentSenderHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "getPackageForIntentSender";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Guest-created senders report the package recorded by the guest manager. A null
            // sender, or a null package for an unknown sender, falls back to the platform.
            IInterface sender = (IInterface) args[0];
            if (sender != null) {
                String packageName = GuestActivityManager.get().getPackageForIntentSender(sender.asBinder());
                if (packageName != null) {
                    return packageName;
                }
            }
            return method.invoke(who, args);
        }
    }

    public static class CallingPackageHook extends MethodHook {
        public CallingPackageHook() {
        }

        public CallingPackageHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "getCallingPackage";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The calling package of an activity comes only from the guest manager, so a null
            // answer is returned as null instead of asking the platform.
            IBinder token = (IBinder) args[0];
            String callingPackage = GuestActivityManager.get().getCallingPackage(token);
            return callingPackage;
        }
    }

    public static class RecentTasksHook extends MethodHook {
        public RecentTasksHook() {
        }

        public RecentTasksHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "getRecentTasks";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        @SuppressLint("NewApi")
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Recent tasks are fetched through RecentTasksCompat with the host context, args[0]
            // and args[1], not through the hooked method.
            List<ActivityManager.RecentTaskInfo> recentTasks = RecentTasksCompat.getRecentTasks(RuntimeEnv.getContext(), ((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
            for (ActivityManager.RecentTaskInfo info : recentTasks) {
                GaiaTaskInfo taskInfo = GuestActivityManager.get().getTaskInfo(info.id);
                if (taskInfo != null) {
                    // Top and base activities are set only from API 23. A failure in either setter
                    // group is swallowed, so that task keeps the platform's values for those
                    // fields.
                    if (Build.VERSION.SDK_INT >= 23) {
                        try {
                            RecentTaskTopActivity.set(info, taskInfo.topActivity);
                            RecentTaskBaseActivity.set(info, taskInfo.baseActivity);
                        } catch (Throwable th) {
                        }
                    }
                    try {
                        // For guest tasks, origActivity is set to the guest base activity and
                        // baseIntent to the guest base intent, again ignoring failures.
                        RecentTaskOrigActivity.set(info, taskInfo.baseActivity);
                        RecentTaskBaseIntent.set(info, taskInfo.baseIntent);
                    } catch (Throwable th2) {
                    }
                }
            }
            // The result is wrapped in a ParceledListSlice when the hooked method returns one on
            // this platform version; otherwise the plain list is returned.
            return ParceledListSliceCompat.returnsSlice(method) ? ParceledListSliceCompat.wrap(recentTasks) : recentTasks;
        }
    }

    public static class TaskForActivityHook extends MethodHook {
        public TaskForActivityHook() {
        }

        public TaskForActivityHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "getTaskForActivity";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IBinder token = (IBinder) args[0];
            // Guest activity tokens get the task id the guest manager knows. A negative id falls
            // back to the platform.
            int taskId = GuestActivityManager.get().getTaskForActivity(token);
            if (taskId >= 0) {
                return Integer.valueOf(taskId);
            }
            return method.invoke(who, args);
        }
    }

    public static class ActivityDestroyedHook extends MethodHook {
        public ActivityDestroyedHook() {
        }

        public ActivityDestroyedHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "activityDestroyed";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IBinder token = (IBinder) args[0];
            // The guest manager hears about the destruction first; the platform then still
            // processes it for the same token.
            GuestActivityManager.get().onActivityDestroyed(token);
            return method.invoke(who, args);
        }
    }

    public static class FinishActivityHook extends MethodHook {
        public FinishActivityHook() {
        }

        public FinishActivityHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "finishActivity";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The guest manager is notified before the platform finishes the activity; afterInvoke
            // later reports the result.
            IBinder token = (IBinder) args[0];
            GuestActivityManager.get().onFinishActivity(token);
            return method.invoke(who, args);
        }

        @Override
        public Object afterInvoke(Object who, Method method, Object[] args, Object invokeResult) throws Throwable {
            IBinder token = (IBinder) args[0];
            int resultCode = 0;
            // The result code is read only when args has at least four entries and args[1] is an
            // Integer, otherwise 0. args[2] is cast to Intent, so it may be null but must hold no
            // other type. The platform's result is returned unchanged.
            if (args.length >= 4 && (args[1] instanceof Integer)) {
                resultCode = ((Integer) args[1]).intValue();
            }
            GuestActivityManager.get().onActivityFinished(token, resultCode, (Intent) args[2]);
            return invokeResult;
        }
    }

    public static class RequestedOrientationHook extends MethodHook {
        public RequestedOrientationHook() {
        }

        public RequestedOrientationHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "setRequestedOrientation";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Any exception from the platform call is swallowed and 0 returned, so a rejected
            // orientation request does not reach the guest as an error.
            try {
                return method.invoke(who, args);
            } catch (Throwable th) {
                return 0;
            }
        }
    }

    public static class StartActivitiesHook extends MethodHook {
        public StartActivitiesHook() {
        }

        public StartActivitiesHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "startActivities";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Arguments are found by type because their positions differ between signatures: the
            // first Intent[], the first String[], the first IBinder from index 2 on as resultTo,
            // and the first Bundle as options. The whole batch goes to the guest manager and the
            // platform is never called.
            Intent[] intents = (Intent[]) ArrayUtils.findFirst(args, Intent[].class);
            int length = intents.length;
            String[] resolvedTypes = (String[]) ArrayUtils.findFirst(args, String[].class);
            IBinder resultTo = null;
            int iBinderIndex = ArrayUtils.indexOf(args, IBinder.class, 2);
            if (iBinderIndex != -1) {
                resultTo = (IBinder) args[iBinderIndex];
            }
            Bundle options = (Bundle) ArrayUtils.findFirst(args, Bundle.class);
            return GuestActivityManager.get().startActivities(intents, resolvedTypes, resultTo, options, MethodHook.getUserId());
        }
    }

    public static class ActivityWithFeatureHook extends StartActivityHook {
        public ActivityWithFeatureHook() {
            super(0);
        }

        public ActivityWithFeatureHook(int ignored) {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "startActivityWithFeature";
        }
    }

    public static class StartActivityHook extends MethodHook {
        public StartActivityHook() {
        }

        public StartActivityHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "startActivity";
        }

        /**
         * Also enabled in host processes, so starts made by the host pass the same routing.
         */
        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess() || MethodHook.isHostProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The Intent is searched from index 1 on. Without one the start fails with
            // START_FAILED before any argument is changed.
            int intentIndex = ArrayUtils.indexOf(args, Intent.class, 1);
            if (intentIndex < 0) {
                return ActivityManagerCompat.START_FAILED;
            }
            // The first String in args is replaced by the host package name before routing, so
            // every start that reaches the platform carries the host package.
            int callingPackageIndex = ArrayUtils.indexOfFirst(args, String.class);
            if (callingPackageIndex >= 0) {
                args[callingPackageIndex] = MethodHook.getHostPackageName();
            }
            Intent intent = (Intent) args[intentIndex];
            // Redirect intents are handled by the guest manager and reported as 0 without a
            // platform start. Wrapped intents are unwrapped and sent to the platform.
            if (ComponentUtils.isRedirectIntent(intent)) {
                GuestActivityManager.get().handleRedirectIntent(intent);
                return 0;
            } else if (IntentWrapper.isWrapped(intent)) {
                IntentWrapper.unwrap(intent);
                return method.invoke(who, args);
            } else {
                String resolvedType = (String) args[intentIndex + 1];
                intent.setDataAndType(intent.getData(), resolvedType);
                // resultTo is the first IBinder from index 2 on. When it is present, resultWho and
                // requestCode are read from the two positions after it; otherwise requestCode
                // stays -1.
                int iBinderIndex = ArrayUtils.indexOf(args, IBinder.class, 2);
                IBinder resultTo = null;
                if (iBinderIndex >= 0) {
                    resultTo = (IBinder) args[iBinderIndex];
                }
                int user = MethodHook.getUserId();
                Bundle options = (Bundle) ArrayUtils.findFirst(args, Bundle.class);
                String resultWho = null;
                int requestCode = -1;
                if (resultTo != null) {
                    resultWho = (String) args[iBinderIndex + 1];
                    requestCode = ((Integer) args[iBinderIndex + 2]).intValue();
                }
                // Internal intents go straight to the guest manager with resultTo but no resultWho
                // and request code -1, so no result is delivered by request code.
                if (IntentWrapper.isInternal(intent)) {
                    return GuestActivityManager.get().startActivity(intent, resultTo, null, -1, options, user);
                }
                if (ComponentUtils.isHostIntent(intent)) {
                    return method.invoke(who, args);
                } else if (IntentPolicy.isBlocked(intent)) {
                    return ActivityManagerCompat.START_FAILED;
                } else {
                    // An install intent (INSTALL_PACKAGE, or VIEW with the package-archive MIME
                    // type) counts as handled when installPackage succeeds. An uninstall or delete
                    // intent with a package: scheme counts when uninstallPackage succeeds. Success
                    // returns 0 without starting anything, and failure falls through to normal
                    // routing.
                    boolean isInstallIntent = "android.intent.action.INSTALL_PACKAGE".equals(intent.getAction())
                            || ("android.intent.action.VIEW".equals(intent.getAction()) && "application/vnd.android.package-archive".equals(intent.getType()));
                    if (isInstallIntent
                            ? installPackage(intent)
                            : ("android.intent.action.UNINSTALL_PACKAGE".equals(intent.getAction()) || "android.intent.action.DELETE".equals(intent.getAction()))
                                    && "package".equals(intent.getScheme()) && uninstallPackage(intent)) {
                        return 0;
                    }
                    // A chooser intent opens the host chooser with the result data, and the
                    // original call still goes to the platform afterwards.
                    if (HostSupervisorChooserActivity.isChooserIntent(intent)) {
                        HostSupervisorChooserActivity.startChooser(intent, resultTo, resultWho, requestCode, options, user);
                        return method.invoke(who, args);
                    }
                    // Capture intents get their clip data and output extra converted to host URIs,
                    // and VIEW intents on content URIs get their data converted, so a handler
                    // outside the guests receives host URIs.
                    if ("android.media.action.IMAGE_CAPTURE".equals(intent.getAction()) || "android.media.action.VIDEO_CAPTURE".equals(intent.getAction())) {
                        convertClipDataUris(intent);
                    }
                    if ("android.intent.action.VIEW".equals(intent.getAction()) && intent.getData() != null && "content".equals(intent.getData().getScheme())) {
                        convertContentUri(intent);
                    }
                    // Settings intents addressed to a package: URI are pointed at the host
                    // package.
                    if ("package".equals(intent.getScheme()) && intent.getData() != null && intent.getAction() != null && intent.getAction().startsWith("android.settings.")) {
                        intent.setData(Uri.parse("package:" + MethodHook.getHostPackageName()));
                    }
                    ResolveInfo resolveInfo = MethodHook.resolveGuestActivity(intent);
                    // If no guest activity handles the intent, ComponentUtils may redirect it to
                    // the host package, and resolution runs once more.
                    if ((resolveInfo == null || resolveInfo.activityInfo == null) && ComponentUtils.redirectToPackage(intent, AppContextProvider.hostInfo.getPackageName())) {
                        resolveInfo = MethodHook.resolveGuestActivity(intent);
                    }
                    if (resolveInfo != null && resolveInfo.activityInfo != null) {
                        int res = GuestActivityManager.get().startActivity(intent, resultTo, resultWho, requestCode, options, MethodHook.getUserId());
                        // A failed guest start with a result target and a positive request code
                        // sends a canceled result back to the caller. Example: res -1 with
                        // requestCode 5 sends a cancellation for request 5; requestCode -1 sends
                        // nothing.
                        if (!(res == 0 || resultTo == null || requestCode <= 0)) {
                            GuestActivityManager.instance.sendCanceledResult(resultTo, resultWho, requestCode);
                        }
                        // On success the calling activity applies the target theme's open
                        // animations: windowAnimationStyle is resolved, and its
                        // activityOpenEnterAnimation and activityOpenExitAnimation resources go to
                        // overridePendingTransition. Any failure leaves the default transition.
                        if (resultTo != null && res == 0) {
                            ActivityRecord targetInfo = GuestActivityManager.instance.findActivityRecord(resultTo);
                            if (!(targetInfo == null || targetInfo.activity == null)) {
                                try {
                                    TypedValue typedValue = new TypedValue();
                                    Resources.Theme theme = targetInfo.activity.getResources().newTheme();
                                    theme.applyStyle(resolveInfo.activityInfo.getThemeResource(), true);
                                    if (theme.resolveAttribute(android.R.attr.windowAnimationStyle, typedValue, true)) {
                                        TypedArray array = theme.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation});
                                        targetInfo.activity.overridePendingTransition(array.getResourceId(0, 0), array.getResourceId(1, 0));
                                        array.recycle();
                                    }
                                } catch (Throwable th) {
                                }
                            }
                        }
                        return Integer.valueOf(res);
                    }
                    // An intent not resolved among guests is forwarded only when a host system app
                    // handles it; otherwise the start fails with START_FAILED.
                    ResolveInfo hostResolveInfo = MethodHook.resolveHostActivity(intent);
                    if (hostResolveInfo != null && hostResolveInfo.activityInfo != null && PkgUtils.isSystemApp(hostResolveInfo.activityInfo.applicationInfo)) {
                        return method.invoke(who, args);
                    }
                    return ActivityManagerCompat.START_FAILED;
                }
            }
        }

        /**
         * Only the first clip item with a non-empty URI is used, and the clip data becomes one
         * raw-URI item holding its host form. If no item has one, the last item's URI is still
         * converted unless it is null. The output extra is converted separately, and a null
         * conversion leaves either value as it was.
         */
        public final void convertClipDataUris(Intent intent) {
            if (intent.getClipData() != null) {
                ClipData clipData = intent.getClipData();
                int clipItemCount = clipData.getItemCount();
                Uri uri = null;
                for (int i = 0; i < clipItemCount; i++) {
                    uri = clipData.getItemAt(i).getUri();
                    if (uri != null && !uri.toString().isEmpty()) {
                        break;
                    }
                }
                if (uri != null) {
                    Uri converted = MethodHook.toHostUri(uri);
                    if (converted != null) {
                        intent.setClipData(ClipData.newRawUri(null, converted));
                    }
                }
            }
            Uri output = (Uri) intent.getParcelableExtra("output");
            if (output != null) {
                Uri converted = MethodHook.toHostUri(output);
                if (converted != null) {
                    intent.putExtra("output", converted);
                }
            }
        }

        /**
         * The type is read before the data changes, because setDataAndType sets both. A null
         * conversion leaves the intent unchanged.
         */
        public final void convertContentUri(Intent intent) {
            Uri data = intent.getData();
            if (data != null) {
                String type = intent.getType();
                Uri converted = MethodHook.toHostUri(data);
                if (converted != null) {
                    intent.setDataAndType(converted, type);
                }
            }
        }

        /**
         * content: URIs are copied into a cache file named from the URI string, deleting any
         * earlier copy first, and installed from there. file: URIs install straight from their
         * path, and any other scheme returns false. An IOException while copying returns false;
         * both installs pass flags 0.
         */
        public final boolean installPackage(Intent intent) {
            Uri data = intent.getData();
            String scheme = data.getScheme();
            boolean installFailed;
            if ("content".equals(scheme)) {
                Context context = AppContextProvider.get().getContext();
                File file = new File(context.getCacheDir(), StringUtils.toFileName(data.toString()));
                if (file.exists()) {
                    file.delete();
                }
                try {
                    FileUtils.writeToFile(file, FileUtils.openInputStream(context.getContentResolver(), data), false);
                } catch (IOException e) {
                    return false;
                }
                installFailed = GuestAppManager.get().installPackage(file.getAbsolutePath(), 0).isFailed();
            } else {
                if (!"file".equals(scheme)) {
                    return false;
                }
                File file = new File(data.getPath());
                installFailed = GuestAppManager.get().installPackage(file.getAbsolutePath(), 0).isFailed();
            }
            return !installFailed;
        }

        /**
         * The package name is the scheme-specific part; for example package:com.example.notes
         * uninstalls com.example.notes. Any other scheme returns false.
         */
        public final boolean uninstallPackage(Intent intent) {
            Uri data = intent.getData();
            if ("package".equals(data.getScheme())) {
                return GuestAppManager.get().uninstallPackage(data.getSchemeSpecificPart());
            }
            return false;
        }
    }

    public static class ActivityLocusContextHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "setActivityLocusContext";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Guest locus-context updates are dropped and 0 is returned; the platform never sees
            // them.
            return 0;
        }
    }

    /**
     * getIntentSenderWithSourceToken uses IntentSenderWithFeatureHook's argument positions and
     * guest-manager path unchanged.
     */
    public static class IntentSenderWithSourceTokenHook extends IntentSenderWithFeatureHook {
        public IntentSenderWithSourceTokenHook() {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "getIntentSenderWithSourceToken";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }
    }

    public static class IntentSenderWithFeatureHook extends MethodHook {
        public IntentSenderWithFeatureHook() {
        }

        public IntentSenderWithFeatureHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "getIntentSenderWithFeature";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Layout read here: type at 0, package at 1, resultWho at 4, requestCode at 5, intents
            // at 6 (null if not an Intent[]), resolved types at 7, flags at 8, and options as the
            // first Bundle. The fixed invalid package name yields null, and no sender is made.
            int type = ((Integer) args[0]).intValue();
            String packageName = (String) args[1];
            if (!"com.google.example.invalidpackage".equals(packageName)) {
                String resultWho = (String) args[4];
                int requestCode = ((Integer) args[5]).intValue();
                Intent[] intents = args[6] instanceof Intent[] ? (Intent[]) args[6] : null;
                String[] resolvedTypes = (String[]) args[7];
                int flags = ((Integer) args[8]).intValue();
                Bundle options = (Bundle) ArrayUtils.findFirst(args, Bundle.class);
                // The guest manager creates the PendingIntent for the guest user. The interface
                // returns the inner IIntentSender, so PendingIntentCompat2 extracts its target; a
                // null PendingIntent gives null.
                PendingIntent result = GuestActivityManager.get().getIntentSender(type, MethodHook.getUserId(), packageName, resultWho, requestCode, intents, resolvedTypes, flags, options);
                if (result != null) {
                    return PendingIntentCompat2.Util.getMTarget(result);
                }
                return null;
            }
            return null;
        }
    }

    public static class IntentSenderHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "getIntentSender";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Same as IntentSenderWithFeatureHook, except that each position from resultWho on is
            // one lower: resultWho at 3 through flags at 7.
            int type = ((Integer) args[0]).intValue();
            String packageName = (String) args[1];
            if ("com.google.example.invalidpackage".equals(packageName)) {
                return null;
            }
            String resultWho = (String) args[3];
            int requestCode = ((Integer) args[4]).intValue();
            Intent[] intents = args[5] instanceof Intent[] ? (Intent[]) args[5] : null;
            String[] resolvedTypes = (String[]) args[6];
            int flags = ((Integer) args[7]).intValue();
            Bundle options = (Bundle) ArrayUtils.findFirst(args, Bundle.class);
            PendingIntent result = GuestActivityManager.get().getIntentSender(type, MethodHook.getUserId(), packageName, resultWho, requestCode, intents, resolvedTypes, flags, options);
            if (result != null) {
                return PendingIntentCompat2.Util.getMTarget(result);
            }
            return null;
        }
    }

    public static class PackageAskScreenCompatGetHook extends MethodHook {
        public PackageAskScreenCompatGetHook() {
        }

        public PackageAskScreenCompatGetHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "getPackageAskScreenCompat";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // A String first argument becomes the host package name, so the platform reads the
            // setting stored for the host.
            if (args.length > 0 && (args[0] instanceof String)) {
                args[0] = MethodHook.getHostPackageName();
            }
            return method.invoke(who, args);
        }
    }

    public static class UnstableProviderDiedHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "unstableProviderDied";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess() || MethodHook.isHostProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // A null provider, or a ProviderConnection handed out by ContentProviderHook, is
            // answered with 0 locally; only platform connections reach the platform.
            Object provider = args[0];
            if (provider == null || (provider instanceof ProviderConnection)) {
                return 0;
            }
            return method.invoke(who, args);
        }
    }

    public static class VoiceActivityHook extends StartActivityHook {
        public VoiceActivityHook() {
            super(0);
        }

        public VoiceActivityHook(int ignored) {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "startVoiceActivity";
        }

        /**
         * startVoiceActivity runs the StartActivityHook routing; the override only delegates to
         * super.
         */
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return super.invoke(who, method, args);
        }
    }

    public static class RefContentProviderHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "refContentProvider";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess() || MethodHook.isHostProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Reference counting on a ProviderConnection always succeeds with TRUE without the
            // platform. Other connections, and calls with no arguments, go to the platform.
            if (args.length <= 0 || !(args[0] instanceof ProviderConnection)) {
                return method.invoke(who, args);
            }
            return Boolean.TRUE;
        }
    }

    /**
     * getContentProviderExternal has the authority at args[0] and no calling package, so the
     * parent's flow runs with index 0 and skips the package rewrite. Unlike the parent, it is
     * enabled only in guest processes.
     */
    public static class ExternalContentProviderHook extends ContentProviderHook {
        public ExternalContentProviderHook() {
            super(0);
        }

        @Override
        public String getMethodName() {
            return "getContentProviderExternal";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public int getProviderIndex() {
            return 0;
        }

        @Override
        public int getCallingPackageIndex() {
            return -1;
        }
    }

    public static class ConfigurationUpdateHook extends MethodHook {
        public ConfigurationUpdateHook() {
        }

        public ConfigurationUpdateHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "updateConfiguration";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Guest configuration updates are dropped and 0 is returned.
            return 0;
        }
    }

    public static class PackageForTokenHook extends MethodHook {
        public PackageForTokenHook() {
        }

        public PackageForTokenHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "getPackageForToken";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Guest activity tokens report the package recorded by the guest manager; a null
            // answer falls back to the platform.
            IBinder token = (IBinder) args[0];
            String packageName = GuestActivityManager.get().getPackageForToken(token);
            if (packageName != null) {
                return packageName;
            }
            return method.invoke(who, args);
        }
    }

    public static class PackageScreenCompatModeHook extends MethodHook {
        public PackageScreenCompatModeHook() {
        }

        public PackageScreenCompatModeHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "getPackageScreenCompatMode";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // A String first argument becomes the host package name. Null or empty args are passed
            // through untouched.
            if (!(args == null || args.length <= 0 || !(args[0] instanceof String))) {
                args[0] = MethodHook.getHostPackageName();
            }
            return method.invoke(who, args);
        }
    }

    public static class PackageDependencyHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "addPackageDependency";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isDependencyHookEnabled();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Only enabled when dependency hooks are on. In the host or server process the call is
            // dropped with null; elsewhere package arguments are rewritten and the call forwarded.
            if (MethodHook.isHostProcess() || MethodHook.isServerProcess()) {
                return null;
            }
            ArgsFixer.fixPackageArgs(args);
            return method.invoke(who, args);
        }
    }

    public static class PendingTransitionHook extends MethodHook {
        public PendingTransitionHook() {
        }

        public PendingTransitionHook(int ignored) {
        }

        @Override
        public String getMethodName() {
            return "overridePendingTransition";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Package arguments are rewritten, but the platform is never called and null is
            // returned.
            ArgsFixer.fixPackageArgs(args);
            return null;
        }
    }

    public static class CrashApplicationHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "crashApplication";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // crashApplication from a guest goes to the platform unchanged.
            return method.invoke(who, args);
        }
    }

    public static class ForceStopPackageHook extends MethodHook {
        @Override
        public String getMethodName() {
            return "forceStopPackage";
        }

        @Override
        public boolean isEnabled() {
            return MethodHook.isGuestProcess();
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The force stop happens in the guest manager for the named package and the current
            // guest user. The platform call is skipped and 0 is returned.
            String packageName = (String) args[0];
            GuestActivityManager.get().forceStopPackage(packageName, MethodHook.getUserId());
            return 0;
        }
    }
}
