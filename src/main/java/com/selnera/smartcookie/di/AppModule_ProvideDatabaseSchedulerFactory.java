/*
 * Supplies a Scheduler by delegating to the module's provideDatabaseScheduler method.
 */
package com.selnera.smartcookie.di;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class AppModule_ProvideDatabaseSchedulerFactory implements Provider<Scheduler> {
    final AppModule module;

    public AppModule_ProvideDatabaseSchedulerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Scheduler get() {
        // Takes no input, and each call asks the module again rather than reusing an earlier
        // result.
        return module.provideDatabaseScheduler();
    }
}
