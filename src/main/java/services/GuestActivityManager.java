package services;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProviderNative;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;
import android.os.RemoteException;

import com.seltatra.commons.notification.NotificationBundle;
import com.seltatra.gaia.client.GProcessClient;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.remote.GaiaTaskInfo;
import com.seltatra.gaia.remote.RunningProcessInfo;
import com.seltatra.gaia.server.GaiaActivityManagerService;
import com.seltatra.gaia.server.IGaiaActivityManager;
import com.seltatra.gaia.server.IGuestPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appclient.AppProcess;
import hook.MethodHook;

/**
 * The client of the engine's activity manager that the hooks call: each call goes to the service
 * through IGaiaActivityManager. A receiver or a service connection is known by its binder.
 */
public class GuestActivityManager {
    public static GuestActivityManager instance;

    private final IBinder binder;
    private final IGaiaActivityManager service;

    private GuestActivityManager(IBinder binder) {
        this.binder = binder;
        this.service = IGaiaActivityManager.Stub.asInterface(binder);
    }

    public static synchronized GuestActivityManager get() {
        IBinder binder = GProcessClient.get().getActivityManagerBinder();
        if (instance == null || instance.binder != binder) {
            instance = new GuestActivityManager(binder);
        }
        return instance;
    }

    private GaiaActivityManagerService local() {
        return binder instanceof GaiaActivityManagerService ? (GaiaActivityManagerService) binder : null;
    }

    private static IBinder binderOf(IInterface i) {
        return i != null ? i.asBinder() : null;
    }

    // activities

    public int startActivity(Intent intent, IBinder resultTo, String resultWho, int requestCode, Bundle options, int userId) {
        try {
            return service.startActivity(intent, resultTo, null, options, userId);
        } catch (RemoteException e) {
            return GaiaActivityManagerService.START_NOT_RESOLVED;
        }
    }

    public int startActivities(Intent[] intents, String[] resolvedTypes, IBinder resultTo, Bundle options, int userId) {
        try {
            return service.startActivities(intents, resolvedTypes, resultTo, options, userId);
        } catch (RemoteException e) {
            return GaiaActivityManagerService.START_NOT_RESOLVED;
        }
    }

