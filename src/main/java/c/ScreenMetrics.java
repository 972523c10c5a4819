/*
 * Holds the display's pixel width and height in static fields, which read 0 until init has run.
 */
package c;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read by init.
 */
public class ScreenMetrics {

    public static int width;
    public static int height;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
