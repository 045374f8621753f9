/*
 * Holds the allow list database, a scheduler for database work and a logger; the constructor
 * stores them unchanged in final fields.
 */
package com.selnera.smartcookie.adblock.allowlist;

import allowlist.AllowListDatabase;

import io.reactivex.Scheduler;

import log.Logger;

public class SessionAllowListModel {
    final AllowListDatabase allowListDatabase;
    final Scheduler databaseScheduler;
    final Logger logger;

    public SessionAllowListModel(AllowListDatabase allowListDatabase, Scheduler databaseScheduler, Logger logger) {
        this.allowListDatabase = allowListDatabase;
        this.databaseScheduler = databaseScheduler;
        this.logger = logger;
    }
}
