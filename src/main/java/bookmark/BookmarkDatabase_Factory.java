package bookmark;

import android.app.Application;

import javax.inject.Provider;

public final class BookmarkDatabase_Factory implements Provider<BookmarkDatabase> {
    final Provider<Application> application;

    public BookmarkDatabase_Factory(Provider<Application> application) {
        this.application = application;
    }

    @Override
    public BookmarkDatabase get() {
        return new BookmarkDatabase(application.get());
    }
}
