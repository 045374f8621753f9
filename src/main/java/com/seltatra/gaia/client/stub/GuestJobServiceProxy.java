/*
 * Relays platform job executions to a guest app's JobService, which runs as a separately bound
 * component. When a job starts, JobServiceImpl looks up its config and creates or reuses one
 * ServiceBinding per host job id. It queues a PendingWork whose parameters carry the guest's own
 * job id and the binder of a JobCallbackStub, then binds to the guest component; once connected,
 * startNext hands queued items to the guest. Calls the guest makes on that callback are
 * unmarshalled by the stub, then hooks restore the host job id, or finish and unbind. The static
 * bindings map and stoppedJobIds set are shared state, locked in that order, and stopped bindings
 * are purged lazily.
 */
package com.seltatra.gaia.client.stub;

import android.app.Notification;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import appcontext.AppContextProvider;

import com.seltatra.commons.utils.ArrayUtils;
import com.seltatra.commons.utils.VersionUtils;
import com.seltatra.gaia.naked.compat.android.app.job.IJobCallbackCompat2;
import com.seltatra.gaia.naked.compat.android.app.job.IJobServiceCompat2;
import com.seltatra.gaia.naked.metadata.android.app.job.IJobCallbackCAG;
import com.seltatra.gaia.naked.metadata.android.app.job.JobParametersCAG;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.server.job.GaiaJobSchedulerService;
import com.seltatra.gaia.server.pm.ParcelUtils;

import diagnostics.Tracer;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import hook.HookedBinderStub;
import hook.InterfaceProxy;
import hook.MethodHook;

import ipc.ForwardingBinder;

import tracetag.ServiceTraceTag;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Host-side job service that forwards scheduled jobs to the guest's JobService:
 * it binds to the guest component and relays the job callbacks through a hooked IJobCallback.
 */
public class GuestJobServiceProxy extends Service {

    public static final String TAG = "asdf-".concat("GuestJobServiceProxy");

    /**
     * The single JobService implementation, created in onCreate and kept across service instances;
     * onBind hands out its binder, so onCreate must have run first.
     */
    public static JobServiceImpl instance;

    /**
     * Maps the host-side job id to the binding serving it; every read or write in this class
     * happens while synchronized on the map itself.
     */
    public static final Map<Integer, ServiceBinding> bindings = new HashMap<>();

    // Job ids whose bindings ended; they are purged from bindings on the next onStartJob()
    public static final Set<Integer> stoppedJobIds = new HashSet<>();

    public static String tag() {
        return TAG;
    }

    public static Map bindings() {
        return bindings;
    }

