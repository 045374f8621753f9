package allowlist;

import android.app.Application;

public class AllowListDatabase {
    final Application application;

    public AllowListDatabase(Application application) {
        this.application = application;
    }
}
