package hook;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * A java.lang.reflect.Proxy over a platform interface: each call goes to the hook registered for
 * its method's name, else to the real object.
 */
public abstract class InterfaceProxy<T> implements InvocationHandler {
    public final Map<String, MethodHook> hooks = new HashMap<>();
    public T base;
    public T proxy;

    public InterfaceProxy(T base) {
        this.base = base;
        onInit();
    }

    /** Registers this proxy's hooks; runs from the constructor. */
    public abstract void onInit();

    public void addHook(MethodHook hook) {
        hooks.put(hook.getMethodName(), hook);
    }

    public MethodHook getHook(String methodName) {
        return hooks.get(methodName);
    }

    public T getBase() {
        return base;
    }

    /** The proxy object that stands in for the real one. */
    @SuppressWarnings("unchecked")
    public T getProxy() {
        if (proxy == null && base != null) {
            proxy = (T) Proxy.newProxyInstance(base.getClass().getClassLoader(),
                    allInterfaces(base.getClass()), this);
        }
        return proxy;
    }

    @Override
    public Object invoke(Object proxyObject, Method method, Object[] args) throws Throwable {
        return dispatch(getHook(method.getName()), base, method, args);
    }

    /** Hands a call to the hook while it is enabled, else to the real object. */
    public static Object dispatch(MethodHook hook, Object base, Method method, Object[] args) throws Throwable {
        try {
            if (hook != null && hook.isEnabled()) {
                Object[] a = args == null ? new Object[0] : args;
                return hook.afterInvoke(base, method, a, hook.invoke(base, method, a));
            }
            return method.invoke(base, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public static Class<?>[] allInterfaces(Class<?> type) {
        LinkedHashSet<Class<?>> result = new LinkedHashSet<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Collections.addAll(result, c.getInterfaces());
        }
        return result.toArray(new Class<?>[0]);
    }
}
