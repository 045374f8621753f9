package app.hook.activity;

import android.app.ActivityManager;

import com.seltatra.gaia.naked.Reflect;

import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import hook.InterfaceProxy;
import hook.MethodHook;

/** The platform's IActivityManager with every hook of {@link ActivityManagerHooks}. */
public class ActivityManagerProxy extends InterfaceProxy<Object> {

    public ActivityManagerProxy(Object base) {
        super(base);
    }

    @Override
    public void onInit() {
        for (Class<?> c : ActivityManagerHooks.class.getClasses()) {
            if (MethodHook.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                try {
                    addHook((MethodHook) c.getConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Puts the proxy in place of the platform's IActivityManager singleton; once per process. */
    public static synchronized ActivityManagerProxy install() {
        Object singleton = Reflect.field(ActivityManager.class, "IActivityManagerSingleton").get(null);
        Reflect.FieldRef instance = Reflect.field(Reflect.type("android.util.Singleton"), "mInstance");
        Object current = instance.get(singleton);
        if (current != null && Proxy.isProxyClass(current.getClass())
                && Proxy.getInvocationHandler(current) instanceof ActivityManagerProxy) {
            return (ActivityManagerProxy) Proxy.getInvocationHandler(current);
        }
        ActivityManagerProxy proxy = new ActivityManagerProxy(current != null ? current : ActivityManager.getService());
        instance.set(singleton, proxy.getProxy());
        return proxy;
    }
}
