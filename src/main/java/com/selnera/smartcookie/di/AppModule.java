/*
 * Builds the browser's shared objects from the Application: three separate SharedPreferences
 * files, system services, assets and resources, and a logger. It also makes two OkHttpClients with
 * separate disk caches, a cache policy and request factory for suggestions, and RxJava schedulers.
 * Each method builds or looks up its value when called, and the module keeps none of the results.
 */
package com.selnera.smartcookie.di;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import dagger.Module;

import device.BuildInfo;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.ProxySelector;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import log.Logger;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Provides the system services, preferences, schedulers and HTTP clients of the browser's graph.
 */
@Module
public class AppModule {
    private final int flags;

    public AppModule(int flags) {
        this.flags = flags;
    }

    /**
     * Settings are split into three files, so user, developer and ad block settings never share
     * keys; MODE_PRIVATE limits each file to this app.
     */
    public SharedPreferences provideUserPreferences(Application application) {
        return application.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public SharedPreferences provideDeveloperPreferences(Application application) {
        return application.getSharedPreferences("developer_settings", Context.MODE_PRIVATE);
    }

    public SharedPreferences provideAdBlockPreferences(Application application) {
        return application.getSharedPreferences("ad_block_settings", Context.MODE_PRIVATE);
    }

    public WindowManager provideWindowManager(Application application) {
        return application.getSystemService(WindowManager.class);
    }

    public ClipboardManager provideClipboardManager(Application application) {
        return application.getSystemService(ClipboardManager.class);
    }

    public InputMethodManager provideInputMethodManager(Application application) {
        return application.getSystemService(InputMethodManager.class);
    }

    public NotificationManager provideNotificationManager(Application application) {
        return application.getSystemService(NotificationManager.class);
    }

    public DownloadManager provideDownloadManager(Application application) {
        return application.getSystemService(DownloadManager.class);
    }

    public ConnectivityManager provideConnectivityManager(Application application) {
        return application.getSystemService(ConnectivityManager.class);
    }

    public AssetManager provideAssetManager(Application application) {
        return application.getAssets();
    }

    public Resources provideResources(Application application) {
        return application.getResources();
    }

    /**
     * Ignores the application argument and returns the JVM-wide default ProxySelector.
     */
    public ProxySelector provideProxyHelper(Application application) {
        return ProxySelector.getDefault();
    }

    public Logger provideLogger(BuildInfo buildInfo) {
        return new Logger(buildInfo);
    }

    /**
     * Suggestion responses get a 1 MiB cache (1024 * 1024 = 1,048,576 bytes) in their own
     * subdirectory of the app cache.
     */
    public OkHttpClient provideSuggestionsHttpClient(Application application) {
        return new OkHttpClient.Builder()
                .cache(new Cache(new File(application.getCacheDir(), "suggestion_responses"), 1024 * 1024))
                .build();
    }

    /**
     * Hosts downloads get 5 * 1024 * 1024 = 5,242,880 bytes, five times the suggestions cache. The
     * directory name differs because OkHttp caches should not share one directory.
     */
    public OkHttpClient provideHostsHttpClient(Application application) {
        return new OkHttpClient.Builder()
                .cache(new Cache(new File(application.getCacheDir(), "hosts_cache"), 5 * 1024 * 1024))
                .build();
    }

    /**
     * A maxStale of one day lets a cached suggestion response be used for up to 24 hours after it
     * expires instead of going to the network.
     */
    public CacheControl provideSuggestionsCacheControl() {
        return new CacheControl.Builder().maxStale(1, TimeUnit.DAYS).build();
    }

    /**
     * Every request built by the returned function carries the given cache policy.
     */
    public Function<HttpUrl, Request> provideSuggestionsRequestFactory(CacheControl cacheControl) {
        return url -> new Request.Builder().url(url).cacheControl(cacheControl).build();
    }

    public Scheduler provideDiskScheduler() {
        return Schedulers.io();
    }

    /**
     * Schedulers.single runs tasks one at a time on one thread, so database work runs in the order
     * it was submitted.
     */
    public Scheduler provideDatabaseScheduler() {
        return Schedulers.single();
    }

    public Scheduler provideNetworkScheduler() {
        return Schedulers.io();
    }

    /**
     * Wraps Handler.post as an Executor, so scheduled work runs on the main looper; each call
     * makes a new Handler, but all of them post to the same main thread.
     */
    public Scheduler provideMainScheduler() {
        return Schedulers.from(provideMainHandler()::post);
    }

    public Handler provideMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
