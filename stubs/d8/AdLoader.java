package d8;

import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for the ad network's native ad loader (not served here): after init, load hands its
 * callback one test ad; before init or after destroy, null.
 */
public class AdLoader {

    static boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static void destroy() {
        initialized = false;
    }

    /**
     * The test ad leaves its advertiser and store empty, so the app's handling of missing
     * optional assets runs too.
     */
    public static void load(AdCallback callback) {
        if (!initialized) {
            callback.onResult(null);
            return;
        }
        callback.onResult(new NativeAd("Test ad", "This is a test ad.", "Test ad", null, "Free", null, 4.5,
                new NativeAd.Image(new ColorDrawable(0xFFFFB300)), new ColorDrawable(0xFF546E7A)));
    }
}
