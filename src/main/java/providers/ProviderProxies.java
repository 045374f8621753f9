/*
 * Wraps a provider interface in a dynamic proxy over every interface its class implements,
 * optionally rewriting package arguments before each call reaches the real provider.
 */
package providers;

import android.os.IInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import argfix.ArgsFixer;
import hook.InterfaceProxy;

/** Wraps a platform provider (IContentProvider) that a guest uses so that its calls name the host's package. */
public final class ProviderProxies {
    private ProviderProxies() {
    }

    public static IInterface wrap(boolean fixPackages, String authority, IInterface provider) {
        return (IInterface) Proxy.newProxyInstance(provider.getClass().getClassLoader(),
                InterfaceProxy.allInterfaces(provider.getClass()), (p, method, args) -> {
                    if (fixPackages) ArgsFixer.fixPackageArgs(args);
                    try {
                        return method.invoke(provider, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper so the caller sees the provider's own
                        // exception, such as RemoteException, instead of an
                        // UndeclaredThrowableException from the proxy.
                        throw e.getCause();
                    }
                });
    }
}
