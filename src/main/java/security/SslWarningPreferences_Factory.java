/*
 * Enum singleton provider; each get() constructs a new SslWarningPreferences with no arguments.
 */
package security;

import com.selnera.smartcookie.ssl.SslWarningPreferences;

import javax.inject.Provider;

public enum SslWarningPreferences_Factory implements Provider<SslWarningPreferences> {
    INSTANCE;

    @Override
    public SslWarningPreferences get() {
        return new SslWarningPreferences();
    }
}
