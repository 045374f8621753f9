package com.seltatra.gaia.naked.metadata.android.app.job;

import com.seltatra.gaia.naked.Reflect;

import java.lang.reflect.Method;

/** The platform's hidden IJobCallback, as it stands from API 34. */
public final class IJobCallbackCAG {
    public static final String NAME = "android.app.job.IJobCallback";

    private IJobCallbackCAG() {
    }

    public static final class C34 {
        /** The method where the platform has it (it moves the later transaction codes), else null. */
        public static Method handleAbandonedJob() {
            Class<?> type = Reflect.type(NAME);
            return type == null ? null : Reflect.method(type, "handleAbandonedJob", 1);
        }
    }
}
