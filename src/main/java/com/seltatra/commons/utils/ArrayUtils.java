package com.seltatra.commons.utils;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** Index of the first argument of the type (a primitive type matches its boxed values), or -1. */
    public static int indexOfType(Object[] args, Class<?> type) {
        if (args == null) {
            return -1;
        }
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg != null && (type.isPrimitive() ? boxed(type) == arg.getClass() : type.isInstance(arg))) {
                return i;
            }
        }
        return -1;
    }

    private static Class<?> boxed(Class<?> primitive) {
        return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(primitive, 1), 0).getClass();
    }
}
