/*
 * Single-constant enum provider that returns a new, empty IncognitoPageReader each time get is
 * called.
 */
package com.selnera.smartcookie.html.incognito;

import javax.inject.Provider;

public enum IncognitoPageReader_Factory implements Provider<IncognitoPageReader> {
    INSTANCE;

    @Override
    public IncognitoPageReader get() {
        return new IncognitoPageReader();
    }
}
