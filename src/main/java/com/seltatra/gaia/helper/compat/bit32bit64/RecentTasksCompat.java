/*
 * Asks the ActivityManager system service for recent tasks.
 */
package com.seltatra.gaia.helper.compat.bit32bit64;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class RecentTasksCompat {
    private RecentTasksCompat() {
    }

    /**
     * getRecentTasks is deprecated; the annotation only silences the compiler warning.
     */
    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RecentTaskInfo> getRecentTasks(Context context, int maxNum, int flags) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(maxNum, flags);
    }
}
