/*
 * Builds and holds the application's object graph. A Builder collects the Application, BuildInfo
 * and an AppModule, and the constructor runs initialize once to wire every provider field. The
 * inject methods then fill fields of activities, fragments, views and web clients from those
 * providers. Objects wrapped in DoubleCheck or SingleCheck are created on first request and then
 * reused, so consumers such as the browser activity and the settings fragments receive the same
 * UserPreferences or database object. Schedulers, system managers, the logger and TabsManager are
 * instead obtained by calling the module or a constructor at each injection, with no caching in
 * this component.
 */
package com.selnera.smartcookie.di;

import allowlist.AllowListDatabase;
import allowlist.AllowListDatabase_Factory;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.view.inputmethod.InputMethodManager;

import bookmark.BookmarkDatabase;
import bookmark.BookmarkDatabase_Factory;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.adblock.BloomFilterAdBlocker;
import com.selnera.smartcookie.adblock.BloomFilterAdBlocker_Factory;
import com.selnera.smartcookie.adblock.NoOpAdBlocker;
import com.selnera.smartcookie.adblock.NoOpAdBlocker_Factory;
import com.selnera.smartcookie.adblock.allowlist.SessionAllowListModel;
import com.selnera.smartcookie.adblock.allowlist.SessionAllowListModel_Factory;
import com.selnera.smartcookie.adblock.source.HostsDataSourceProvider;
import com.selnera.smartcookie.adblock.source.HostsDataSourceProvider_Factory;
import com.selnera.smartcookie.browser.TabModel;
import com.selnera.smartcookie.browser.TabModel_Factory;
import com.selnera.smartcookie.browser.TabsManager;
import com.selnera.smartcookie.browser.activity.BrowserActivity;
import com.selnera.smartcookie.browser.activity.ThemableBrowserActivity;
import com.selnera.smartcookie.browser.bookmarks.BookmarksDrawerView;
import com.selnera.smartcookie.dialog.LightningDialogBuilder;
import com.selnera.smartcookie.dialog.LightningDialogBuilder_Factory;
import com.selnera.smartcookie.download.DownloadActivity;
import com.selnera.smartcookie.download.DownloadFragment;
import com.selnera.smartcookie.download.DownloadHandler;
import com.selnera.smartcookie.download.DownloadHandler_Factory;
import com.selnera.smartcookie.history.HistoryActivity;
import com.selnera.smartcookie.html.bookmark.BookmarkPageFactory;
import com.selnera.smartcookie.html.bookmark.BookmarkPageFactory_Factory;
import com.selnera.smartcookie.html.bookmark.BookmarkPageReader_Factory;
import com.selnera.smartcookie.html.download.DownloadPageFactory;
import com.selnera.smartcookie.html.download.DownloadPageFactory_Factory;
import com.selnera.smartcookie.html.history.HistoryPageFactory;
import com.selnera.smartcookie.html.history.HistoryPageFactory_Factory;
import com.selnera.smartcookie.html.homepage.HomePageFactory;
import com.selnera.smartcookie.html.homepage.HomePageFactory_Factory;
import com.selnera.smartcookie.html.homepage.HomePageReader_Factory;
import com.selnera.smartcookie.html.incognito.IncognitoPageFactory;
import com.selnera.smartcookie.html.incognito.IncognitoPageFactory_Factory;
import com.selnera.smartcookie.html.incognito.IncognitoPageReader_Factory;
import com.selnera.smartcookie.network.NetworkConnectivityModel;
import com.selnera.smartcookie.network.NetworkConnectivityModel_Factory;
import com.selnera.smartcookie.popup.PopUpClass;
import com.selnera.smartcookie.reading.activity.ReadingActivity;
import com.selnera.smartcookie.search.SearchEngineProvider;
import com.selnera.smartcookie.search.SearchEngineProvider_Factory;
import com.selnera.smartcookie.search.SuggestionsAdapter;
import com.selnera.smartcookie.settings.activity.SettingsActivity;
import com.selnera.smartcookie.settings.fragment.AdBlockSettingsFragment;
import com.selnera.smartcookie.settings.fragment.AdvancedSettingsFragment;
import com.selnera.smartcookie.settings.fragment.BaseSettingsFragment;
import com.selnera.smartcookie.settings.fragment.DebugSettingsFragment;
import com.selnera.smartcookie.settings.fragment.DisplaySettingsFragment;
import com.selnera.smartcookie.settings.fragment.DrawerSettingsFragment;
import com.selnera.smartcookie.settings.fragment.ExportSettingsFragment;
import com.selnera.smartcookie.settings.fragment.ExtensionsSettingsFragment;
import com.selnera.smartcookie.settings.fragment.GeneralSettingsFragment;
import com.selnera.smartcookie.settings.fragment.HomepageSettingsFragment;
import com.selnera.smartcookie.settings.fragment.ParentalControlSettingsFragment;
import com.selnera.smartcookie.settings.fragment.PrivacySettingsFragment;
import com.selnera.smartcookie.settings.fragment.ThemeSettingsFragment;
import com.selnera.smartcookie.ssl.SslWarningPreferences;
import com.selnera.smartcookie.view.BookmarkPageInitializer;
import com.selnera.smartcookie.view.BookmarkPageInitializer_Factory;
import com.selnera.smartcookie.view.DownloadPageInitializer;
import com.selnera.smartcookie.view.DownloadPageInitializer_Factory;
import com.selnera.smartcookie.view.HistoryPageInitializer;
import com.selnera.smartcookie.view.HistoryPageInitializer_Factory;
import com.selnera.smartcookie.view.HomePageInitializer;
import com.selnera.smartcookie.view.HomePageInitializer_Factory;
import com.selnera.smartcookie.view.IncognitoHomePageInitializer;
import com.selnera.smartcookie.view.IncognitoHomePageInitializer_Factory;
import com.selnera.smartcookie.view.IncognitoPageInitializer;
import com.selnera.smartcookie.view.IncognitoPageInitializer_Factory;
import com.selnera.smartcookie.view.SmartCookieChromeClient;
import com.selnera.smartcookie.view.SmartCookieView;
import com.selnera.smartcookie.view.SmartCookieWebClient;
import com.selnera.smartcookie.view.StartPageInitializer;
import com.selnera.smartcookie.view.StartPageInitializer_Factory;
import com.selnera.smartcookie.view.webrtc.WebRtcPermissionsModel;
import com.selnera.smartcookie.view.webrtc.WebRtcPermissionsModel_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.SingleCheck;

