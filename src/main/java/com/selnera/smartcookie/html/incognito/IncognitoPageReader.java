package com.selnera.smartcookie.html.incognito;

/**
 * Reads the incognito page template.
 */
public class IncognitoPageReader {
}
