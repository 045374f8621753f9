package com.selnera.smartcookie.html.homepage;

/**
 * Reads the home page template.
 */
public class HomePageReader {
}
