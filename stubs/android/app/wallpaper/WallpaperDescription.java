// Stand-in, on the test class path only, for Android 16's WallpaperDescription: Robolectric
// 4.18.1's WallpaperManager shadow names it, and Android 15 has no such class.
package android.app.wallpaper;

/**
 * Empty here, unlike Android's, which has members.
 */
public class WallpaperDescription {
}
