/*
 * Runs guest apps' jobs on the host JobScheduler: every guest job becomes a host job that targets
 * GuestJobServiceProxy. For each host job id it stores the guest's job id, vuid and component in
 * SharedPreferences, so findJobConfig can map a host id back to the guest job. schedule reuses a
 * stored host id for an identical config or takes the next counter value, and onJobsStopped drops
 * configs of jobs no longer pending. The public instance methods synchronize on the object, so
 * calls through one instance never interleave.
 */
package com.seltatra.gaia.server.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.seltatra.gaia.client.stub.GuestJobServiceProxy;

import java.util.Set;

import appcontext.AppContextProvider;

/**
 * The engine's job scheduler: a guest app's job is scheduled on the host's JobScheduler under a
 * host job id for GuestJobServiceProxy, and its config (the guest's job id, vuid, package and
 * service) is kept until the job is no longer pending.
 */
public class GaiaJobSchedulerService {
    public static final String PREFS = "gaia_jobs";
    public static GaiaJobSchedulerService instance;

    public final Context context;
    /**
     * Holds a "next_id" counter and one "job_<hostId>" entry per host job with the flattened
     * config.
     */
    public final SharedPreferences store;

    public GaiaJobSchedulerService(Context context) {
        this.context = context;
        this.store = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The instance is created on first use from the AppContextProvider context.
     */
    public static synchronized GaiaJobSchedulerService get() {
        if (instance == null) {
            instance = new GaiaJobSchedulerService(AppContextProvider.get().getContext());
        }
        return instance;
    }

    public static final class JobConfig {
        public final int jobIdOrig;
        public final int vuid;
        public final ComponentName jobComponentOrig;

        public JobConfig(int jobIdOrig, int vuid, ComponentName jobComponentOrig) {
            this.jobIdOrig = jobIdOrig;
            this.vuid = vuid;
            this.jobComponentOrig = jobComponentOrig;
        }

        public int getJobIdOrig() {
            return jobIdOrig;
        }

        public int getVuid() {
            return vuid;
        }

        public String getPkgName() {
            return jobComponentOrig.getPackageName();
        }

        public ComponentName getJobComponentOrig() {
            return jobComponentOrig;
        }

        String flatten() {
            // For example, guest job 7 of vuid 5 gives "7;5;" followed by the flattened component.
            return jobIdOrig + ";" + vuid + ";" + jobComponentOrig.flattenToString();
        }

        static JobConfig unflatten(String s) {
            // A limit of 3 keeps any ';' inside the component in the last part.
            String[] parts = s.split(";", 3);
            return new JobConfig(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    ComponentName.unflattenFromString(parts[2]));
        }
    }

    public synchronized JobConfig findJobConfig(int jobId) {
        String s = store.getString("job_" + jobId, null);
        return s == null ? null : JobConfig.unflatten(s);
    }

    /** Schedules a guest's job; the same guest job keeps its host job id. Returns JobScheduler's result. */
    public synchronized int schedule(int vuid, JobInfo job) {
        JobConfig config = new JobConfig(job.getId(), vuid, job.getService());
        // A guest job with the same id, vuid and component gets its old host id, so JobScheduler
        // replaces the pending job instead of adding another.
        int jobId = hostJobIdOf(config);
        if (jobId < 0) {
            // Ids start at 1, and the counter is advanced before the job is built, so no later job
            // reuses the id.
            jobId = store.getInt("next_id", 1);
            store.edit().putInt("next_id", jobId + 1).apply();
        }
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context, GuestJobServiceProxy.class))
                .setExtras(job.getExtras())
                .setRequiredNetworkType(job.getNetworkType())
                .setRequiresCharging(job.isRequireCharging())
                .setRequiresDeviceIdle(job.isRequireDeviceIdle())
                .setRequiresBatteryNotLow(job.isRequireBatteryNotLow())
                .setRequiresStorageNotLow(job.isRequireStorageNotLow());
        if (!job.isRequireDeviceIdle()) {
            // the platform refuses a back-off policy on an idle job, so the guest's can't have one
            builder.setBackoffCriteria(job.getInitialBackoffMillis(), job.getBackoffPolicy());
        }
        if (job.isPeriodic()) {
            builder.setPeriodic(job.getIntervalMillis(), job.getFlexMillis());
        } else {
            if (job.getMinLatencyMillis() > 0) {
                builder.setMinimumLatency(job.getMinLatencyMillis());
            }
            if (job.hasLateConstraint()) {
                builder.setOverrideDeadline(job.getMaxExecutionDelayMillis());
            }
        }
        // The config is stored before scheduling and stays even if JobScheduler rejects the job.
        store.edit().putString("job_" + jobId, config.flatten()).apply();
        return scheduler().schedule(builder.build());
    }

    /** Stopped jobs that are no longer pending on the host lose their config. */
    public synchronized void onJobsStopped(Set<Integer> jobIds) {
        SharedPreferences.Editor editor = store.edit();
        for (int jobId : jobIds) {
            // A job that is still pending, such as a periodic one, keeps its config.
            if (scheduler().getPendingJob(jobId) == null) {
                editor.remove("job_" + jobId);
            }
        }
        editor.apply();
    }

    private int hostJobIdOf(JobConfig config) {
        String flat = config.flatten();
        // Every stored key is scanned linearly; -1 means no host job carries this config.
        for (String key : store.getAll().keySet()) {
            if (key.startsWith("job_") && flat.equals(store.getString(key, null))) {
                return Integer.parseInt(key.substring(4));
            }
        }
        return -1;
    }

    private JobScheduler scheduler() {
        return context.getSystemService(JobScheduler.class);
    }
}
