/*
 * Holds what an ad blocker needs: a logger, the hosts data source provider, the hosts database and
 * its info, the application and two schedulers. The constructor only stores them in final fields,
 * and BloomFilterAdBlocker_Factory supplies each one from its provider.
 */
package com.selnera.smartcookie.adblock;

import android.app.Application;

import com.selnera.smartcookie.adblock.source.HostsDataSourceProvider;

import hosts.HostsDatabase;
import hosts.HostsRepositoryInfo;

import io.reactivex.Scheduler;

import log.Logger;

public class BloomFilterAdBlocker {
    final Logger logger;
    final HostsDataSourceProvider hostsDataSourceProvider;
    final HostsDatabase hostsRepository;
    final HostsRepositoryInfo hostsRepositoryInfo;
    final Application application;
    /**
     * databaseScheduler and mainScheduler share one type, so only argument position tells them
     * apart when they are passed in.
     */
    final Scheduler databaseScheduler;
    final Scheduler mainScheduler;

    public BloomFilterAdBlocker(Logger logger, HostsDataSourceProvider hostsDataSourceProvider, HostsDatabase hostsRepository, HostsRepositoryInfo hostsRepositoryInfo, Application application, Scheduler databaseScheduler, Scheduler mainScheduler) {
        this.logger = logger;
        this.hostsDataSourceProvider = hostsDataSourceProvider;
        this.hostsRepository = hostsRepository;
        this.hostsRepositoryInfo = hostsRepositoryInfo;
        this.application = application;
        this.databaseScheduler = databaseScheduler;
        this.mainScheduler = mainScheduler;
    }
}
