package bookmark;

import android.app.Application;

public class BookmarkDatabase {
    final Application application;

    public BookmarkDatabase(Application application) {
        this.application = application;
    }
}