    /** Starts the guest intent that a redirect (stub) intent carries, for the user it names. */
    public void handleRedirectIntent(Intent intent) {
        Intent guest = intent.getParcelableExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT);
        if (guest != null) {
            startActivity(guest, null, null, -1, null, intent.getIntExtra(GaiaActivityManagerService.EXTRA_USER_ID, 0));
        }
    }

    public String getCallingPackage(IBinder token) {
        try {
            return service.getCallingPackage(token);
        } catch (RemoteException e) {
            return null;
        }
    }

    public ComponentName getCallingActivity(IBinder token) {
        try {
            return service.getCallingActivity(token);
        } catch (RemoteException e) {
            return null;
        }
    }

    public String getPackageForToken(IBinder token) {
        try {
            return service.getPackageNameForToken(token);
        } catch (RemoteException e) {
            return null;
        }
    }

    public ComponentName getActivityClassForToken(IBinder token) {
        try {
            return service.getActivityComponent(token);
        } catch (RemoteException e) {
            return null;
        }
    }

    /** The id of the guest task of the token's process whose base or top activity is the token's, or -1. */
    public int getTaskForActivity(IBinder token) {
        try {
            ComponentName component = service.getActivityComponent(token);
            if (component == null) return -1;
            ParceledListSliceG<?> tasks = service.getTasks(Integer.MAX_VALUE, 0, service.getPidForToken(token));
            for (Object o : tasks.getList()) {
                GaiaTaskInfo t = (GaiaTaskInfo) o;
                if (component.equals(t.topActivity) || component.equals(t.baseActivity)) return t.id;
            }
        } catch (RemoteException ignored) {
            // the engine is gone
        }
        return -1;
    }

    public GaiaTaskInfo getTaskInfo(int taskId) {
        try {
            return service.getTaskInfo(taskId);
        } catch (RemoteException e) {
            return null;
        }
    }

    public void onActivityDestroyed(IBinder token) {
        try {
            service.releaseToken(token);
        } catch (RemoteException ignored) {
            // the engine is gone
        }
    }

    public void onFinishActivity(IBinder token) {
        try {
            service.activityPaused(token);
        } catch (RemoteException ignored) {
            // the engine is gone
        }
    }

    /** The activity's result: its data with the result code. */
    public void onActivityFinished(IBinder token, int resultCode, Intent data) {
        try {
            service.setIntentResult(token, (data != null ? new Intent(data) : new Intent()).putExtra("resultCode", resultCode), false);
        } catch (RemoteException ignored) {
            // the engine is gone
        }
    }

    // broadcasts

    /** Registers the receiver for the filter; only senders holding the permission (when given) reach it. */
    public Intent registerReceiver(IInterface caller, IInterface receiver, IntentFilter filter, String permission) {
        if (receiver == null) return null;
        try {
            return service.registerReceiverWithFilter(receiver.asBinder(), null, filter, permission);
        } catch (RemoteException e) {
            return null;
        }
    }

    public void unregisterReceiver(IInterface receiver) {
        try {
            service.unregisterReceiver(binderOf(receiver));
        } catch (RemoteException ignored) {
            // the engine is gone
        }
    }

    /** Sent under the guest process's uid (the host's outside a guest process). */
    public int broadcastIntent(Intent intent, IInterface resultTo, int resultCode, String resultData, Bundle resultExtras,
                               boolean serialized, boolean sticky, int userId) {
        AppProcess process = AppProcess.get();
        int uid = process != null ? process.uid : Process.myUid();
        try {
            return service.broadcastIntent(intent, binderOf(resultTo), intent.getType(), uid, resultExtras, userId);
        } catch (RemoteException e) {
            return 0;
        }
    }

    /** The receiver is done with the broadcast of the token that came in the result extras; its result goes on. */
    public void finishReceiver(IBinder receiver, int resultCode, String resultData, Bundle resultExtras, boolean abort, int flags) {
        IBinder broadcast = resultExtras != null ? resultExtras.getBinder(GaiaActivityManagerService.EXTRA_TOKEN) : null;
        GaiaActivityManagerService local = local();
        if (local != null) local.finishReceiver(receiver, broadcast, resultCode, resultData, resultExtras);
    }

    // services

    /** The host stub intent that runs the guest service, or null when no guest service matches. */
    public Intent getStubServiceIntent(Intent intent, String callingPackage, boolean requireForeground, int userId) {
        try {
            Intent stub = service.resolveIntent(intent, intent.getType(), false, userId);
            return stub != null ? stub.putExtra(GaiaActivityManagerService.EXTRA_FOREGROUND, requireForeground) : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    /** The platform has started the host stub service with the stub intent: the engine records the guest service as started. */
    public ComponentName startService(IInterface caller, Intent intent, int userId) {
        GaiaActivityManagerService local = local();
        return local != null ? local.serviceStarted(intent, userId) : null;
    }

    /** Stops a guest service of the caller's virtual user. */
    public int stopService(IInterface caller, Intent intent) {
        try {
            return service.stopService(binderOf(caller), intent, MethodHook.getUserId());
        } catch (RemoteException e) {
            return 0;
        }
    }

    public boolean unbindService(IInterface connection) {
        try {
            service.unbindService(binderOf(connection));
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * The platform has bound the host stub service with the stub intent; the guest service is
     * reached through it. Returns 1 when a guest service matches.
     */
    public int bindService(IBinder caller, IBinder token, Intent intent, IInterface connection, int flags, String callingPackage, int userId) {
        return getStubServiceIntent(intent, callingPackage, false, userId) != null ? 1 : 0;
    }

    /** The guest service's binder, published for the guest intent that the stub intent carries. */
    public void publishServiceIntent(IBinder token, Intent intent, IBinder binder) {
        Intent guest = intent.getParcelableExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT);
        if (guest == null || guest.getComponent() == null) return;
        try {
            service.publishService(guest.getComponent().getClassName(), binder, intent.getIntExtra(GaiaActivityManagerService.EXTRA_USER_ID, 0), guest);
        } catch (RemoteException ignored) {
            // the engine is gone
        }
    }

    /** Without a service intent there is no guest service to name: the stub service publishes it from onBind. */
    public void publishService(IBinder token, IBinder intent, IBinder binder) {
    }

    /** The engine keeps no execution state for a service call. */
    public void serviceDoneExecuting(IBinder token, int type, int startId, int res) {
    }

    /** The engine keeps no rebind state. */
    public void unbindFinished(IBinder token, Intent intent, boolean doRebind) {
    }

    public boolean stopServiceToken(ComponentName component, IBinder token, int startId) {
        try {
            return service.stopService(token, new Intent().setComponent(component), MethodHook.getUserId()) == 1;
        } catch (RemoteException e) {
            return false;
        }
    }

    public void sendCanceledResult(IBinder resultTo, String resultWho, int requestCode) {
        try {
            service.setIntentResult(resultTo, new Intent().putExtra("resultCode", Activity.RESULT_CANCELED), false);
        } catch (RemoteException ignored) {
            // the engine is gone
        }
    }

    public ActivityRecord findActivityRecord(IBinder token) {
        return ActivityRecord.find(token);
    }

    public IBinder peekService(Intent intent, int userId) {
        try {
            return service.peekService(intent, userId);
        } catch (RemoteException e) {
            return null;
        }
    }

    public void setServiceForeground(IBinder token, int notificationId) {
        try {
            service.setServiceForeground(token, notificationId);
        } catch (RemoteException ignored) {
            // the engine is gone
        }
    }

    public void setServiceForeground(IBinder token, NotificationBundle notification) {
        setServiceForeground(token, notification.id);
    }

    public ParceledListSliceG<ActivityManager.RunningServiceInfo> getServices(int maxNum, int flags, int userId) {
        GaiaActivityManagerService local = local();
        return new ParceledListSliceG<>(local != null ? local.getServices(maxNum, userId) : new ArrayList<>());
    }

    public boolean isServiceToken(IBinder token) {
        GaiaActivityManagerService local = local();
        return local != null && local.isServiceToken(token);
    }

    // providers

    /** The guest provider's interface (IContentProvider), or null. */
    public IInterface acquireProvider(int userId, ProviderInfo info) {
        try {
            IBinder provider = service.getContentProvider(userId, info);
            return provider != null ? ContentProviderNative.asInterface(provider) : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    // intent senders

    public PendingIntent getIntentSender(int type, int userId, String packageName, String tag, int requestCode,
                                         Intent[] intents, String[] resolvedTypes, int flags, Bundle options) {
        IGuestPackageManager pm = IGuestPackageManager.Stub.asInterface(GProcessClient.get().getPackageManagerBinder());
        try {
            int uid = pm.getPackageUid(packageName, userId);
            return service.getPendingIntent(uid, type, packageName, tag, requestCode, intents, resolvedTypes, flags, options);
        } catch (RemoteException e) {
            return null;
        }
    }

    public String getPackageForIntentSender(IBinder sender) {
        try {
            return service.getTokenOwner(sender);
        } catch (RemoteException e) {
            return null;
        }
    }

    public int getUidForIntentSender(IBinder sender) {
        try {
            return service.getTokenUid(sender);
        } catch (RemoteException e) {
            return -1;
        }
    }

    public boolean isIntentSenderTargetedToPackage(IBinder sender) {
        return getPackageForIntentSender(sender) != null;
    }

    public void cancelIntentSender(IBinder sender) {
        try {
            service.releaseToken(sender);
        } catch (RemoteException ignored) {
            // the engine is gone
        }
    }

    public void startActivityIntentSender(IBinder sender, Intent fillInIntent, String resolvedType, IBinder resultTo,
                                          String requiredPermission, int flagsMask, int flagsValues, int userId, Bundle options) {
        try {
            service.sendIntentSender(sender, fillInIntent, resolvedType, resultTo, requiredPermission, flagsMask, flagsValues, 0, options);
        } catch (RemoteException ignored) {
            // the engine is gone
        }
    }

    // processes

    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(int userId) {
        try {
            return service.getRunningAppProcesses(userId);
        } catch (RemoteException e) {
            return Collections.emptyList();
        }
    }

    public void forceStopPackage(String packageName, int userId) {
        try {
            service.forceStopPackage(packageName, userId);
        } catch (RemoteException ignored) {
            // the engine is gone
        }
    }

    /** Ends the guest process with that name and uid. */
    public void killApplicationProcess(String processName, int uid) {
        try {
            for (RunningProcessInfo p : service.getRunningProcesses()) {
                if (p.processName.equals(processName) && p.uid == uid) {
                    service.forceStopPackage(p.packageName, GaiaUserHandle.getVuserId(uid));
                }
            }
        } catch (RemoteException ignored) {
            // the engine is gone
        }
    }
}
