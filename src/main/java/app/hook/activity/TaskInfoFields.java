package app.hook.activity;

import java.lang.reflect.Field;

/** Public fields of the platform's task infos, set by name (they moved into TaskInfo in API 29). */
final class TaskInfoFields {
    private TaskInfoFields() {
    }

    static void set(Object info, String name, Object value) {
        for (Class<?> c = info.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(info, value);
                return;
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

final class RunningTaskTopActivity {
    static void set(Object info, Object value) {
        TaskInfoFields.set(info, "topActivity", value);
    }
}

final class RunningTaskBaseActivity {
    static void set(Object info, Object value) {
        TaskInfoFields.set(info, "baseActivity", value);
    }
}

final class RecentTaskTopActivity {
    static void set(Object info, Object value) {
        TaskInfoFields.set(info, "topActivity", value);
    }
}

final class RecentTaskBaseActivity {
    static void set(Object info, Object value) {
        TaskInfoFields.set(info, "baseActivity", value);
    }
}

final class RecentTaskOrigActivity {
    static void set(Object info, Object value) {
        TaskInfoFields.set(info, "origActivity", value);
    }
}

final class RecentTaskBaseIntent {
    static void set(Object info, Object value) {
        TaskInfoFields.set(info, "baseIntent", value);
    }
}
