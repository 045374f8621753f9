/*
 * Supplies a Scheduler by delegating to the module's provideNetworkScheduler method.
 */
package com.selnera.smartcookie.di;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class AppModule_ProvideNetworkSchedulerFactory implements Provider<Scheduler> {
    final AppModule module;

    public AppModule_ProvideNetworkSchedulerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Scheduler get() {
        // Takes no input, and each call asks the module again rather than reusing an earlier
        // result.
        return module.provideNetworkScheduler();
    }
}
