/*
 * Content provider in the host app that creates guest providers on request. A caller uses call
 * with METHOD_GET_PROVIDER and a ProviderInfo, and receives the guest provider's binder. The CRUD
 * methods return nothing.
 */
package com.seltatra.gaia.client.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.seltatra.gaia.server.GaiaActivityManagerService;

/** The host provider that guest providers run in: it creates them and hands out their binders. */
public class StubProvider extends ContentProvider {

    public static Uri uri(Context context) {
        // The authority is the host package name plus ".gaia.stub".
        return Uri.parse("content://" + context.getPackageName() + ".gaia.stub");
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up; guest providers are made per call.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method gets a null reply.
        if (!GaiaActivityManagerService.METHOD_GET_PROVIDER.equals(method)) return null;
        ProviderInfo info = extras.getParcelable(GaiaActivityManagerService.EXTRA_PROVIDER);
        // The engine builds the guest provider from the ProviderInfo; a null result gives a null
        // reply.
        ContentProvider guest = GaiaActivityManagerService.get().newProvider(info);
        if (guest == null) return null;
        Bundle reply = new Bundle();
        // The reply carries the guest provider's binder under EXTRA_BINDER, so the caller talks to
        // the guest provider directly.
        reply.putBinder(GaiaActivityManagerService.EXTRA_BINDER, guest.getIContentProvider().asBinder());
        return reply;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // query, getType, insert, delete and update return null or 0, since callers use only call.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
