/*
 * load turns every stored entry back into a GuestAppInfo, save writes one app's record under its
 * package name, and remove drops it; both writes use commit, so they reach disk before returning.
 */
package guestapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltatra.gaia.remote.ApkInfo;
import com.seltatra.gaia.remote.GuestAppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the installed guest apps across restarts: one JSON record per package in SharedPreferences.
 */
public class GuestAppStore {
    private final SharedPreferences prefs;

    public GuestAppStore(Context context) {
        prefs = context.getSharedPreferences("gaia_guest_apps", Context.MODE_PRIVATE);
    }

    public Map<String, GuestAppInfo> load() {
        Map<String, GuestAppInfo> apps = new HashMap<>();
        // Every key in the file is read as a guest app, and the package name comes from the key,
        // not from the JSON.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                // A value that is not a JSON object string, or that lacks vuserIds, versionCode,
                // appId or installTime, makes load throw instead of skipping the record.
                JSONObject o = new JSONObject((String) entry.getValue());
                JSONArray users = o.getJSONArray("vuserIds");
                int[] vuserIds = new int[users.length()];
                for (int i = 0; i < vuserIds.length; i++) vuserIds[i] = users.getInt(i);
                // name, versionName and apkPath are optional and become null when absent.
                ApkInfo apk = new ApkInfo(entry.getKey(), o.optString("name", null), o.getLong("versionCode"),
                        o.optString("versionName", null), o.optString("apkPath", null));
                apps.put(entry.getKey(), new GuestAppInfo(apk, vuserIds, o.getInt("appId"), o.getLong("installTime")));
            } catch (JSONException e) {
                throw new IllegalStateException("bad guest app record " + entry.getKey(), e);
            }
        }
        return apps;
    }

    public void save(GuestAppInfo app) {
        try {
            JSONArray users = new JSONArray();
            for (int id : app.vuserIds) users.put(id);
            JSONObject o = new JSONObject()
                    .put("vuserIds", users)
                    .put("appId", app.appId)
                    .put("installTime", app.installTime)
                    .put("name", app.apkInfo.name)
                    .put("versionCode", app.apkInfo.versionCode)
                    .put("versionName", app.apkInfo.versionName)
                    .put("apkPath", app.apkInfo.apkPath);
            // Overwrites any earlier record for the same package.
            prefs.edit().putString(app.packageName, o.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void remove(String pkg) {
        prefs.edit().remove(pkg).commit();
    }
}
