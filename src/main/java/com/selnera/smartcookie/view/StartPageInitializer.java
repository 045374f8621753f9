/*
 * Immutable bundle of a HomePageFactory with a disk scheduler and a foreground scheduler, all
 * fixed in the constructor; HomePageInitializer takes one.
 */
package com.selnera.smartcookie.view;

import com.selnera.smartcookie.html.homepage.HomePageFactory;

import io.reactivex.Scheduler;

public class StartPageInitializer {
    final HomePageFactory homePageFactory;
    final Scheduler diskScheduler;
    final Scheduler foregroundScheduler;

    public StartPageInitializer(HomePageFactory homePageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
        this.homePageFactory = homePageFactory;
        this.diskScheduler = diskScheduler;
        this.foregroundScheduler = foregroundScheduler;
    }
}
