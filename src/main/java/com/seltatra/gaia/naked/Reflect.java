/*
 * Wraps Java reflection so callers can reach platform classes, fields and binder interfaces by
 * name. The field method opens a declared field and returns a FieldRef, whose get and set turn
 * IllegalAccessException into IllegalStateException. The type and method lookups return null when
 * nothing matches. asInterface loads the nested Stub class of an interface name and calls its
 * static asInterface on a binder. call finds a public method by name and argument count and
 * invokes it, so a RemoteException or RuntimeException thrown by the callee reaches the caller
 * unchanged.
 */
package com.seltatra.gaia.naked;

import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Reflection on the platform's hidden fields, methods and binder interfaces. */
public final class Reflect {
    private Reflect() {
    }

    /** A hidden field; get and set throw unchecked errors. */
    public static final class FieldRef {
        public final Field field;

        public FieldRef(Field field) {
            this.field = field;
        }

        public Object get(Object target) {
            try {
                return field.get(target);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        public void set(Object target, Object value) {
            try {
                field.set(target, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Searches only fields declared on type itself, not inherited ones, and answers null instead
     * of throwing when no such field exists.
     */
    public static FieldRef field(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            // setAccessible lets the FieldRef's get and set reach private and hidden members.
            field.setAccessible(true);
            return new FieldRef(field);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /** The public method of that name and argument count, or null. */
    public static Method method(Class<?> type, String name, int argCount) {
        // getMethods lists public methods, inherited ones included, and the first match by name
        // and count wins. Overloads with the same number of parameters are not told apart by their
        // types.
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == argCount) {
                return m;
            }
        }
        return null;
    }

    /** The class of that name, or null. */
    public static Class<?> type(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** interfaceName.Stub.asInterface(binder). */
    public static Object asInterface(String interfaceName, IBinder binder) {
        if (binder == null) {
            return null;
        }
        try {
            return type(interfaceName + "$Stub").getMethod("asInterface", IBinder.class).invoke(null, binder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the interface method of that name; a failure inside it is rethrown as itself. */
    public static Object call(Object target, String name, Object... args) throws RemoteException {
        // The lookup goes by the target's runtime class and args.length. For example, call(cb,
        // "jobFinished", 7, true) looks for a two-argument public method named jobFinished.
        Method m = method(target.getClass(), name, args.length);
        if (m == null) {
            throw new RemoteException("no method " + name);
        }
        try {
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            // The callee's own exception is unwrapped here. Any other checked exception or Error
            // is wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RemoteException) {
                throw (RemoteException) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
