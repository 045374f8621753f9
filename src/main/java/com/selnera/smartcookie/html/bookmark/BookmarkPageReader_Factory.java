/*
 * Single-constant enum provider that returns a new, empty BookmarkPageReader on every get call.
 */
package com.selnera.smartcookie.html.bookmark;

import javax.inject.Provider;

public enum BookmarkPageReader_Factory implements Provider<BookmarkPageReader> {
    INSTANCE;

    @Override
    public BookmarkPageReader get() {
        return new BookmarkPageReader();
    }
}
