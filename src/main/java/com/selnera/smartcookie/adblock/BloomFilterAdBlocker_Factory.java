/*
 * Builds a BloomFilterAdBlocker each time get is called by asking each of its seven providers for
 * a value and passing the results to the constructor. The factory keeps no blocker of its own, so
 * every call returns a new instance; any sharing of the dependencies comes from the providers.
 */
package com.selnera.smartcookie.adblock;

import android.app.Application;

import com.selnera.smartcookie.adblock.source.HostsDataSourceProvider;

import hosts.HostsDatabase;
import hosts.HostsRepositoryInfo;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import log.Logger;

public final class BloomFilterAdBlocker_Factory implements Provider<BloomFilterAdBlocker> {
    final Provider<Logger> logger;
    final Provider<HostsDataSourceProvider> hostsDataSourceProvider;
    final Provider<HostsDatabase> hostsRepository;
    final Provider<HostsRepositoryInfo> hostsRepositoryInfo;
    final Provider<Application> application;
    final Provider<Scheduler> databaseScheduler;
    final Provider<Scheduler> mainScheduler;

    public BloomFilterAdBlocker_Factory(Provider<Logger> logger, Provider<HostsDataSourceProvider> hostsDataSourceProvider, Provider<HostsDatabase> hostsRepository, Provider<HostsRepositoryInfo> hostsRepositoryInfo, Provider<Application> application, Provider<Scheduler> databaseScheduler, Provider<Scheduler> mainScheduler) {
        this.logger = logger;
        this.hostsDataSourceProvider = hostsDataSourceProvider;
        this.hostsRepository = hostsRepository;
        this.hostsRepositoryInfo = hostsRepositoryInfo;
        this.application = application;
        this.databaseScheduler = databaseScheduler;
        this.mainScheduler = mainScheduler;
    }

    @Override
    public BloomFilterAdBlocker get() {
        // Arguments follow the constructor's order exactly and are requested left to right.
        // databaseScheduler and mainScheduler are both Scheduler, so swapping them would still
        // compile but would hand each job to the wrong scheduler.
        return new BloomFilterAdBlocker(logger.get(), hostsDataSourceProvider.get(), hostsRepository.get(), hostsRepositoryInfo.get(), application.get(), databaseScheduler.get(), mainScheduler.get());
    }
}
