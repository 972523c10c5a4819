package c;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Scales a bitmap by scale and blurs it with a box blur of the given radius on a background
 * thread, then hands the result (null on failure) to the callback on the main thread.
 */
public class BlurTask {

    public BlurTask(final Bitmap bitmap, final float scale, final int radius, final BlurCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result;
                try {
                    result = blur(bitmap, scale, radius);
                } catch (Exception e) {
                    result = null;
                }
                final Bitmap blurred = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBlurred(blurred);
                    }
                });
            }
        }).start();
    }

    static Bitmap blur(Bitmap source, float scale, int radius) {
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        boxBlur(pixels, pass, w, h, 1, w, radius);
        boxBlur(pass, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours up to radius away along one axis: lines of length
     * n, count lines, step between neighbours and lineStep between lines. Edges are clamped.
     */
    static void boxBlur(int[] in, int[] out, int n, int count, int step, int lineStep, int radius) {
        int span = 2 * radius + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + Math.min(Math.max(i, 0), n - 1) * step];
                a += p >>> 24; r += (p >> 16) & 255; g += (p >> 8) & 255; b += p & 255;
            }
            for (int i = 0; i < n; i++) {
                out[base + i * step] = (a / span) << 24 | (r / span) << 16 | (g / span) << 8 | b / span;
                int add = in[base + Math.min(i + radius + 1, n - 1) * step];
                int drop = in[base + Math.max(i - radius, 0) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 255) - ((drop >> 16) & 255);
                g += ((add >> 8) & 255) - ((drop >> 8) & 255);
                b += (add & 255) - (drop & 255);
            }
        }
    }
}
