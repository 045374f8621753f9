/*
 * Runs a guest JobService through the engine's job scheduler and the host-side proxy service.
 * setUp clears the static state of both, and makes binding the guest component return GuestJob's
 * binder. It also obtains the proxy's IJobService binder. Each test schedules a guest job for a
 * vuid and reads the host job id from the platform JobScheduler. It then calls the proxy binder
 * with JobParameters whose callback is HostCallback. Assertions check two things: calls reach
 * GuestJob under the guest job id, and the guest's callbacks reach HostCallback under the host job
 * id. idle() follows proxy calls so that binding and delivery posted to the main looper run.
 */
package com.seltatra.gaia.client.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;

import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.server.job.GaiaJobSchedulerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A guest app's job scheduled through the engine and run by the host's job service. */
@RunWith(RobolectricTestRunner.class)
public class GuestJobServiceProxyTest {

    /** The guest app's JobService. */
    public static class GuestJob extends JobService {
        /**
         * Static lists record each callback the guest receives; setUp clears them because they
         * outlive any one service instance.
         */
        static final List<JobParameters> started = new ArrayList<>();
        static final List<JobParameters> networkChanged = new ArrayList<>();
        static final List<JobParameters> stopped = new ArrayList<>();
        /**
         * When true, onStartJob dequeues one work item, completes it at once and keeps it in work.
         */
        static boolean doWork;
        static JobWorkItem work;

        @Override
        public boolean onStartJob(JobParameters params) {
            started.add(params);
            if (doWork) {
                work = params.dequeueWork();
                params.completeWork(work);
            }
            // Returning true tells the caller the job is still running after onStartJob returns.
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            stopped.add(params);
            // Returning false asks for no reschedule after the stop.
            return false;
        }

        @Override
        public void onNetworkChanged(JobParameters params) {
            networkChanged.add(params);
        }
    }

    /** The platform's callback for host jobs. */
    static class HostCallback extends IJobCallback.Stub {
        /**
         * Each call the proxy forwards is recorded as a string holding the host job id. Every
         * dequeueWork returns the same item, whose intent action is "guest.work".
         */
        final List<String> calls = new ArrayList<>();
        final JobWorkItem item = new JobWorkItem(new Intent("guest.work"));

