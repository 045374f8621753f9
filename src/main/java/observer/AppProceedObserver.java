package observer;

import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GuestAppInfo;

import java.util.List;

/**
 * Hears the engine's guest apps: the current list once registered, then each action and change.
 */
public interface AppProceedObserver {
    void onInitApps(List<GuestAppInfo> apps, List<AppProceedInfo> proceedingInfos, Throwable err);

    void onStartProceed(AppProceedInfo info);

    void onFinishProceed(AppProceedInfo info);

    void onAppAdded(GuestAppInfo app);

    void onAppUpdated(GuestAppInfo app);

    void onPkgRemoved(String pkg);
}
