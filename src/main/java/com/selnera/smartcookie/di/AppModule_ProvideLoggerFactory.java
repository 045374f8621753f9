/*
 * Supplies a Logger by passing the BuildInfo from its provider into the module's provideLogger
 * method.
 */
package com.selnera.smartcookie.di;

import device.BuildInfo;

import javax.inject.Provider;

import log.Logger;

public final class AppModule_ProvideLoggerFactory implements Provider<Logger> {
    final AppModule module;
    final Provider<BuildInfo> buildInfo;

    public AppModule_ProvideLoggerFactory(AppModule module, Provider<BuildInfo> buildInfo) {
        this.module = module;
        this.buildInfo = buildInfo;
    }

    @Override
    public Logger get() {
        // BuildInfo is resolved on every get call rather than once at construction.
        return module.provideLogger(buildInfo.get());
    }
}