    public static Set stoppedJobIds() {
        return stoppedJobIds;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Android calls onCreate before onBind, so instance is already set here and all binds
        // share one JobServiceImpl.
        return instance.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Tracer.get().trace(ServiceTraceTag.class, "GuestJobServiceProxy.onCreate()");
        // A later creation of this service reuses the existing static implementation instead of
        // building a second one.
        if (instance == null) {
            instance = new JobServiceImpl();
            // JobServiceImpl is constructed directly rather than by the framework, so it needs a
            // base context before its own onCreate can run.
            JobServiceImpl.attachBase(instance, AppContextProvider.get().getContext());
            instance.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The JobService whose binder the platform talks to. Every job start, stop and network change
     * arrives here and is routed to the ServiceBinding for its job id.
     */
    public static final class JobServiceImpl extends JobService {
        public static void attachBase(JobServiceImpl jobServiceImpl, Context context) {
            jobServiceImpl.attachBaseContext(context);
        }

        @Override
        public boolean onStartJob(JobParameters params) {
            int jobId = params.getJobId();
            // The platform's own IJobCallback binder, read reflectively from the parameters; every
            // binding created below wraps it so that results can be reported back.
            IBinder callback = (IBinder) JobParametersCAG.G.callback().get(params);
            GaiaJobSchedulerService.JobConfig config = GaiaJobSchedulerService.get().findJobConfig(jobId);
            // An id with no config is unknown; returning false tells the platform no work is in
            // progress, and nothing is bound.
            if (config == null) {
                return false;
            }

            // Lock order is bindings, then stoppedJobIds. unbind() and markStopped() take the
            // binding's lock and then stoppedJobIds, so this order keeps the three locks
            // consistent.
            synchronized (bindings()) {
                Set<Integer> jobIds = stoppedJobIds();
                synchronized (jobIds) {
                    // Stale bindings are dropped before the lookup so that a finished job is not
                    // served by a dead connection. For example, after job 7 finishes, its unbind
                    // marks 7 stopped; the next onStartJob(7) removes that binding and binds
                    // afresh.
                    for (int stoppedJobId : jobIds) {
                        bindings().remove(Integer.valueOf(stoppedJobId));
                    }
                    // A copy is handed over so that the clear() below cannot change what the
                    // scheduler receives.
                    GaiaJobSchedulerService.instance.onJobsStopped(new HashSet<Integer>(jobIds));
                    jobIds.clear();
                }
                ServiceBinding binding = (ServiceBinding) bindings().get(jobId);
                if (binding == null) {
                    binding = new ServiceBinding(jobId, config.getJobIdOrig(), config.getVuid(), config.getPkgName());
                    // The callback must be set before enqueue(), which throws without it and needs
                    // the stub's binder to rewrite the parameters.
                    binding.setCallback(JobCallbackProxy.create(callback, binding));
                    // The work is only queued here; it reaches the guest when onServiceConnected
                    // calls startNext.
                    binding.enqueue(params);

                    Intent i = new Intent();
                    i.setComponent(config.getJobComponentOrig());
                    // The guest component is addressed by its original name, and the virtual user
                    // id derived from the config's vuid travels as an extra.
                    i.putExtra("GaiaKey@_vuser_id_", GaiaUserHandle.getVuserId(config.getVuid()));
                    boolean res = false;
                    try {
                        res = AppContextProvider.instance.getContext().bindService(i, binding, Context.BIND_AUTO_CREATE);
                    } catch (Throwable e) {
                        // a failing bind is treated like an unsuccessful one
                        res = false;
                    }
                    // A failed or throwing bind leaves the new binding out of the map, so the next
                    // start of this job tries from scratch.
                    if (!res) {
                        return false;
                    }

                    bindings().put(jobId, binding);
                } else {
                    // An existing binding gets the new parameters appended to its queue instead of
                    // a second bind.
                    binding.enqueue(params);
                }

                // True tells the platform the job keeps running until jobFinished is reported
                // through its callback.
                return true;
            }
        }

        @Override
        public boolean onStopJob(JobParameters params) {

            int jobId = params.getJobId();
            synchronized (bindings()) {
                ServiceBinding binding = (ServiceBinding) bindings().get(jobId);
                if (binding != null) {
                    // The stop is forwarded to the guest before unbinding, while service is still
                    // set; unbind clears it. unbind also marks the id stopped, so the map entry
                    // goes away on the next onStartJob.
                    binding.onStopJob(params);

                    binding.unbind();
                }
            }
            // False asks the platform not to reschedule the stopped job.
            return false;
        }

        @Override
        public void onNetworkChanged(@NonNull JobParameters params) {
            int jobId = params.getJobId();

            synchronized (bindings()) {
                // Without a binding for the job id, the network change is dropped.
                ServiceBinding binding = (ServiceBinding) bindings().get(jobId);
                if (binding != null) {
                    binding.onNetworkChanged(params);
                }
            }
        }

    }
    /**
     * Base for the callback hooks; it carries the binding whose ids and connection each hook works
     * on.
     */
    public static abstract class ConnectionHolder extends MethodHook {
        public final ServiceBinding binding;

        public ConnectionHolder(ServiceBinding binding) {
            super();
            this.binding = binding;
        }

        public ServiceBinding getBinding() {
            return binding;
        }
    }

    /**
     * Builds, for each binding, a JobCallbackStub over the platform callback and registers one
     * hook per IJobCallback method, each naming its method through getMethodName.
     */
    public static  class JobCallbackProxy extends InterfaceProxy<IInterface> {
        public static JobCallbackProxy instance;

        public JobCallbackProxy(IInterface target) {
            super(target);
        }

        public static JobCallbackStub create(IBinder binder, ServiceBinding binding) {
            return buildStub(binder, binding);
        }

        public static JobCallbackStub buildStub(IBinder real, final ServiceBinding binding) {
            IInterface originJobCallback = IJobCallbackCompat2.Util.asInterface(real);

            // The proxy is created once, from whichever callback arrives first, and that same
            // instance is set on every stub built afterwards.
            if (instance == null) {
                instance = new JobCallbackProxy(originJobCallback);
            }
            JobCallbackStub jobCallbackStub = new JobCallbackStub(real, originJobCallback);
            jobCallbackStub.setProxy(instance);
            jobCallbackStub.addHook(new AcknowledgeDownloadBytesHandler(binding));
            jobCallbackStub.addHook(new AcknowledgeUploadBytesHandler(binding));
            jobCallbackStub.addHook(new AcknowledgeStartHandler(binding));
            jobCallbackStub.addHook(new AcknowledgeStopHandler(binding));
            jobCallbackStub.addHook(new DequeueWorkHandler(binding));
            jobCallbackStub.addHook(new CompleteWorkHandler(binding));
            jobCallbackStub.addHook(new JobFinishedHandler(binding));
            jobCallbackStub.addHook(new HandleAbandonedJobHandler(binding));
            jobCallbackStub.addHook(new UpdateEstimatedBytesHandler(binding));
            jobCallbackStub.addHook(new UpdateTransferredBytesHandler(binding));
            jobCallbackStub.addHook(new SetNotificationHandler(binding));

            return jobCallbackStub;
        }

        @Override
        public void onInit() {
        }

        /**
         * Default hook behaviour. Methods that need only the job id rewritten inherit this
         * unchanged.
         */
        public static abstract class MethodHandlerBase extends GuestJobServiceProxy.ConnectionHolder {
            public MethodHandlerBase(ServiceBinding binding) {
                super(binding);
            }

            // Replaces the first int argument with the binding's job id before calling through
            @Override
            public Object call(Object thisObject, Method method, Object... args) throws Throwable {
                // The guest was given its own job id (jobIdOrig, set in PendingWork.wrap), so its
                // calls carry that id. For example, with guest id 3 and host id 1005,
                // completeWork(3, 2) becomes completeWork(1005, 2), since the job id is the first
                // int argument.
                int index = ArrayUtils.indexOfType(args, Integer.TYPE);
                if (index >= 0) {
                    int jobId = getBinding().jobId;
                    // A negative host id stops the call from being passed on at all; the hook just
                    // returns 0.
                    if (jobId < 0) {
                        return 0;
                    }
                    args[index] = jobId;
                }
                // With no int argument found, the arguments pass through unchanged.
                return method.invoke(thisObject, args);
            }
        }



        public static class AcknowledgeDownloadBytesHandler extends JobCallbackProxy.MethodHandlerBase {
            public AcknowledgeDownloadBytesHandler(ServiceBinding binding) {
                super(binding);
            }

            @Override
            public Object call(Object thisObject, Method method, Object... args) throws Throwable {
                return super.call(thisObject, method, args);
            }

            @Override
            public String getMethodName() {
                return ("acknowledgeGetTransferredDownloadBytesMessage");
            }
        }

        public static class AcknowledgeUploadBytesHandler extends JobCallbackProxy.MethodHandlerBase {
            public AcknowledgeUploadBytesHandler(ServiceBinding binding) {
                super(binding);
            }

            @Override
            public Object call(Object thisObject, Method method, Object... args) throws Throwable {
                return super.call(thisObject, method, args);
            }

            @Override
            public String getMethodName() {
                return ("acknowledgeGetTransferredUploadBytesMessage");
            }
        }

        public static class AcknowledgeStartHandler extends JobCallbackProxy.MethodHandlerBase {
            public AcknowledgeStartHandler(ServiceBinding binding) {
                super(binding);
            }

            @Override
            public Object call(Object thisObject, Method method, Object... args) {
                // The second argument is mayContinueExecuting. False means the guest's onStartJob
                // already returned false, so the work is done: the platform is told without
                // reschedule and the guest is unbound.
                boolean mayContinueExecuting = (boolean) args[1];

                if (!mayContinueExecuting) {
                    ServiceBinding bindingLocal = getBinding();
                    bindingLocal.jobFinished(false);
                    bindingLocal.unbind();
                }
                // The acknowledgement itself is never passed on to the platform callback, whatever
                // the flag.
                return 0;
            }

            @Override
            public String getMethodName() {
                return ("acknowledgeStartMessage");
            }
        }

        public static class AcknowledgeStopHandler extends JobCallbackProxy.MethodHandlerBase {
            public AcknowledgeStopHandler(ServiceBinding binding) {
                super(binding);
            }

            @Override
            public Object call(Object thisObject, Method method, Object... args) throws Throwable {
                // Stop acknowledgements are absorbed here and never reach the platform callback.
                return 0;
            }

            @Override
            public String getMethodName() {
                return ("acknowledgeStopMessage");
            }
        }

        public static class DequeueWorkHandler extends JobCallbackProxy.MethodHandlerBase {
            public DequeueWorkHandler(ServiceBinding binding) {
                super(binding);
            }

            @Override
            public Object call(Object thisObject, Method method, Object... args) throws Throwable {
                return super.call(thisObject, method, args);
            }

            @Override
            public String getMethodName() {
                return ("dequeueWork");
            }
        }

        public static class CompleteWorkHandler extends JobCallbackProxy.MethodHandlerBase {
            public CompleteWorkHandler(ServiceBinding binding) {
                super(binding);
            }

            @Override
            public Object call(Object thisObject, Method method, Object... args) throws Throwable {

                return super.call(thisObject, method, args);
            }

            @Override
            public String getMethodName() {
                return ("completeWork");
            }
        }

        public static class JobFinishedHandler extends JobCallbackProxy.MethodHandlerBase {
            public JobFinishedHandler(ServiceBinding binding) {
                super(binding);
            }

            @Override
            public Object call(Object thisObject, Method method, Object... args) throws Throwable {
                // The guest's reschedule wish is reported through the binding, which uses the host
                // job id. The original call is not passed on, because binding.jobFinished has
                // already delivered it.
                boolean wantsReschedule = (boolean) args[1];
                ServiceBinding bindingLocal = getBinding();
                bindingLocal.jobFinished(wantsReschedule);
                // Unbinding after each finished job also marks the id stopped, so the next start
                // of this job builds a new binding.
                bindingLocal.unbind();
                return 0;
            }

            @Override
            public String getMethodName() {
                return ("jobFinished");
            }
        }

        public static class HandleAbandonedJobHandler extends JobCallbackProxy.MethodHandlerBase {
            public HandleAbandonedJobHandler(ServiceBinding binding) {
                super(binding);
            }

            @Override
            public Object call(Object thisObject, Method method, Object... args) throws Throwable {

                return super.call(thisObject, method, args);
            }

            @Override
            public String getMethodName() {
                return ("handleAbandonedJob");
            }
        }

        public static class UpdateEstimatedBytesHandler extends JobCallbackProxy.MethodHandlerBase {
            public UpdateEstimatedBytesHandler(ServiceBinding binding) {
                super(binding);
            }

            @Override
            public Object call(Object thisObject, Method method, Object... args) throws Throwable {

                return super.call(thisObject, method, args);
            }

            @Override
            public String getMethodName() {
                return ("updateEstimatedNetworkBytes");
            }
        }

        public static class UpdateTransferredBytesHandler extends JobCallbackProxy.MethodHandlerBase {
            public UpdateTransferredBytesHandler(ServiceBinding binding) {
                super(binding);
            }

            @Override
            public Object call(Object thisObject, Method method, Object... args) throws Throwable {

                return super.call(thisObject, method, args);
            }

            @Override
            public String getMethodName() {
                return ("updateTransferredNetworkBytes");
            }
        }

        public static class SetNotificationHandler extends JobCallbackProxy.MethodHandlerBase {
            public SetNotificationHandler(ServiceBinding binding) {
                super(binding);
            }

            @Override
            public Object call(Object thisObject, Method method, Object... args) throws Throwable {
                // Any failure of the real setNotification call is absorbed and the guest gets 0
                // back.
                try {
                    return super.call(thisObject, method, args);
                } catch (Throwable throwable) {
                    return 0;
                }
            }

            @Override
            public String getMethodName() {
                return ("setNotification");
            }
        }
    }

    /**
     * Binder handed to the guest service as its job callback; it unmarshals each
     * transaction and forwards the call to the real callback.
     */
    public static class JobCallbackStub extends HookedBinderStub<IInterface> {
        /**
         * The binder actually placed into the guest's JobParameters (via getBinder). It forwards
         * to the real binder and getBase(), and decodes incoming transactions through
         * handleTransact.
         */
        public final ForwardingBinder wrapper;

        public JobCallbackStub(IBinder real, IInterface originCallback) {
            super(null, originCallback, null);

            wrapper = new ForwardingBinder(real, getBase()) {
                // transaction codes differ between platform versions of IJobCallback
                @Override
                public boolean handleTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                    // The API 34 check must come before the API 26 one, because both hold on 34
                    // and later. The metadata check chooses between two code tables. With
                    // handleAbandonedJob present, code 8 is that method and later codes shift up
                    // by one, so code 9 means updateEstimatedBytes instead of
                    // updateTransferredBytes.
                    if (VersionUtils.isAtLeastApi34()) {
                        if (IJobCallbackCAG.C34.handleAbandonedJob() != null) {
                            return invokeApi34Abandoned(JobCallbackStub.this, code, data, reply, flags);
                        }
                        return invokeApi34(JobCallbackStub.this, code, data, reply, flags);
                    }
                    if (VersionUtils.isAtLeastApi26()) {
                        return invokeApi26(JobCallbackStub.this, code, data, reply, flags);
                    }
                    return invokeLegacy(JobCallbackStub.this, code, data, reply, flags);
                }
            };
        }

        public final Binder getBinder() {
            return wrapper;
        }

        /**
         * Each unmarshalling method checks the interface token first, then reads the arguments in
         * exactly the order the caller wrote them. A read out of order would shift every later
         * value.
         */
        public void acknowledgeDownloadBytes(Parcel data, Parcel reply) throws RemoteException {
            wrapper.enforceInterface(data);
            int jobId = ParcelUtils.readInt(data);
            int workId = data.readInt();
            long downloadBytes = data.readLong();
            IJobCallbackCompat2.Util.acknowledgeGetTransferredDownloadBytesMessage(getBase(), jobId, workId, downloadBytes);
            wrapper.writeNoException(reply);
        }

        public void acknowledgeUploadBytes(Parcel data, Parcel reply) throws RemoteException {
            wrapper.enforceInterface(data);
            int jobId = ParcelUtils.readInt(data);
            int workId = data.readInt();
            long uploadBytes = data.readLong();
            IJobCallbackCompat2.Util.acknowledgeGetTransferredUploadBytesMessage(getBase(), jobId, workId, uploadBytes);
            wrapper.writeNoException(reply);
        }

        public void acknowledgeStart(Parcel data, Parcel reply) throws RemoteException {
            wrapper.enforceInterface(data);
            int jobId = ParcelUtils.readInt(data);
            // Booleans travel as ints; any non-zero value counts as true.
            boolean mayContinueExecuting = data.readInt() != 0;
            IJobCallbackCompat2.Util.acknowledgeStartMessage(getBase(), jobId, mayContinueExecuting);
            wrapper.writeNoException(reply);
        }

        public void acknowledgeStop(Parcel data, Parcel reply) throws RemoteException {
            wrapper.enforceInterface(data);
            int jobId = ParcelUtils.readInt(data);
            boolean reschedule = data.readInt() != 0;
            IJobCallbackCompat2.Util.acknowledgeStopMessage(getBase(), jobId, reschedule);
            wrapper.writeNoException(reply);
        }

        @RequiresApi(api = 26)
        public void dequeueWork(Parcel data, Parcel reply) throws RemoteException {
            wrapper.enforceInterface(data);
            int jobId = ParcelUtils.readInt(data);
            JobWorkItem jobWorkItem = IJobCallbackCompat2.Util.dequeueWork(getBase(), jobId);
            // The reply starts with the no-exception header and then the result, matching the
            // reply layout the caller reads back.
            wrapper.writeNoException(reply);
            ParcelUtils.writeJobWorkItem(reply, jobWorkItem);
        }

        public void completeWork(Parcel data, Parcel reply) throws RemoteException {
            wrapper.enforceInterface(data);
            int jobId = ParcelUtils.readInt(data);
            int workId = data.readInt();
            boolean result = IJobCallbackCompat2.Util.completeWork(getBase(), jobId, workId);
            wrapper.writeNoException(reply);
            // The boolean result is written as 1 or 0 to match how the caller decodes it.
            reply.writeInt(result ? 0x01 : 0x00);
        }

        public void jobFinished(Parcel data, Parcel reply) throws RemoteException {
            wrapper.enforceInterface(data);
            int jobId = ParcelUtils.readInt(data);
            boolean wantsReschedule = data.readInt() != 0;
            IJobCallbackCompat2.Util.jobFinished(getBase(), jobId, wantsReschedule);
            wrapper.writeNoException(reply);
        }

        public void handleAbandonedJob(Parcel data, Parcel reply) throws RemoteException {
            wrapper.enforceInterface(data);
            int jobId = ParcelUtils.readInt(data);

            IJobCallbackCompat2.Util.handleAbandonedJob(getBase(), jobId);
            wrapper.writeNoException(reply);
        }

        @RequiresApi(api = 26)
        public void updateEstimatedBytes(Parcel data, Parcel reply) throws RemoteException {
            wrapper.enforceInterface(data);
            int jobId = ParcelUtils.readInt(data);
            // readTypedObject first reads a presence marker and yields null when it is zero, so a
            // missing work item arrives as null.
            JobWorkItem workItem = data.readTypedObject(JobWorkItem.CREATOR);
            long downloadBytes = data.readLong();
            long uploadBytes = data.readLong();
            IJobCallbackCompat2.Util.updateEstimatedNetworkBytes(getBase(), jobId, workItem, downloadBytes, uploadBytes);
            wrapper.writeNoException(reply);
        }

        @RequiresApi(api = 26)
        public void updateTransferredBytes(Parcel data, Parcel reply) throws RemoteException {
            wrapper.enforceInterface(data);
            int jobId = ParcelUtils.readInt(data);
            JobWorkItem workItem = data.readTypedObject(JobWorkItem.CREATOR);
            long downloadBytes = data.readLong();
            long uploadBytes = data.readLong();
            IJobCallbackCompat2.Util.updateTransferredNetworkBytes(getBase(), jobId, workItem, downloadBytes, uploadBytes);
            wrapper.writeNoException(reply);
        }

        public void setNotification(Parcel data, Parcel reply) throws RemoteException {
            wrapper.enforceInterface(data);
            int jobId = ParcelUtils.readInt(data);
            int notificationId = data.readInt();
            // Same presence-marker rule: an absent notification reaches the callback as null.
            Notification notification = data.readTypedObject(Notification.CREATOR);
            int jobEndNotificationPolicy = data.readInt();
            IJobCallbackCompat2.Util.setNotification(getBase(), jobId, notificationId, notification, jobEndNotificationPolicy);
            wrapper.writeNoException(reply);
        }

        @RequiresApi(api = 34)
        public static boolean invokeApi34(JobCallbackStub thisObject, int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    thisObject.acknowledgeDownloadBytes(data, reply);
                    break;
                case 2:
                    thisObject.acknowledgeUploadBytes(data, reply);
                    break;
                case 3:
                    thisObject.acknowledgeStart(data, reply);
                    break;
                case 4:
                    thisObject.acknowledgeStop(data, reply);
                    break;
                case 5:
                    thisObject.dequeueWork(data, reply);
                    break;
                case 6:
                    thisObject.completeWork(data, reply);
                    break;
                case 7:
                    thisObject.jobFinished(data, reply);
                    break;
                case 8:
                    thisObject.updateEstimatedBytes(data, reply);
                    break;
                case 9:
                    thisObject.updateTransferredBytes(data, reply);
                    break;
                case 10:
                    thisObject.setNotification(data, reply);
                    break;
                default:
                    return false;
            }
            return true;
        }

        @RequiresApi(api = 34)
        public static boolean invokeApi34Abandoned(JobCallbackStub thisObject, int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    thisObject.acknowledgeDownloadBytes(data, reply);
                    break;
                case 2:
                    thisObject.acknowledgeUploadBytes(data, reply);
                    break;
                case 3:
                    thisObject.acknowledgeStart(data, reply);
                    break;
                case 4:
                    thisObject.acknowledgeStop(data, reply);
                    break;
                case 5:
                    thisObject.dequeueWork(data, reply);
                    break;
                case 6:
                    thisObject.completeWork(data, reply);
                    break;
                case 7:
                    thisObject.jobFinished(data, reply);
                    break;
                case 8:
                    thisObject.handleAbandonedJob(data, reply);
                    break;
                case 9:
                    thisObject.updateEstimatedBytes(data, reply);
                    break;
                case 10:
                    thisObject.updateTransferredBytes(data, reply);
                    break;
                case 11:
                    thisObject.setNotification(data, reply);
                    break;
                default:
                    return false;
            }
            return true;
        }

