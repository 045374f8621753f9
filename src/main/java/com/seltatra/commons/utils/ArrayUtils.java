/*
 * Searches an argument array for elements of a given class, by first, last or nth match, and gives
 * -1 (or null) for a null array or no match.
 */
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
            // A primitive type is compared by exact wrapper class: for {"a", 5} and int.class,
            // boxed gives Integer.class, which matches index 1.
            if (arg != null && (type.isPrimitive() ? boxed(type) == arg.getClass() : type.isInstance(arg))) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfFirst(Object[] args, Class<?> type) {
        return indexOfType(args, type);
    }

    public static int indexOfLast(Object[] args, Class<?> type) {
        // Unlike indexOfType, a primitive type never matches here or in indexOf, since isInstance
        // is false for primitive classes.
        for (int i = args == null ? -1 : args.length - 1; i >= 0; i--) {
            if (type.isInstance(args[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Index of the nth (from 1) argument of the type, or -1. */
    public static int indexOf(Object[] args, Class<?> type, int nth) {
        for (int i = 0; args != null && i < args.length; i++) {
            // nth counts down at each match: for {"a", 1, "b"}, String and 2, index 0 leaves 1 and
            // index 2 reaches 0. An nth of 0 or less gives -1.
            if (type.isInstance(args[i]) && --nth == 0) {
                return i;
            }
        }
        return -1;
    }

    public static Object findFirst(Object[] args, Class<?> type) {
        int i = indexOfType(args, type);
        return i >= 0 ? args[i] : null;
    }

    private static Class<?> boxed(Class<?> primitive) {
        // Array.get boxes the element of a one-element primitive array, so int gives Integer.
        return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(primitive, 1), 0).getClass();
    }
}
