/*
 * Exposes three LiveData lists of URI strings: two fixed lists built from drawable ids and a
 * history read from shared preferences. setWallpaper streams the image into WallpaperManager and
 * rewrites the stored history; the preference listener registered in the constructor then reloads
 * history, so observers see the change without setWallpaper touching the LiveData. The listener is
 * removed in onCleared.
 */
package com.seltatra.hider.ui;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.launcher3.R;
import com.seltatra.commons.utils.Callbacks.ErrorCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import appcontext.AppContextProvider;

/**
 * The wallpapers shipped with the app (pixels, backgrounds) and the history of wallpapers set, as
 * lists of URIs. The history is kept in shared preferences, newest first.
 */
public class WallpaperViewModel extends ViewModel
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "WallpaperViewModel";
    public static final String PREFS = "wallpapers";
    public static final String KEY_HISTORY = "history";

    /**
     * AppContextProvider has to be set up before the first WallpaperViewModel is created, as this
     * field reads it at construction.
     */
    private final Context context = AppContextProvider.get().getContext();
    private final SharedPreferences prefs;
    private final MutableLiveData<List<String>> pixels;
    private final MutableLiveData<List<String>> backgrounds;
    private final MutableLiveData<List<String>> history;

    public WallpaperViewModel() {
        pixels = new MutableLiveData<>(resourceUris(
                R.drawable.wallpaper_pixel_1, R.drawable.wallpaper_pixel_2));
        backgrounds = new MutableLiveData<>(resourceUris(
                R.drawable.wallpaper_background_1, R.drawable.wallpaper_background_2));
        // Set before history, because readHistory reads prefs.
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        history = new MutableLiveData<>(readHistory());
        // Registered last, once history exists, since the callback sets its value.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    private List<String> resourceUris(int... ids) {
        List<String> uris = new ArrayList<>(ids.length);
        for (int id : ids) {
            uris.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + context.getPackageName() + "/" + id);
        }
        return uris;
    }

    private List<String> readHistory() {
        String saved = prefs.getString(KEY_HISTORY, "");
        // Entries are joined by newlines, so an empty string means no history; split alone would
        // give one empty entry. The ArrayList copy lets setWallpaper remove and insert, which the
        // fixed-size Arrays.asList would reject.
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    public LiveData<List<String>> getPixels() {
        return pixels;
    }

    public LiveData<List<String>> getBackgrounds() {
        return backgrounds;
    }

    public LiveData<List<String>> getHistory() {
        return history;
    }

    /**
     * Makes the image at fileUri the wallpaper and puts it first in the history. A failure to read
     * or set it goes to onError.
     */
    public void setWallpaper(String fileUri, Consumer<String> onSuccess, ErrorCallback onError) {
        // try-with-resources closes the stream whether or not setStream succeeds.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(fileUri))) {
            WallpaperManager.getInstance(context).setStream(in);
        } catch (IOException e) {
            onError.onError(e);
            return;
        }
        // Moves the URI to the front while keeping each URI once, e.g. history [b, a] and setting
        // a gives [a, b].
        List<String> list = readHistory();
        list.remove(fileUri);
        list.add(0, fileUri);
        // apply writes in the background; the change listener, not this method, updates the
        // history LiveData.
        prefs.edit().putString(KEY_HISTORY, TextUtils.join("\n", list)).apply();
        onSuccess.accept(fileUri);
    }

    /** Runs the task unless the owner is destroyed; what it throws goes to an ErrorHandler. */
    public void runWithOwner(LifecycleOwner owner, Runnable task) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        try {
            task.run();
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; an Error still propagates.
            new ErrorHandler().onError(e);
        }
    }

    public static void handleError(Throwable e) {
        Log.e(TAG, "wallpaper error", e);
        Toast.makeText(AppContextProvider.get().getContext(), R.string.wallpaper_error,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys in the same preferences file are ignored.
        if (KEY_HISTORY.equals(key)) {
            history.setValue(readHistory());
        }
    }

    @Override
    protected void onCleared() {
        // Pairs with the registration in the constructor, so a cleared view model gets no more
        // history updates.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }
}
