package hook;

import java.lang.reflect.Method;

/**
 * A hook for one method of a proxied interface, found by its name. While enabled it receives the
 * call in place of the real object; call() passes it on to the real object.
 */
public abstract class MethodHook {

    public abstract String getMethodName();

    public boolean isEnabled() {
        return true;
    }

    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        return call(who, method, args);
    }

    public Object call(Object who, Method method, Object... args) throws Throwable {
        return method.invoke(who, args);
    }
}
