/*
 * Holds FieldRefs to the hidden callback and jobId fields of JobParameters. Both are looked up
 * once, when G is first initialised, and handed out by G's two accessors.
 */
package com.seltatra.gaia.naked.metadata.android.app.job;

import android.app.job.JobParameters;

import com.seltatra.gaia.naked.Reflect;

/** The platform's hidden fields of JobParameters. */
public final class JobParametersCAG {
    private JobParametersCAG() {
    }

    public static final class G {
        /**
         * Reflect.field gives null for an absent field, and the matching accessor then returns
         * null.
         */
        private static final Reflect.FieldRef CALLBACK = Reflect.field(JobParameters.class, "callback");
        private static final Reflect.FieldRef JOB_ID = Reflect.field(JobParameters.class, "jobId");

        public static Reflect.FieldRef callback() {
            return CALLBACK;
        }

        public static Reflect.FieldRef jobId() {
            return JOB_ID;
        }
    }
}
