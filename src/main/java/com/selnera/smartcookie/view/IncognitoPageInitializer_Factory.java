/*
 * Provider that builds an IncognitoPageInitializer from three providers, one per constructor
 * argument.
 */
package com.selnera.smartcookie.view;

import com.selnera.smartcookie.html.incognito.IncognitoPageFactory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class IncognitoPageInitializer_Factory implements Provider<IncognitoPageInitializer> {
    final Provider<IncognitoPageFactory> incognitoPageFactory;
    final Provider<Scheduler> diskScheduler;
    final Provider<Scheduler> foregroundScheduler;

    public IncognitoPageInitializer_Factory(Provider<IncognitoPageFactory> incognitoPageFactory, Provider<Scheduler> diskScheduler, Provider<Scheduler> foregroundScheduler) {
        this.incognitoPageFactory = incognitoPageFactory;
        this.diskScheduler = diskScheduler;
        this.foregroundScheduler = foregroundScheduler;
    }

    @Override
    public IncognitoPageInitializer get() {
        // Every call reads all three providers and returns a new initializer. The two Scheduler
        // providers differ only by position, so swapping them would swap disk and foreground work.
        return new IncognitoPageInitializer(incognitoPageFactory.get(), diskScheduler.get(), foregroundScheduler.get());
    }
}
