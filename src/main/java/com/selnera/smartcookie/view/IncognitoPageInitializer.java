/*
 * Immutable bundle of an IncognitoPageFactory with a disk scheduler and a foreground scheduler,
 * all fixed in the constructor, in the same shape as the other page initializers.
 */
package com.selnera.smartcookie.view;

import com.selnera.smartcookie.html.incognito.IncognitoPageFactory;

import io.reactivex.Scheduler;

public class IncognitoPageInitializer {
    final IncognitoPageFactory incognitoPageFactory;
    final Scheduler diskScheduler;
    final Scheduler foregroundScheduler;

    public IncognitoPageInitializer(IncognitoPageFactory incognitoPageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
        this.incognitoPageFactory = incognitoPageFactory;
        this.diskScheduler = diskScheduler;
        this.foregroundScheduler = foregroundScheduler;
    }
}
