/*
 * Provider that builds a StartPageInitializer from three providers, one per constructor argument.
 */
package com.selnera.smartcookie.view;

import com.selnera.smartcookie.html.homepage.HomePageFactory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class StartPageInitializer_Factory implements Provider<StartPageInitializer> {
    final Provider<HomePageFactory> homePageFactory;
    final Provider<Scheduler> diskScheduler;
    final Provider<Scheduler> foregroundScheduler;

    public StartPageInitializer_Factory(Provider<HomePageFactory> homePageFactory, Provider<Scheduler> diskScheduler, Provider<Scheduler> foregroundScheduler) {
        this.homePageFactory = homePageFactory;
        this.diskScheduler = diskScheduler;
        this.foregroundScheduler = foregroundScheduler;
    }

    @Override
    public StartPageInitializer get() {
        // Every call reads all three providers and returns a new initializer. The two Scheduler
        // providers differ only by position, so their order must match the constructor's.
        return new StartPageInitializer(homePageFactory.get(), diskScheduler.get(), foregroundScheduler.get());
    }
}
