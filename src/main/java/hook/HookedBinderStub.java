package hook;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The receiving side of a hooked binder interface: calls decoded from its transactions go to
 * getBase(), which runs this stub's hooks (then the shared proxy's) before the real interface.
 * getInterface() is the real interface itself.
 */
public class HookedBinderStub<T> {
    public final IBinder binder;
    public final T real;
    public final Map<String, MethodHook> hooks = new HashMap<>();
    public InterfaceProxy<T> proxy;
    public T hooked;

    public HookedBinderStub(IBinder binder, T real, String descriptor) {
        this.binder = binder;
        this.real = real;
    }

    public void setProxy(InterfaceProxy<T> proxy) {
        this.proxy = proxy;
    }

    public void addHook(MethodHook hook) {
        hooks.put(hook.getMethodName(), hook);
    }

    public T getInterface() {
        return real;
    }

    @SuppressWarnings("unchecked")
    public T getBase() {
        if (hooked == null && real != null) {
            InvocationHandler handler = (Object p, Method method, Object[] args) -> {
                MethodHook hook = hooks.get(method.getName());
                if (hook == null && proxy != null) {
                    hook = proxy.getHook(method.getName());
                }
                return InterfaceProxy.dispatch(hook, real, method, args);
            };
            hooked = (T) Proxy.newProxyInstance(real.getClass().getClassLoader(),
                    InterfaceProxy.allInterfaces(real.getClass()), handler);
        }
        return hooked;
    }
}