import device.BuildInfo;
import device.ScreenSize;
import device.ScreenSize_Factory;

import dialogs.BaseDialogFragment;

import downloads.DownloadsDatabase;
import downloads.DownloadsDatabase_Factory;

import extensions.ExtensionsDatabase;
import extensions.ExtensionsDatabase_Factory;

import favicon.FaviconModel;
import favicon.FaviconModel_Factory;

import history.HistoryDatabase;
import history.HistoryDatabase_Factory;

import hosts.HostsDatabase;
import hosts.HostsDatabase_Factory;
import hosts.HostsRepositoryInfo_Factory;

import importer.LegacyBookmarkImporter;
import importer.NetscapeBookmarkImporter;

import java.util.Objects;

import javax.inject.Provider;

import js.AnimationJs;
import js.BlockAllJs;
import js.ConfigurationJs;
import js.HorizontalJs;
import js.VerticalJs;
import js.VisibilityApiJs;
import js.VisibilityStateJs;
import js.WebRtcJs;

import log.Logger;

import page.PageStyle_Factory;

import preference.DeveloperPreferences;
import preference.DeveloperPreferences_Factory;
import preference.UserPreferences;
import preference.UserPreferences_Factory;

import security.SslWarningPreferences_Factory;

import utils.ProxyUtils;
import utils.ProxyUtils_Factory;