        @RequiresApi(api = 26)
        public static boolean invokeApi26(JobCallbackStub thisObject, int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    thisObject.acknowledgeStart(data, reply);
                    break;
                case 2:
                    thisObject.acknowledgeStop(data, reply);
                    break;
                case 3:
                    thisObject.dequeueWork(data, reply);
                    break;
                case 4:
                    thisObject.completeWork(data, reply);
                    break;
                case 5:
                    thisObject.jobFinished(data, reply);
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * Oldest layout: only the start and stop acknowledgements and jobFinished, codes 1 to 3.
         */
        public static boolean invokeLegacy(JobCallbackStub thisObject, int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    thisObject.acknowledgeStart(data, reply);
                    break;
                case 2:
                    thisObject.acknowledgeStop(data, reply);
                    break;
                case 3:
                    thisObject.jobFinished(data, reply);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Connection to one guest JobService for one host job id. It holds the queue of work for that
     * job and the guest's interface, which stays null until connected and becomes null again after
     * unbind.
     */
    public static final class ServiceBinding implements ServiceConnection {
        /**
         * Host-side id known to the platform; jobIdOrig is the id the guest scheduled and sees in
         * its parameters.
         */
        public final int jobId;
        public final int jobIdOrig;
        public final int vuid;
        public final String pkgName;
        public IInterface service;
        public JobCallbackStub callback;
        public LinkedList<PendingWork> pendingWork;
        /**
         * The work last handed to the guest, no longer in pendingWork.
         */
        public PendingWork running;

        public ServiceBinding(int jobId, int jobIdOrig, int vuid, String pkgName) {
            this.jobId = jobId;
            this.jobIdOrig = jobIdOrig;
            this.vuid = vuid;
            this.pkgName = pkgName;
            this.pendingWork = new LinkedList<>();
        }

        public void setCallback(JobCallbackStub callback) {
            this.callback = callback;
        }

        public void enqueue(JobParameters params) {
            // Precondition: setCallback has been called, because each queued item's parameters
            // embed the stub's binder.
            if (callback == null) {
                throw new RuntimeException("setJobCallbackProxy() must be called first");
            }
            PendingWork work = new PendingWork(params);
            work.attach(callback, this);
            pendingWork.add(work);
        }

        public final void startNext() {
            // An empty queue ends the job: the platform is told it finished without reschedule and
            // the guest is released.
            if (pendingWork.isEmpty()) {
                jobFinished(false);
                unbind();
                return;
            }
            // Items are started in arrival order, first in first out.
            PendingWork work = pendingWork.removeFirst();
            try {
                IJobServiceCompat2.Util.startJob(service, work.params);
                // running changes only after the guest accepted the start, so a failed item never
                // becomes the running one.
                running = work;
            } catch (Exception e) {
                // A failed start moves on to the next item; the recursion ends once the queue is
                // empty. For example, with two queued items where both starts throw, the second
                // try leaves the queue empty and the job is finished and unbound.
                startNext();
            }
        }

        /**
         * Matches by identity of the callback binder in the platform's original parameters. The
         * running item and the items still queued can be found, and a null callback never matches.
         */
        public final PendingWork findPending(JobParameters params) {
            IBinder callback = (IBinder) JobParametersCAG.G.callback().get(params);
            // The queue is copied so that adding the running item cannot change pendingWork;
            // running is searched first.
            LinkedList<PendingWork> items = new LinkedList<>(pendingWork);
            if (running != null) {
                items.addFirst(running);
            }
            for (PendingWork workItem : items) {
                IBinder binder = (IBinder) JobParametersCAG.G.callback().get(workItem.original);
                if (binder != null && binder == callback) {
                    return workItem;
                }
            }
            return null;
        }

        /**
         * Only records the id. The map entry is removed under the bindings lock on the next
         * onStartJob, which keeps this method from needing that lock.
         */
        public synchronized void markStopped() {
            synchronized (stoppedJobIds()) {
                stoppedJobIds().add(jobId);
            }
        }

        @Override
        public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                service = IJobServiceCompat2.Util.asInterface(binder);
                // A binder that does not yield a job service interface ends the job without
                // reschedule. Nothing was bound as a service interface, so only the stopped mark
                // is set.
                if (service == null) {
                    jobFinished(false);
                    markStopped();
                    return;
                }
                // Registered before any work starts, so a guest that dies mid-job still ends the
                // job on the platform side.
                binder.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        // A dead guest finishes the job and releases the binding. service is
                        // cleared after unbind(), so the connection is unbound first.
                        binder.unlinkToDeath(this, 0);
                        jobFinished(false);
                        unbind();
                        service = null;
                    }
                }, 0);
            } catch (Exception e) {
                // If registering the death link fails, the job is ended and the connection
                // released before any work is handed over.
                jobFinished(false);
                unbind();
                return;
            }

            // Connection is the trigger that hands the first queued item to the guest.
            startNext();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Losing the connection ends the job without reschedule and schedules the binding for
            // removal.
            jobFinished(false);
            markStopped();
        }

        public void onStopJob(JobParameters params) {
            PendingWork work = findPending(params);
            // Nothing is forwarded when no queued or running item matches, or before the guest has
            // connected. The guest receives the rewritten parameters, with its own job id and the
            // stub's binder.
            if (work != null && service != null) {
                try {
                    IJobServiceCompat2.Util.stopJob(service, work.params);
                } catch (Exception e) {
                    // the guest service may already be gone
                }
            }
        }

        public void onNetworkChanged(JobParameters params) {
            PendingWork work = findPending(params);
            if (work != null && service != null) {
                try {
                    IJobServiceCompat2.Util.onNetworkChanged(service, work.params);
                } catch (Exception e) {
                    // the guest service may already be gone
                }
            }
        }

        public synchronized void unbind() {
            // unbindService is only attempted while connected, so a second call skips it.
            // markStopped runs in every case, which lets even a never-connected binding be purged
            // on the next onStartJob.
            if (service != null) {
                try {
                    AppContextProvider.get().getContext().unbindService(this);
                    service = null;
                } catch (Exception e) {
                    // already unbound
                }
            }

            markStopped();
        }

        public void jobFinished(boolean reschedule) {
            try {
                // Reports to the platform's real callback, not the stub, using the host job id. It
                // relies on setCallback having been called.
                IJobCallbackCompat2.Util.jobFinished(callback.getInterface(), jobId, reschedule);
            } catch (RemoteException e) {
                // the real callback is no longer reachable
            }
        }
    }

    /**
     * One job execution queued for a guest. original keeps the platform's parameters untouched for
     * matching in findPending; params is the rewritten copy handed to the guest.
     */
    public static final class PendingWork {
        public final JobParameters original;
        public JobParameters params;
        public JobCallbackStub callback;
        public ServiceBinding binding;

        public PendingWork(JobParameters params) {
            original = params;
        }

        public PendingWork attach(JobCallbackStub callback, ServiceBinding binding) {
            this.callback = callback;
            this.binding = binding;

            // The rewritten parameters depend on both the binding's ids and the stub, so attach
            // must run before the item is started.
            this.params = wrap(original, binding, callback);
            return this;
        }

        // Copy of the parameters carrying the guest's job id and this proxy's callback binder
        public static JobParameters wrap(JobParameters original, ServiceBinding binding, JobCallbackStub callback) {
            // The copy leaves the original intact for matching. For example, platform parameters
            // with job id 1005 and callback binder B produce a copy with job id 3 (jobIdOrig) and
            // the stub's binder, while the original keeps 1005 and B.
            JobParameters jobParameters = ParcelUtils.copyJobParameters(original);
            JobParametersCAG.G.jobId().set(jobParameters, binding.jobIdOrig);
            JobParametersCAG.G.callback().set(jobParameters, callback.getBinder());
            return jobParameters;
        }
    }
}
