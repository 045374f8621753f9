package com.selnera.smartcookie.html.bookmark;

/**
 * Reads the bookmark page template.
 */
public class BookmarkPageReader {
}
