package com.selnera.smartcookie.ssl;

/**
 * Remembers, per site, the SSL warnings the user has passed.
 */
public class SslWarningPreferences {
}