        /**
         * The byte-count acknowledgements are not recorded.
         */
        @Override public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long b) { }
        @Override public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long b) { }
        @Override public void acknowledgeStartMessage(int jobId, boolean ongoing) { calls.add("start " + jobId + " " + ongoing); }
        @Override public void acknowledgeStopMessage(int jobId, boolean reschedule) { calls.add("stop " + jobId); }
        @Override public JobWorkItem dequeueWork(int jobId) { calls.add("dequeue " + jobId); return item; }
        @Override public boolean completeWork(int jobId, int workId) { calls.add("complete " + jobId); return true; }
        @Override public void jobFinished(int jobId, boolean reschedule) { calls.add("finished " + jobId + " " + reschedule); }
        @Override public void updateEstimatedNetworkBytes(int jobId, JobWorkItem w, long d, long u) { calls.add("estimated " + jobId + " " + w.getIntent().getAction() + " " + d + " " + u); }
        @Override public void updateTransferredNetworkBytes(int jobId, JobWorkItem w, long d, long u) { calls.add("transferred " + jobId + " " + w.getIntent().getAction() + " " + d + " " + u); }
        @Override public void setNotification(int jobId, int id, android.app.Notification n, int policy) { calls.add("notification " + jobId + " " + id + " " + n.getChannelId() + " " + policy); }
    }

    private Application app;
    private ComponentName guestComponent;
    private HostCallback callback;
    /** Held as the platform holds a running service: its binder keeps the engine only weakly. */
    private GuestJob guest;
    private IJobService hostService;
    /**
     * The vuid is built from vuser 1 and 10005; the first test checks that the bind intent carries
     * vuser 1.
     */
    private final int vuid = GaiaUserHandle.getVuid(1, 10005);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The proxy and the scheduler keep static instances, bindings and stopped ids, which would
        // otherwise carry over between tests.
        GaiaJobSchedulerService.instance = null;
        GuestJobServiceProxy.instance = null;
        GuestJobServiceProxy.bindings.clear();
        GuestJobServiceProxy.stoppedJobIds.clear();
        GuestJob.started.clear();
        GuestJob.networkChanged.clear();
        GuestJob.stopped.clear();
        GuestJob.doWork = false;
        guestComponent = new ComponentName(app, GuestJob.class);
        Intent bind = new Intent().setComponent(guestComponent);
        // Binding the guest component's intent returns GuestJob's own binder, as a bound service
        // would.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, guestComponent,
                (guest = Robolectric.buildService(GuestJob.class).create().get()).onBind(bind));
        callback = new HostCallback();
        // The proxy's binder is used as the platform uses it, so calls go through the IJobService
        // interface.
        hostService = IJobService.Stub.asInterface(
                Robolectric.buildService(GuestJobServiceProxy.class).create().get().onBind(new Intent()));
    }

    /**
     * Asserts that scheduling succeeds and returns the first pending platform job's id, which is
     * the host job created for the guest job.
     */
    private int scheduleGuestJob(int guestJobId) {
        assertEquals(JobScheduler.RESULT_SUCCESS, GaiaJobSchedulerService.get().schedule(vuid,
                new JobInfo.Builder(guestJobId, guestComponent).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build()));
        return app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId();
    }

    private JobParameters hostParams(int hostJobId) {
        // Only the callback and host job id matter here; the bundles are empty and the remaining
        // arguments are null, 0 or false.
        return new JobParameters(callback, null, hostJobId, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduledGuestJobRunsInTheGuestsJobService() throws Exception {
        int hostJobId = scheduleGuestJob(7);
        JobInfo hostJob = app.getSystemService(JobScheduler.class).getPendingJob(hostJobId);
        // The platform job targets the proxy service, not the guest's component.
        assertEquals(new ComponentName(app, GuestJobServiceProxy.class), hostJob.getService());

        hostService.startJob(hostParams(hostJobId));
        idle();

        // The start is acknowledged as ongoing, and the guest sees its own id 7 rather than the
        // host id.
        assertTrue(callback.calls.contains("start " + hostJobId + " true"));
        assertEquals(1, GuestJob.started.size());
        assertEquals(7, GuestJob.started.get(0).getJobId());
        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals(1, bound.getIntExtra("GaiaKey@_vuser_id_", -1));
    }

    @Test
    public void hostJobCarriesTheGuestsConstraints() {
        // Battery, storage and backoff settings (60000 ms, linear) must be copied onto the host
        // job.
        GaiaJobSchedulerService.get().schedule(vuid, new JobInfo.Builder(7, guestComponent).setRequiresBatteryNotLow(true)
                .setRequiresStorageNotLow(true).setBackoffCriteria(60000, JobInfo.BACKOFF_POLICY_LINEAR).build());
        JobInfo hostJob = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);

        assertTrue(hostJob.isRequireBatteryNotLow());
        assertTrue(hostJob.isRequireStorageNotLow());
        assertEquals(60000, hostJob.getInitialBackoffMillis());
        assertEquals(JobInfo.BACKOFF_POLICY_LINEAR, hostJob.getBackoffPolicy());
    }

    @Test
    public void guestJobFinishedReachesTheHostCallback() throws Exception {
        int hostJobId = scheduleGuestJob(7);
        hostService.startJob(hostParams(hostJobId));
        idle();

        // the guest reports through the params it was given
        GuestJob.started.get(0).getCallback().jobFinished(7, true);
        idle();

        assertTrue(callback.calls.contains("finished " + hostJobId + " true"));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(GuestJobServiceProxy.stoppedJobIds.contains(hostJobId));
    }

    @Test
    public void secondStartForTheSameIdReusesTheBinding() throws Exception {
        int hostJobId = scheduleGuestJob(7);
        hostService.startJob(hostParams(hostJobId));
        // A second start for the same host id adds no new bind connection or binding entry, and
        // its binding holds exactly one pending work entry.
        hostService.startJob(hostParams(hostJobId));
        idle();

        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(1, GuestJobServiceProxy.bindings.size());
        assertEquals(1, GuestJobServiceProxy.bindings.get(hostJobId).pendingWork.size());
    }

    @Test
    public void stopJobUnbinds() throws Exception {
        int hostJobId = scheduleGuestJob(7);
        hostService.startJob(hostParams(hostJobId));
        idle();
        // After a stop, the binding stays in the map but its service is null, and the host id is
        // recorded as stopped.
        hostService.stopJob(hostParams(hostJobId));
        idle();

        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertNull(GuestJobServiceProxy.bindings.get(hostJobId).service);
        assertTrue(GuestJobServiceProxy.stoppedJobIds.contains(hostJobId));
    }

    @Test
    public void stopAndNetworkChangeReachTheRunningGuestJob() throws Exception {
        int hostJobId = scheduleGuestJob(7);
        hostService.startJob(hostParams(hostJobId));
        idle();
        // Both calls come before idle(), and each must still reach the guest under id 7.
        hostService.onNetworkChanged(hostParams(hostJobId));
        hostService.stopJob(hostParams(hostJobId));
        idle();

        assertEquals(7, GuestJob.networkChanged.get(0).getJobId());
        assertEquals(7, GuestJob.stopped.get(0).getJobId());
    }

    @Test
    public void unknownJobIdAndFailingBindReturnFalse() {
        // Calls the implementation directly: an unknown host id 99 returns false, and so does a
        // component that cannot be bound, which also leaves no binding behind.
        GuestJobServiceProxy.JobServiceImpl impl = GuestJobServiceProxy.instance;
        assertFalse(impl.onStartJob(hostParams(99)));

        int hostJobId = scheduleGuestJob(7);
        shadowOf(app).declareComponentUnbindable(guestComponent);
        assertFalse(impl.onStartJob(hostParams(hostJobId)));
        assertTrue(GuestJobServiceProxy.bindings.isEmpty());
    }

    @Test
    public void networkChangeIsRelayedToTheQueuedWork() throws Exception {
        int hostJobId = scheduleGuestJob(7);
        hostService.startJob(hostParams(hostJobId));
        hostService.startJob(hostParams(hostJobId));
        idle();
        // After two starts for one id, a single network change reaches the guest exactly once.
        hostService.onNetworkChanged(hostParams(hostJobId));
        idle();

        assertEquals(1, GuestJob.networkChanged.size());
        assertEquals(7, GuestJob.networkChanged.get(0).getJobId());
    }

    @Test
    public void notificationAndNetworkBytesReachTheHostCallback() throws Exception {
        int hostJobId = scheduleGuestJob(7);
        hostService.startJob(hostParams(hostJobId));
        idle();

        // No idle() follows these three calls, so they must reach the host callback synchronously,
        // with the guest id 7 replaced by the host id.
        IJobCallback guestCallback = GuestJob.started.get(0).getCallback();
        guestCallback.setNotification(7, 3, new Notification.Builder(app, "sync").build(), JobService.JOB_END_NOTIFICATION_POLICY_REMOVE);
        guestCallback.updateEstimatedNetworkBytes(7, callback.item, 10, 20);
        guestCallback.updateTransferredNetworkBytes(7, callback.item, 30, 40);

        assertTrue(callback.calls.containsAll(List.of("notification " + hostJobId + " 3 sync " + JobService.JOB_END_NOTIFICATION_POLICY_REMOVE,
                "estimated " + hostJobId + " guest.work 10 20", "transferred " + hostJobId + " guest.work 30 40")));
    }

    @Test
    public void workIsDequeuedAndCompletedUnderTheHostJobId() throws Exception {
        // The guest's dequeue and complete calls must reach the host callback under the host id,
        // and the dequeued item is HostCallback's "guest.work" item.
        GuestJob.doWork = true;
        int hostJobId = scheduleGuestJob(7);
        hostService.startJob(hostParams(hostJobId));
        idle();

        assertNotNull(GuestJob.work);
        assertEquals("guest.work", GuestJob.work.getIntent().getAction());
        assertTrue(callback.calls.contains("dequeue " + hostJobId));
        assertTrue(callback.calls.contains("complete " + hostJobId));
    }

    @Test
    public void stoppedJobIdsArePurgedOnTheNextStart() throws Exception {
        int first = scheduleGuestJob(7);
        hostService.startJob(hostParams(first));
        idle();
        hostService.stopJob(hostParams(first));
        idle();
        // The first job is started, stopped and cancelled on the platform before a second guest
        // job (id 8) is scheduled.
        app.getSystemService(JobScheduler.class).cancel(first);

        GaiaJobSchedulerService.get().schedule(vuid,
                new JobInfo.Builder(8, guestComponent).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
        int second = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId();
        // Starting the second job drops the first job's binding, empties stoppedJobIds and removes
        // the first job's config from the scheduler.
        hostService.startJob(hostParams(second));
        idle();

        assertFalse(GuestJobServiceProxy.bindings.containsKey(first));
        assertTrue(GuestJobServiceProxy.bindings.containsKey(second));
        assertTrue(GuestJobServiceProxy.stoppedJobIds.isEmpty());
        assertNull(GaiaJobSchedulerService.get().findJobConfig(first));
        assertNotNull(GaiaJobSchedulerService.get().findJobConfig(second));
    }
}
