/*
 * Provider that builds a HistoryPageInitializer from three providers, one per constructor
 * argument.
 */
package com.selnera.smartcookie.view;

import com.selnera.smartcookie.html.history.HistoryPageFactory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class HistoryPageInitializer_Factory implements Provider<HistoryPageInitializer> {
    final Provider<HistoryPageFactory> historyPageFactory;
    final Provider<Scheduler> diskScheduler;
    final Provider<Scheduler> foregroundScheduler;

    public HistoryPageInitializer_Factory(Provider<HistoryPageFactory> historyPageFactory, Provider<Scheduler> diskScheduler, Provider<Scheduler> foregroundScheduler) {
        this.historyPageFactory = historyPageFactory;
        this.diskScheduler = diskScheduler;
        this.foregroundScheduler = foregroundScheduler;
    }

    @Override
    public HistoryPageInitializer get() {
        // Every call reads all three providers and returns a new initializer. The two Scheduler
        // providers differ only by position, so their order must match the constructor's.
        return new HistoryPageInitializer(historyPageFactory.get(), diskScheduler.get(), foregroundScheduler.get());
    }
}
