/*
 * Reaches the platform's hidden ParceledListSlice by name: one method checks whether a method
 * returns it, the other wraps a list in one.
 */
package com.seltatra.gaia.helper.compat;

import com.seltatra.gaia.naked.Reflect;

import java.lang.reflect.Method;
import java.util.List;

/** The platform's hidden android.content.pm.ParceledListSlice. */
public final class ParceledListSliceCompat {
    private static final String NAME = "android.content.pm.ParceledListSlice";

    private ParceledListSliceCompat() {
    }

    public static boolean returnsSlice(Method method) {
        // Compared by class name, since the class isn't available at compile time.
        return method.getReturnType().getName().equals(NAME);
    }

    public static Object wrap(List<?> list) {
        try {
            // Any reflection failure is rethrown as an unchecked IllegalStateException.
            return Reflect.type(NAME).getConstructor(List.class).newInstance(list);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
