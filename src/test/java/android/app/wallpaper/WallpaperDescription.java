package android.app.wallpaper;

/**
 * Stand-in for the Android 16 type that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * method signatures; the SDK 35 jar lacks it, and without it WallpaperManager can't load.
 */
public final class WallpaperDescription {
}
