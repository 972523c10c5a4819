package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import c.PrefsStore;

import com.bumptech.glide.Glide;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Runs the app from its launcher activity and follows the intents it sends, as the system would.
 * Native graphics draw real pixels, so what a screen shows can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void put(String key, String value) {
        PrefsStore.putString(key, value, app());
    }

    static String get(String key) {
        return PrefsStore.getString(key, app());
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /**
     * Starts the activity that from asked for next, which must be of the given class.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Creates the service that the app asked for next, which must be of the given class.
     */
    static <T extends Service> T nextService(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /**
     * The colour that the view draws at (x, y).
     */
    static int pixel(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    /**
     * Moves the clock on frame by frame, as a running screen would.
     */
    static void advance(int ms) {
        for (int t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Lets Glide's and the blur's background work finish and their results reach the main thread.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            advance(50);
            Thread.sleep(20);
        }
    }

    /**
     * The lock screen's background animates without end, so frames come only as the clock is
     * moved on.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
        LiveService.instance = null;
        LockScreenService.instance = null;
    }
}
