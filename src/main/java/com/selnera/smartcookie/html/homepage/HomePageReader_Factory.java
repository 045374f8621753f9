/*
 * Single-constant enum provider that returns a new, empty HomePageReader on every get call.
 */
package com.selnera.smartcookie.html.homepage;

import javax.inject.Provider;

public enum HomePageReader_Factory implements Provider<HomePageReader> {
    INSTANCE;

    @Override
    public HomePageReader get() {
        return new HomePageReader();
    }
}
