package ui;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import appcontext.AppContextProvider;

/** Icons of guest apps, for their tasks. */
public class AppIconProvider {
    private static final AppIconProvider INSTANCE = new AppIconProvider();

    public static AppIconProvider get() {
        return INSTANCE;
    }

    /** The icon of an app that is also on the host. */
    public Bitmap getDualIcon(String packageName, boolean small) {
        return icon(packageName, small);
    }

    /** The icon of an app hidden from the host. */
    public Bitmap getHiddenIcon(String packageName, boolean small) {
        return icon(packageName, small);
    }

    private Bitmap icon(String packageName, boolean small) {
        try {
            Drawable d = AppContextProvider.hostInfo.getPackageManager().getApplicationIcon(packageName);
            int size = small ? 48 : 96;
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, size, size);
            d.draw(new Canvas(bitmap));
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
