/*
 * Immutable bundle of a HistoryPageFactory with a disk scheduler and a foreground scheduler, all
 * fixed in the constructor, in the same shape as the other page initializers.
 */
package com.selnera.smartcookie.view;

import com.selnera.smartcookie.html.history.HistoryPageFactory;

import io.reactivex.Scheduler;

public class HistoryPageInitializer {
    final HistoryPageFactory historyPageFactory;
    final Scheduler diskScheduler;
    final Scheduler foregroundScheduler;

    public HistoryPageInitializer(HistoryPageFactory historyPageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
        this.historyPageFactory = historyPageFactory;
        this.diskScheduler = diskScheduler;
        this.foregroundScheduler = foregroundScheduler;
    }
}
