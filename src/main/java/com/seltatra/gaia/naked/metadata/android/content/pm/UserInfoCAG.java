/*
 * Looks up the public constructor of the hidden UserInfo class that takes an int, a String and an
 * int, doing so anew on each call to ctor. A missing constructor reaches the caller as
 * NoSuchMethodException.
 */
package com.seltatra.gaia.naked.metadata.android.content.pm;

import com.seltatra.gaia.naked.Reflect;

import java.lang.reflect.Constructor;

/** The platform's hidden android.content.pm.UserInfo. */
public final class UserInfoCAG {
    private UserInfoCAG() {
    }

    public static final class G {
        private G() {
        }

        /** UserInfo(int id, String name, int flags). */
        public static Constructor<?> ctor() throws NoSuchMethodException {
            return Reflect.type("android.content.pm.UserInfo").getConstructor(int.class, String.class, int.class);
        }
    }
}
