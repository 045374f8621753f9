/*
 * Creates a new SessionAllowListModel on every get call, reading the database, scheduler and
 * logger from their providers at that moment rather than when the factory is built.
 */
package com.selnera.smartcookie.adblock.allowlist;

import allowlist.AllowListDatabase;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import log.Logger;

public final class SessionAllowListModel_Factory implements Provider<SessionAllowListModel> {
    final Provider<AllowListDatabase> allowListDatabase;
    final Provider<Scheduler> databaseScheduler;
    final Provider<Logger> logger;

    public SessionAllowListModel_Factory(Provider<AllowListDatabase> allowListDatabase, Provider<Scheduler> databaseScheduler, Provider<Logger> logger) {
        this.allowListDatabase = allowListDatabase;
        this.databaseScheduler = databaseScheduler;
        this.logger = logger;
    }

    @Override
    public SessionAllowListModel get() {
        // Providers are read in constructor order: database, then scheduler, then logger.
        return new SessionAllowListModel(allowListDatabase.get(), databaseScheduler.get(), logger.get());
    }
}
