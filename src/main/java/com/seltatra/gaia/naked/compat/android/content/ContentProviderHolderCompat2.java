/*
 * Builds and edits instances of the hidden android.app.ContentProviderHolder by reflection. TYPE
 * is loaded once, when Util is first initialised. ctor calls the public constructor that takes a
 * ProviderInfo. The getters and setters look their field up again through Reflect.field on every
 * call, then read or write it directly.
 */
package com.seltatra.gaia.naked.compat.android.content;

import android.content.pm.ProviderInfo;
import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.gaia.naked.Reflect;

/** The platform's hidden android.app.ContentProviderHolder, which getContentProvider answers with. */
public final class ContentProviderHolderCompat2 {
    private ContentProviderHolderCompat2() {
    }

    public static final class Util {
        /**
         * Reflect.type answers null when the class cannot be found.
         */
        private static final Class<?> TYPE = Reflect.type("android.app.ContentProviderHolder");

        private Util() {
        }

        public static Object ctor(ProviderInfo info) {
            try {
                // getConstructor finds only a public constructor; any reflective failure here
                // surfaces as IllegalStateException.
                return TYPE.getConstructor(ProviderInfo.class).newInstance(info);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        public static ProviderInfo getInfo(Object holder) {
            // The field's stored value is cast to ProviderInfo.
            return (ProviderInfo) Reflect.field(TYPE, "info").get(holder);
        }

        public static IInterface getProvider(Object holder) {
            return (IInterface) Reflect.field(TYPE, "provider").get(holder);
        }

        public static void setProvider(Object holder, IInterface provider) {
            // Field writes go through FieldRef.set, so an access failure becomes
            // IllegalStateException.
            Reflect.field(TYPE, "provider").set(holder, provider);
        }

        public static void setConnection(Object holder, IBinder connection) {
            Reflect.field(TYPE, "connection").set(holder, connection);
        }

        public static void setLocalProvider(Object holder, boolean local) {
            // The boolean is boxed for Field.set, which unwraps it again when the field is
            // primitive.
            Reflect.field(TYPE, "mLocal").set(holder, local);
        }

        public static void setNoReleaseNeed(Object holder, boolean noReleaseNeeded) {
            Reflect.field(TYPE, "noReleaseNeeded").set(holder, noReleaseNeeded);
        }
    }
}