/**
 * Implements AppComponent. The constructor is public and takes any Builder, but Builder's own
 * constructor is private, so outside code gets one only through builder() and reaches a component
 * through build(), which checks the required inputs first.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * The provider fields are public and non-final, and only initialize assigns them. Any of them
     * read before initialize has run is null.
     */
    public AppModule_ProvideDeveloperPreferencesFactory provideDeveloperPreferencesProvider;
    public Provider<DeveloperPreferences> developerPreferencesProvider;
    public AppModule_ProvideAssetManagerFactory provideAssetManagerProvider;
    public AppModule_ProvideMainSchedulerFactory provideMainSchedulerProvider;
    public AppModule_ProvideProxyHelperFactory provideProxyHelperProvider;
    public AppModule_ProvideDiskSchedulerFactory provideDiskSchedulerProvider;
    public AppModule_ProvideSuggestionsHttpClientFactory provideSuggestionsHttpClientProvider;
    public AppModule_ProvideHostsHttpClientFactory provideHostsHttpClientProvider;
    public AppModule_ProvideWindowManagerFactory provideWindowManagerProvider;
    public AppModule_ProvideLoggerFactory provideLoggerProvider;
    public AppModule_ProvideDatabaseSchedulerFactory provideDatabaseSchedulerProvider;
    public AppModule_ProvideNetworkSchedulerFactory provideNetworkSchedulerProvider;
    public AppModule_ProvideClipboardManagerFactory provideClipboardManagerProvider;
    public AppModule_ProvideResourcesFactory provideResourcesProvider;
    public AppModule_ProvideSuggestionsCacheControlFactory provideSuggestionsCacheControlProvider;
    public AppModule_ProvideUserPreferencesFactory provideUserPreferencesProvider;
    /**
     * The module object that the accessor and populate methods call directly for schedulers,
     * system managers, the main handler and the logger. It is copied from the Builder, whose build
     * method supplies a default when none was set.
     */
    public AppModule appModule;
    public AppModule_ProvideConnectivityManagerFactory provideConnectivityManagerProvider;
    public AppModule_ProvideAdBlockPreferencesFactory provideAdBlockPreferencesProvider;
    public AppModule_ProvideDownloadManagerFactory provideDownloadManagerProvider;
    public Provider<HostsDataSourceProvider> adBlockSourceProvider;
    public Provider<Application> applicationProvider;
    public Provider<HostsDatabase> hostsDatabaseProvider;
    /**
     * This factory and the AppModule_* factory fields are not wrapped in DoubleCheck or
     * SingleCheck, so nothing here caches their results. Each one serves only as an input to other
     * factories built in initialize.
     */
    public HostsRepositoryInfo_Factory hostsRepositoryInfoProvider;
    public AppModule_ProvideSuggestionsRequestFactoryFactory provideSuggestionsRequestFactoryProvider;
    /**
     * Two ad blockers are kept side by side: the bloom filter blocker, cached with DoubleCheck,
     * and a no-op blocker, cached with SingleCheck. Each is exposed through its own provide
     * method.
     */
    public Provider<BloomFilterAdBlocker> bloomFilterProvider;
    public Provider<NoOpAdBlocker> adBlockerProvider;
    public Provider<BookmarkDatabase> bookmarkRepositoryProvider;
    public Provider<DownloadPageFactory> downloadPageFactoryProvider;
    public Provider<DownloadsDatabase> downloadsModelProvider;
    public Provider<DownloadHandler> downloadHandlerProvider;
    public Provider<LightningDialogBuilder> lightningDialogBuilderProvider;
    public Provider<BookmarkPageInitializer> bookmarkPageInitializerProvider;
    public Provider<HistoryDatabase> historyDatabaseProvider;
    public Provider<StartPageInitializer> startPageInitializerProvider;
    public Provider<SearchEngineProvider> searchEngineProviderProvider;
    public Provider<SessionAllowListModel> sessionAllowListProvider;
    public Provider<ExtensionsDatabase> extensionsDatabaseProvider;
    public Provider<BuildInfo> buildInfoSourceProvider;
    public Provider<AllowListDatabase> allowListDatabaseProvider;
    public Provider<SslWarningPreferences> sslWarningPreferencesProvider;
    public Provider<ProxyUtils> proxyUtilsProvider;
    public Provider<NetworkConnectivityModel> networkConnectivityProvider;
    public Provider<HomePageInitializer> homePageInitializerProvider;
    public Provider<IncognitoHomePageInitializer> incognitoHomePageInitializerProvider;
    public Provider<IncognitoPageInitializer> incognitoPageInitializerProvider;
    public Provider<IncognitoPageFactory> incognitoPageFactoryProvider;
    public Provider<HistoryPageInitializer> historyPageInitializerProvider;
    public Provider<HistoryPageFactory> historyPageFactoryProvider;
    public Provider<DownloadPageInitializer> downloadPageInitializerProvider;
    public Provider<FaviconModel> faviconProvider;
    public Provider<HomePageFactory> homePageFactoryProvider;
    public Provider<BookmarkPageFactory> bookmarkPageFactoryProvider;
    public Provider<WebRtcPermissionsModel> webRtcPermissionsProvider;
    public Provider<ScreenSize> screenSizeProvider;
    public Provider<UserPreferences> userPreferencesProvider;
    /**
     * The raw Application, held next to applicationProvider. Methods that read it directly, such
     * as clipboardManager, tabsManager and populateExportSettings, use it without going through a
     * provider.
     */
    public Application application;
    public Provider<TabModel> tabModelProvider;
    public BuildInfo buildInfo;

    /**
     * All wiring happens in this single initialize call. The component keeps no reference to the
     * Builder afterwards, so later changes to that Builder don't affect an already built
     * component.
     */
    public DaggerAppComponent(Builder builder) {
        this.initialize(builder);
    }

    /**
     * Each call returns a separate Builder with all fields null. Nothing is shared between
     * builders.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Asks the module with the stored Application on every call. No result is cached here, so each
     * injection gets whatever provideClipboardManager returns at that moment.
     */
    public final ClipboardManager clipboardManager() {
        return this.appModule.provideClipboardManager(this.application);
    }

    /**
     * Same pattern as clipboardManager. It reads the application field, so it only works after
     * initialize has assigned that field.
     */
    public final InputMethodManager inputMethodManager() {
        return this.appModule.provideInputMethodManager(this.application);
    }

    /**
     * Builds the logger through the module from the stored buildInfo on each call. The populate
     * methods use this method, while the factories created in initialize receive
     * provideLoggerProvider instead.
     */
    public final Logger logger() {
        return this.appModule.provideLogger(this.buildInfo);
    }

    public final NotificationManager notificationManager() {
        return this.appModule.provideNotificationManager(this.application);
    }

    /**
     * Constructs a new TabsManager on every call, so BrowserActivity, PopUpClass and
     * ExportSettingsFragment each get their own instance. Its search engine provider, page
     * initializers and user preferences come from the cached providers, so these collaborators are
     * the same objects the activity receives. The three schedulers and the logger come straight
     * from the module.
     */
    public final TabsManager tabsManager() {
        return new TabsManager(this.application, this.searchEngineProviderProvider.get(), this.appModule.provideDatabaseScheduler(), this.appModule.provideDiskScheduler(), this.appModule.provideMainScheduler(), this.homePageInitializerProvider.get(), this.incognitoHomePageInitializerProvider.get(), this.bookmarkPageInitializerProvider.get(), this.historyPageInitializerProvider.get(), this.downloadPageInitializerProvider.get(), this.logger(), this.userPreferencesProvider.get());
    }

    /**
     * Wires the providers in dependency order. Each factory constructor receives the current value
     * of the provider fields named in its call, so a field must be assigned before any line that
     * passes it. For example, moving the screenSizeProvider assignment below the
     * userPreferencesProvider line would hand null to UserPreferences_Factory.
     */
    public final void initialize(final Builder builder) {
        // Wraps the given Application as a provider that hands back that one instance. It has to
        // come first because most factories below take it.
        this.applicationProvider = InstanceFactory.create(Builder.getApplication(builder));
        this.provideUserPreferencesProvider = new AppModule_ProvideUserPreferencesFactory(Builder.getAppModule(builder), this.applicationProvider);
        this.provideWindowManagerProvider = new AppModule_ProvideWindowManagerFactory(Builder.getAppModule(builder), this.applicationProvider);
        // SingleCheck caches ScreenSize after the first get without locking. It is created here
        // because the user preferences factory on the next line takes it.
        this.screenSizeProvider = SingleCheck.provider(new ScreenSize_Factory(this.provideWindowManagerProvider));
        // DoubleCheck keeps UserPreferences to one instance per component even if two threads
        // request it at once. Most populate methods and many factories read it.
        this.userPreferencesProvider = DoubleCheck.provider(new UserPreferences_Factory(this.provideUserPreferencesProvider, this.screenSizeProvider));
        // The bookmark and history databases are DoubleCheck singletons, as are the downloads,
        // allow-list, extensions and hosts databases further down. Every consumer of one kind of
        // database therefore shares the same object.
        this.bookmarkRepositoryProvider = DoubleCheck.provider(new BookmarkDatabase_Factory(this.applicationProvider));
        this.historyDatabaseProvider = DoubleCheck.provider(new HistoryDatabase_Factory(this.applicationProvider));
        // TabModel needs the cached user preferences assigned above. BrowserActivity receives it
        // from here.
        this.tabModelProvider = SingleCheck.provider(new TabModel_Factory(this.userPreferencesProvider, this.applicationProvider));
        this.provideSuggestionsHttpClientProvider = new AppModule_ProvideSuggestionsHttpClientFactory(Builder.getAppModule(builder), this.applicationProvider);
        this.provideSuggestionsCacheControlProvider = new AppModule_ProvideSuggestionsCacheControlFactory(Builder.getAppModule(builder));
        // The request factory takes the cache-control provider, so the cache-control line must run
        // before it. Both are plain module factories that feed SearchEngineProvider_Factory.
        this.provideSuggestionsRequestFactoryProvider = new AppModule_ProvideSuggestionsRequestFactoryFactory(Builder.getAppModule(builder), this.provideSuggestionsCacheControlProvider);
        // BuildInfo is wrapped as a provider here so the logger factory can take it. The same
        // object is stored unwrapped in the buildInfo field later in this method.
        this.buildInfoSourceProvider = InstanceFactory.create(Builder.getBuildInfo(builder));
        this.provideLoggerProvider = new AppModule_ProvideLoggerFactory(Builder.getAppModule(builder), this.buildInfoSourceProvider);
        // SearchEngineProvider depends on user preferences, the suggestions client and request
        // factory, the application and the logger provider, all assigned above. SingleCheck then
        // shares it among BrowserActivity, SuggestionsAdapter, GeneralSettingsFragment and each
        // TabsManager.
        this.searchEngineProviderProvider = SingleCheck.provider(new SearchEngineProvider_Factory(this.userPreferencesProvider, this.provideSuggestionsHttpClientProvider, this.provideSuggestionsRequestFactoryProvider, this.applicationProvider, this.provideLoggerProvider));
        // appModule and application are copied into plain fields for the direct accessor and
        // populate methods. They come from the same Builder fields as the wrapped providers, so
        // both paths see the same objects.
        this.appModule = Builder.getAppModule(builder);
        this.application = Builder.getApplication(builder);
        this.provideResourcesProvider = new AppModule_ProvideResourcesFactory(Builder.getAppModule(builder), this.applicationProvider);
        // The home page factory reuses the shared history database and search engine provider.
        // HomePageReader_Factory.INSTANCE and PageStyle_Factory.INSTANCE are static factory
        // objects; PageStyle_Factory.INSTANCE is also passed to the incognito, history and
        // download page factories.
        this.homePageFactoryProvider = SingleCheck.provider(new HomePageFactory_Factory(this.applicationProvider, this.searchEngineProviderProvider, HomePageReader_Factory.INSTANCE, this.userPreferencesProvider, this.provideResourcesProvider, this.historyDatabaseProvider, PageStyle_Factory.INSTANCE));
        this.provideDiskSchedulerProvider = new AppModule_ProvideDiskSchedulerFactory(Builder.getAppModule(builder));
        this.provideMainSchedulerProvider = new AppModule_ProvideMainSchedulerFactory(Builder.getAppModule(builder));
        // Each page initializer takes a page factory plus the disk and main scheduler factories,
        // which is why those two scheduler factories are created just above the first initializer.
        this.startPageInitializerProvider = SingleCheck.provider(new StartPageInitializer_Factory(this.homePageFactoryProvider, this.provideDiskSchedulerProvider, this.provideMainSchedulerProvider));
        // FaviconModel is a DoubleCheck singleton. It feeds the bookmark page factory here and is
        // also injected into BookmarksDrawerView and SmartCookieChromeClient.
        this.faviconProvider = DoubleCheck.provider(new FaviconModel_Factory(this.applicationProvider, this.provideLoggerProvider));
        this.provideDatabaseSchedulerProvider = new AppModule_ProvideDatabaseSchedulerFactory(Builder.getAppModule(builder));
        // The bookmark page factory needs the favicon model and the database scheduler, so both
        // are assigned on the lines before it.
        this.bookmarkPageFactoryProvider = SingleCheck.provider(new BookmarkPageFactory_Factory(this.applicationProvider, this.bookmarkRepositoryProvider, this.faviconProvider, this.provideDatabaseSchedulerProvider, this.provideDiskSchedulerProvider, BookmarkPageReader_Factory.INSTANCE));
        this.bookmarkPageInitializerProvider = SingleCheck.provider(new BookmarkPageInitializer_Factory(this.bookmarkPageFactoryProvider, this.provideDiskSchedulerProvider, this.provideMainSchedulerProvider));
        // The home page initializer combines the start page and bookmark page initializers, so
        // both must exist first. The incognito home initializer below follows the same pattern
        // with the incognito page initializer.
        this.homePageInitializerProvider = SingleCheck.provider(new HomePageInitializer_Factory(this.userPreferencesProvider, this.startPageInitializerProvider, this.bookmarkPageInitializerProvider));
        this.incognitoPageFactoryProvider = SingleCheck.provider(new IncognitoPageFactory_Factory(this.applicationProvider, this.searchEngineProviderProvider, IncognitoPageReader_Factory.INSTANCE, this.userPreferencesProvider, this.provideResourcesProvider, this.historyDatabaseProvider, PageStyle_Factory.INSTANCE));
        this.incognitoPageInitializerProvider = SingleCheck.provider(new IncognitoPageInitializer_Factory(this.incognitoPageFactoryProvider, this.provideDiskSchedulerProvider, this.provideMainSchedulerProvider));
        this.incognitoHomePageInitializerProvider = SingleCheck.provider(new IncognitoHomePageInitializer_Factory(this.userPreferencesProvider, this.incognitoPageInitializerProvider, this.bookmarkPageInitializerProvider));
        this.historyPageFactoryProvider = SingleCheck.provider(new HistoryPageFactory_Factory(PageStyle_Factory.INSTANCE, this.applicationProvider, this.historyDatabaseProvider, this.provideResourcesProvider));
        this.historyPageInitializerProvider = SingleCheck.provider(new HistoryPageInitializer_Factory(this.historyPageFactoryProvider, this.provideDiskSchedulerProvider, this.provideMainSchedulerProvider));
        // One downloads database is shared by the download page factory, the download handler, the
        // dialog builder and DownloadFragment.
        this.downloadsModelProvider = DoubleCheck.provider(new DownloadsDatabase_Factory(this.applicationProvider));
        this.downloadPageFactoryProvider = SingleCheck.provider(new DownloadPageFactory_Factory(this.applicationProvider, this.userPreferencesProvider, this.downloadsModelProvider, PageStyle_Factory.INSTANCE));
        this.downloadPageInitializerProvider = SingleCheck.provider(new DownloadPageInitializer_Factory(this.downloadPageFactoryProvider, this.provideDiskSchedulerProvider, this.provideMainSchedulerProvider));
        // This is read by logger() and populateBrowserAppDelegate. It must be set before any
        // injection call, which holds as long as initialize runs from the constructor.
        this.buildInfo = Builder.getBuildInfo(builder);
        this.provideDeveloperPreferencesProvider = new AppModule_ProvideDeveloperPreferencesFactory(Builder.getAppModule(builder), this.applicationProvider);
        // DeveloperPreferences is wrapped in DoubleCheck, so BrowserAppDelegate and
        // DebugSettingsFragment read the same instance.
        this.developerPreferencesProvider = DoubleCheck.provider(new DeveloperPreferences_Factory(this.provideDeveloperPreferencesProvider));
        this.provideProxyHelperProvider = new AppModule_ProvideProxyHelperFactory(Builder.getAppModule(builder), this.applicationProvider);
        // ProxyUtils takes both the user and the developer preference providers, so it can only be
        // wired after the developer preferences line above.
        this.proxyUtilsProvider = DoubleCheck.provider(new ProxyUtils_Factory(this.userPreferencesProvider, this.developerPreferencesProvider, this.provideProxyHelperProvider));
        this.provideDownloadManagerProvider = new AppModule_ProvideDownloadManagerFactory(Builder.getAppModule(builder), this.applicationProvider);
        this.provideNetworkSchedulerProvider = new AppModule_ProvideNetworkSchedulerFactory(Builder.getAppModule(builder));
        // DownloadHandler needs the downloads database, the download manager and three schedulers.
        // It is cached so the dialog builder and DownloadFragment share it.
        this.downloadHandlerProvider = DoubleCheck.provider(new DownloadHandler_Factory(this.downloadsModelProvider, this.provideDownloadManagerProvider, this.provideDatabaseSchedulerProvider, this.provideNetworkSchedulerProvider, this.provideMainSchedulerProvider, this.provideLoggerProvider));
        this.provideClipboardManagerProvider = new AppModule_ProvideClipboardManagerFactory(Builder.getAppModule(builder), this.applicationProvider);
        // The dialog builder is cached per component with SingleCheck.
        this.lightningDialogBuilderProvider = SingleCheck.provider(new LightningDialogBuilder_Factory(this.bookmarkRepositoryProvider, this.downloadsModelProvider, this.historyDatabaseProvider, this.userPreferencesProvider, this.downloadHandlerProvider, this.provideClipboardManagerProvider, this.provideDatabaseSchedulerProvider, this.provideMainSchedulerProvider));
        this.provideConnectivityManagerProvider = new AppModule_ProvideConnectivityManagerFactory(Builder.getAppModule(builder), this.applicationProvider);
        // Network connectivity is cached with SingleCheck and read only by
        // populateSmartCookieView.
        this.networkConnectivityProvider = SingleCheck.provider(new NetworkConnectivityModel_Factory(this.provideConnectivityManagerProvider, this.applicationProvider));
        // This factory and the WebRTC permissions factory take no inputs, so their INSTANCE
        // objects are wrapped directly. DoubleCheck still gives each component a single object of
        // each type.
        this.sslWarningPreferencesProvider = DoubleCheck.provider(SslWarningPreferences_Factory.INSTANCE);
        this.allowListDatabaseProvider = DoubleCheck.provider(new AllowListDatabase_Factory(this.applicationProvider));
        // The session allow list reads the allow-list database, so the database provider has to be
        // assigned on the line before. The same list is injected into BookmarksDrawerView,
        // SmartCookieWebClient and PopUpClass.
        this.sessionAllowListProvider = DoubleCheck.provider(new SessionAllowListModel_Factory(this.allowListDatabaseProvider, this.provideDatabaseSchedulerProvider, this.provideLoggerProvider));
        this.extensionsDatabaseProvider = DoubleCheck.provider(new ExtensionsDatabase_Factory(this.applicationProvider));
        this.webRtcPermissionsProvider = DoubleCheck.provider(WebRtcPermissionsModel_Factory.INSTANCE);
        this.provideAssetManagerProvider = new AppModule_ProvideAssetManagerFactory(Builder.getAppModule(builder), this.applicationProvider);
        this.provideHostsHttpClientProvider = new AppModule_ProvideHostsHttpClientFactory(Builder.getAppModule(builder), this.applicationProvider);
        // The hosts data source depends on user preferences, the asset manager, the logger and the
        // hosts HTTP client. SingleCheck caches it for the bloom filter factory.
        this.adBlockSourceProvider = SingleCheck.provider(new HostsDataSourceProvider_Factory(this.userPreferencesProvider, this.provideAssetManagerProvider, this.provideLoggerProvider, this.provideHostsHttpClientProvider, this.applicationProvider));
        this.hostsDatabaseProvider = DoubleCheck.provider(new HostsDatabase_Factory(this.applicationProvider));
        this.provideAdBlockPreferencesProvider = new AppModule_ProvideAdBlockPreferencesFactory(Builder.getAppModule(builder), this.applicationProvider);
        this.hostsRepositoryInfoProvider = new HostsRepositoryInfo_Factory(this.provideAdBlockPreferencesProvider);
        // The bloom filter blocker needs the hosts source, the hosts database and the repository
        // info built on the lines just above. Because it is cached with DoubleCheck,
        // provideBloomFilterAdBlocker and AdBlockSettingsFragment share one blocker.
        this.bloomFilterProvider = DoubleCheck.provider(new BloomFilterAdBlocker_Factory(this.provideLoggerProvider, this.adBlockSourceProvider, this.hostsDatabaseProvider, this.hostsRepositoryInfoProvider, this.applicationProvider, this.provideDatabaseSchedulerProvider, this.provideMainSchedulerProvider));
        this.adBlockerProvider = SingleCheck.provider(NoOpAdBlocker_Factory.INSTANCE);
    }

    @Override
    public NoOpAdBlocker provideAdBlocker() {
        return this.adBlockerProvider.get();
    }

    @Override
    public BloomFilterAdBlocker provideBloomFilterAdBlocker() {
        return this.bloomFilterProvider.get();
    }

    @Override
    public void injectActivityBase(ThemableBrowserActivity activityBase) {
        this.populateActivityBase(activityBase);
    }

    @Override
    public void injectBookmarksDrawerView(BookmarksDrawerView bookmarksDrawer) {
        this.populateBookmarksDrawer(bookmarksDrawer);
    }

    @Override
    public void injectBrowserActivity(BrowserActivity activity) {
        this.populateBrowserActivity(activity);
    }

    @Override
    public void injectHistoryActivity(HistoryActivity activity) {
        this.populateHistoryActivity(activity);
    }

    @Override
    public void injectDownloadActivity(DownloadActivity activity) {
    }

    @Override
    public void injectReadingActivity(ReadingActivity activity) {
        this.populateReadingActivity(activity);
    }

    @Override
    public void injectSettingsActivity(SettingsActivity activity) {
        this.populateSettingsActivity(activity);
    }

    @Override
    public void injectSmartCookieChromeClient(SmartCookieChromeClient smartCookieChromeClient) {
        this.populateSmartCookieChromeClient(smartCookieChromeClient);
    }

    @Override
    public void injectSmartCookieWebClient(SmartCookieWebClient smartCookieWebClient) {
        this.populateSmartCookieWebClient(smartCookieWebClient);
    }

    @Override
    public void injectSuggestionsAdapter(SuggestionsAdapter suggestionsAdapter) {
        this.populateSuggestionsAdapter(suggestionsAdapter);
    }

    @Override
    public void injectTabModel(TabModel tabModel) {
    }

    @Override
    public void injectBrowserAppDelegate(BrowserAppDelegate browserAppDelegate) {
        this.populateBrowserAppDelegate(browserAppDelegate);
    }

    @Override
    public void injectSmartCookieView(SmartCookieView smartCookieView) {
        this.populateSmartCookieView(smartCookieView);
    }

    @Override
    public void injectPopUp(PopUpClass popUp) {
        this.populatePopUp(popUp);
    }

    @Override
    public void injectLightningDialogBuilder(LightningDialogBuilder lightningDialogBuilder) {
    }

    @Override
    public void injectDialogFragment(BaseDialogFragment dialogFragment) {
        this.populateDialogFragment(dialogFragment);
    }

    @Override
    public void injectPreferenceFragment(BaseSettingsFragment preferenceFragment) {
        this.populatePreferenceFragment(preferenceFragment);
    }

    @Override
    public void injectGeneralSettings(GeneralSettingsFragment generalSettingsFragment) {
        this.populateGeneralSettings(generalSettingsFragment);
    }

    @Override
    public void injectPrivacySettings(PrivacySettingsFragment privacySettingsFragment) {
        this.populatePrivacySettings(privacySettingsFragment);
    }

    @Override
    public void injectHomepageSettings(HomepageSettingsFragment homepageSettingsFragment) {
        this.populateHomepageSettings(homepageSettingsFragment);
    }

    @Override
    public void injectParentalControlSettings(ParentalControlSettingsFragment parentalControlSettingsFragment) {
        this.populateParentalControlSettings(parentalControlSettingsFragment);
    }

    @Override
    public void injectAdBlockSettings(AdBlockSettingsFragment adBlockSettingsFragment) {
        this.populateAdBlockSettings(adBlockSettingsFragment);
    }

    @Override
    public void injectDrawerSettings(DrawerSettingsFragment drawerSettingsFragment) {
        this.populateDrawerSettings(drawerSettingsFragment);
    }

    @Override
    public void injectDisplaySettings(DisplaySettingsFragment displaySettingsFragment) {
        this.populateDisplaySettings(displaySettingsFragment);
    }

    @Override
    public void injectAdvancedSettings(AdvancedSettingsFragment advancedSettingsFragment) {
        this.populateAdvancedSettings(advancedSettingsFragment);
    }

    @Override
    public void injectExportSettings(ExportSettingsFragment exportSettingsFragment) {
        this.populateExportSettings(exportSettingsFragment);
    }

    @Override
    public void injectThemeSettings(ThemeSettingsFragment themeSettingsFragment) {
        this.populateThemeSettings(themeSettingsFragment);
    }

    @Override
    public void injectDownloadFragment(DownloadFragment downloadFragment) {
        this.populateDownloadFragment(downloadFragment);
    }

    @Override
    public void injectExtensionsSettings(ExtensionsSettingsFragment extensionsSettingsFragment) {
        this.populateExtensionsSettings(extensionsSettingsFragment);
    }

    @Override
    public void injectDebugSettings(DebugSettingsFragment debugSettingsFragment) {
        this.populateDebugSettings(debugSettingsFragment);
    }

    /**
     * Fills five fields. buildInfo is the raw object from the Builder, and the logger is built
     * fresh through logger() rather than taken from provideLoggerProvider.
     */
    public final BrowserAppDelegate populateBrowserAppDelegate(BrowserAppDelegate instance) {
        instance.developerPreferences = this.developerPreferencesProvider.get();
        instance.bookmarkModel = this.bookmarkRepositoryProvider.get();
        instance.databaseScheduler = this.appModule.provideDatabaseScheduler();
        instance.logger = this.logger();
        instance.buildInfo = this.buildInfo;
        return instance;
    }

    /**
     * Sets only the shared UserPreferences. Several other populate methods below do exactly the
     * same single assignment for their own types.
     */
    public final ThemableBrowserActivity populateActivityBase(ThemableBrowserActivity instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        return instance;
    }

    /**
     * The models come from cached providers, while the three schedulers are fetched from the
     * module on each injection.
     */
    public final BookmarksDrawerView populateBookmarksDrawer(BookmarksDrawerView instance) {
        instance.bookmarkModel = this.bookmarkRepositoryProvider.get();
        instance.allowListModel = this.sessionAllowListProvider.get();
        instance.bookmarksDialogBuilder = this.lightningDialogBuilderProvider.get();
        instance.faviconModel = this.faviconProvider.get();
        instance.databaseScheduler = this.appModule.provideDatabaseScheduler();
        instance.networkScheduler = this.appModule.provideNetworkScheduler();
        instance.mainScheduler = this.appModule.provideMainScheduler();
        return instance;
    }

    /**
     * Fills the largest set of fields. The order matters only where one value is built from
     * others; every provider read here was assigned in initialize.
     */
    public final BrowserActivity populateBrowserActivity(BrowserActivity instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        instance.bookmarkManager = this.bookmarkRepositoryProvider.get();
        instance.historyModel = this.historyDatabaseProvider.get();
        instance.tabModel = this.tabModelProvider.get();
        instance.searchEngineProvider = this.searchEngineProviderProvider.get();
        instance.inputMethodManager = this.inputMethodManager();
        instance.clipboardManager = this.clipboardManager();
        instance.notificationManager = this.notificationManager();
        instance.diskScheduler = this.appModule.provideDiskScheduler();
        instance.databaseScheduler = this.appModule.provideDatabaseScheduler();
        instance.mainScheduler = this.appModule.provideMainScheduler();
        // Builds a new TabsManager for this activity. It receives the same cached page
        // initializers that are assigned to the activity a few lines below, so the activity and
        // its TabsManager share those objects.
        instance.tabsManager = this.tabsManager();
        instance.homePageFactory = this.homePageFactoryProvider.get();
        instance.incognitoPageFactory = this.incognitoPageFactoryProvider.get();
        instance.bookmarkPageFactory = this.bookmarkPageFactoryProvider.get();
        instance.historyPageFactory = this.historyPageFactoryProvider.get();
        instance.historyPageInitializer = this.historyPageInitializerProvider.get();
        instance.downloadPageInitializer = this.downloadPageInitializerProvider.get();
        instance.homePageInitializer = this.homePageInitializerProvider.get();
        instance.incognitoHomePageInitializer = this.incognitoHomePageInitializerProvider.get();
        // The main handler has no provider field, so each injection asks the module for it
        // directly.
        instance.mainHandler = this.appModule.provideMainHandler();
        instance.proxyUtils = this.proxyUtilsProvider.get();
        instance.logger = this.logger();
        instance.bookmarksDialogBuilder = this.lightningDialogBuilderProvider.get();
        return instance;
    }

    /**
     * Shares the DeveloperPreferences instance that BrowserAppDelegate also receives.
     */
    public final DebugSettingsFragment populateDebugSettings(DebugSettingsFragment instance) {
        instance.developerPreferences = this.developerPreferencesProvider.get();
        return instance;
    }

    public final GeneralSettingsFragment populateGeneralSettings(GeneralSettingsFragment instance) {
        instance.searchEngineProvider = this.searchEngineProviderProvider.get();
        instance.userPreferences = this.userPreferencesProvider.get();
        return instance;
    }

    /**
     * The history model is the same DoubleCheck-cached database that BrowserActivity and
     * SuggestionsAdapter get.
     */
    public final HistoryActivity populateHistoryActivity(HistoryActivity instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        instance.bookmarksDialogBuilder = this.lightningDialogBuilderProvider.get();
        instance.historyModel = this.historyDatabaseProvider.get();
        return instance;
    }

    /**
     * The history field receives the HistoryDatabase instance that this component stores in
     * historyDatabaseProvider.
     */
    public final PrivacySettingsFragment populatePrivacySettings(PrivacySettingsFragment instance) {
        // historyModel is the one cached HistoryDatabase held by this component. Any change made
        // through it is seen by every other consumer of that object.
        instance.historyModel = this.historyDatabaseProvider.get();
        instance.userPreferences = this.userPreferencesProvider.get();
        instance.databaseScheduler = this.appModule.provideDatabaseScheduler();
        instance.mainScheduler = this.appModule.provideMainScheduler();
        return instance;
    }

    public final ReadingActivity populateReadingActivity(ReadingActivity instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        return instance;
    }

    public final SettingsActivity populateSettingsActivity(SettingsActivity instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        return instance;
    }

    /**
     * Takes the shared favicon model and WebRTC permissions model. The disk scheduler comes from
     * the module directly.
     */
    public final SmartCookieChromeClient populateSmartCookieChromeClient(SmartCookieChromeClient instance) {
        instance.faviconModel = this.faviconProvider.get();
        instance.userPreferences = this.userPreferencesProvider.get();
        instance.webRtcPermissionsModel = this.webRtcPermissionsProvider.get();
        instance.diskScheduler = this.appModule.provideDiskScheduler();
        return instance;
    }

    /**
     * Proxy utilities, SSL warning preferences and the session allow list are shared with the
     * other consumers. The script helper objects, however, are built fresh on each call, so two
     * web clients never share them.
     */
    public final SmartCookieWebClient populateSmartCookieWebClient(SmartCookieWebClient instance) {
        instance.proxyUtils = this.proxyUtilsProvider.get();
        instance.userPreferences = this.userPreferencesProvider.get();
        instance.sslWarningPreferences = this.sslWarningPreferencesProvider.get();
        instance.allowListModel = this.sessionAllowListProvider.get();
        instance.logger = this.logger();
        // Every injection constructs new script helper objects with the argument 0 rather than
        // taking them from a provider.
        instance.configurationJs = new ConfigurationJs(0);
        instance.animationJs = new AnimationJs(0);
        instance.horizontalJs = new HorizontalJs(0);
        instance.verticalJs = new VerticalJs(0);
        instance.blockAllJs = new BlockAllJs(0);
        instance.webRtcJs = new WebRtcJs(0);
        instance.visibilityApiJs = new VisibilityApiJs(0);
        instance.visibilityStateJs = new VisibilityStateJs(0);
        // This is the same extensions database that ExtensionsSettingsFragment receives.
        instance.extensionsDatabase = this.extensionsDatabaseProvider.get();
        instance.databaseScheduler = this.appModule.provideDatabaseScheduler();
        return instance;
    }

    /**
     * Combines the cached bookmark and history repositories with the three module schedulers and
     * the shared search engine provider.
     */
    public final SuggestionsAdapter populateSuggestionsAdapter(SuggestionsAdapter instance) {
        instance.bookmarkRepository = this.bookmarkRepositoryProvider.get();
        instance.userPreferences = this.userPreferencesProvider.get();
        instance.historyRepository = this.historyDatabaseProvider.get();
        instance.databaseScheduler = this.appModule.provideDatabaseScheduler();
        instance.networkScheduler = this.appModule.provideNetworkScheduler();
        instance.mainScheduler = this.appModule.provideMainScheduler();
        instance.searchEngineProvider = this.searchEngineProviderProvider.get();
        return instance;
    }

    /**
     * The dialog builder, proxy utilities and connectivity model are shared objects. The database
     * and main schedulers come from the module.
     */
    public final SmartCookieView populateSmartCookieView(SmartCookieView instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        instance.dialogBuilder = this.lightningDialogBuilderProvider.get();
        instance.proxyUtils = this.proxyUtilsProvider.get();
        instance.databaseScheduler = this.appModule.provideDatabaseScheduler();
        instance.mainScheduler = this.appModule.provideMainScheduler();
        instance.networkConnectivityModel = this.networkConnectivityProvider.get();
        return instance;
    }

    /**
     * tabsManager() builds a TabsManager here that is separate from the one given to
     * BrowserActivity.
     */
    public final PopUpClass populatePopUp(PopUpClass instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        instance.tabsManager = this.tabsManager();
        instance.allowListModel = this.sessionAllowListProvider.get();
        return instance;
    }

    public final BaseDialogFragment populateDialogFragment(BaseDialogFragment instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        return instance;
    }

    public final BaseSettingsFragment populatePreferenceFragment(BaseSettingsFragment instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        return instance;
    }

    /**
     * Reading bloomFilterProvider creates the BloomFilterAdBlocker if nothing has requested it
     * yet, so opening this fragment can be the point where the blocker is built.
     */
    public final AdBlockSettingsFragment populateAdBlockSettings(AdBlockSettingsFragment instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        instance.mainScheduler = this.appModule.provideMainScheduler();
        instance.diskScheduler = this.appModule.provideDiskScheduler();
        instance.bloomFilterAdBlocker = this.bloomFilterProvider.get();
        return instance;
    }

    public final AdvancedSettingsFragment populateAdvancedSettings(AdvancedSettingsFragment instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        return instance;
    }

    public final DisplaySettingsFragment populateDisplaySettings(DisplaySettingsFragment instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        return instance;
    }

    public final DrawerSettingsFragment populateDrawerSettings(DrawerSettingsFragment instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        return instance;
    }

    /**
     * Receives the raw Application field and a new TabsManager, separate from the activity's. It
     * also gets two freshly constructed bookmark importers on every injection.
     */
    public final ExportSettingsFragment populateExportSettings(ExportSettingsFragment instance) {
        instance.bookmarkRepository = this.bookmarkRepositoryProvider.get();
        instance.application = this.application;
        instance.tabsManager = this.tabsManager();
        instance.netscapeBookmarkImporter = new NetscapeBookmarkImporter(0);
        instance.legacyBookmarkImporter = new LegacyBookmarkImporter(0);
        instance.databaseScheduler = this.appModule.provideDatabaseScheduler();
        instance.mainScheduler = this.appModule.provideMainScheduler();
        instance.logger = this.logger();
        return instance;
    }

    /**
     * Shares the extensions database with SmartCookieWebClient. The schedulers come from the
     * module.
     */
    public final ExtensionsSettingsFragment populateExtensionsSettings(ExtensionsSettingsFragment instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        instance.extensionsDatabase = this.extensionsDatabaseProvider.get();
        instance.databaseScheduler = this.appModule.provideDatabaseScheduler();
        instance.mainScheduler = this.appModule.provideMainScheduler();
        return instance;
    }

    public final HomepageSettingsFragment populateHomepageSettings(HomepageSettingsFragment instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        return instance;
    }

    public final ParentalControlSettingsFragment populateParentalControlSettings(ParentalControlSettingsFragment instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        return instance;
    }

    public final ThemeSettingsFragment populateThemeSettings(ThemeSettingsFragment instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        return instance;
    }

    /**
     * The download handler, downloads database and dialog builder are the shared cached instances,
     * while the logger is built fresh through logger().
     */
    public final DownloadFragment populateDownloadFragment(DownloadFragment instance) {
        instance.userPreferences = this.userPreferencesProvider.get();
        instance.downloadHandler = this.downloadHandlerProvider.get();
        instance.downloadsModel = this.downloadsModelProvider.get();
        instance.logger = this.logger();
        instance.dialogBuilder = this.lightningDialogBuilderProvider.get();
        return instance;
    }

    /**
     * Collects the inputs for one component. appModule has no setter, so the first build stores a
     * new AppModule(0), and a second build on the same Builder reuses that module.
     */
    public static final class Builder implements AppComponent.Builder {
        private AppModule appModule;
        private Application application;
        private BuildInfo buildInfo;

        private Builder() {}

        /**
         * These static getters let the outer class read the private fields. They return whatever
         * is stored, which is null until a value is set.
         */
        public static AppModule getAppModule(Builder builder) {
            return builder.appModule;
        }

        public static Application getApplication(Builder builder) {
            return builder.application;
        }

        public static BuildInfo getBuildInfo(Builder builder) {
            return builder.buildInfo;
        }

        @Override
        public Builder application(Application application) {
            // requireNonNull throws NullPointerException as soon as null is passed. A value that
            // was never set is caught later, in build.
            this.application = Objects.requireNonNull(application);
            return this;
        }

        @Override
        public Builder buildInfo(BuildInfo buildInfo) {
            // Same null rule as application. A BuildInfo that was never set is caught in build
            // instead.
            this.buildInfo = Objects.requireNonNull(buildInfo);
            return this;
        }

        @Override
        public AppComponent build() {
            // The module is defaulted before the required checks run, so a missing module never
            // causes a failure.
            if (this.appModule == null) {
                this.appModule = new AppModule(0);
            }
            // A missing Application or BuildInfo fails here with IllegalStateException naming the
            // type's canonical name, before any wiring happens.
            if (this.application == null) {
                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
            }
            if (this.buildInfo == null) {
                throw new IllegalStateException(BuildInfo.class.getCanonicalName() + " must be set");
            }
            // The whole Builder is passed on, and initialize reads its fields through the static
            // getters.
            return new DaggerAppComponent(this);
        }
    }
}
