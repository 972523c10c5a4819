/*
 * Exercises the lock screen service under Robolectric. lockScreen switches the lock on from the
 * home screen, then broadcasts screen-off so the lock screen service starts, and each test reads
 * that service's views, zipper position and system-service shadows. Preferences written with put
 * before lockScreen shape the first screen, but a later put reaches a running service only through
 * loadSettings.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import ZipperPackage.zipperView;

import com.bestzippers.diamond.zipper.hd.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class LockScreenTest extends AppTest {

    /**
     * Turns the lock on from the home screen and the screen off, as the system would.
     */
    static LockScreenService lockScreen() throws InterruptedException {
        home().findViewById(R.id.enable).performClick();
        nextService(LiveService.class);
        screen(Intent.ACTION_SCREEN_OFF);
        LockScreenService service = nextService(LockScreenService.class);
        settle();
        return service;
    }

    static void screen(String action) throws InterruptedException {
        app().sendBroadcast(new Intent(action));
        settle();
    }

    /**
     * Drags the pull from the top to the given fraction of its travel and lets go.
     */
    static void drag(zipperView zipper, float to) throws InterruptedException {
        // The pull is two fifths of the width tall and travels height minus that. On a 500 by 1000
        // view it is 200 tall with 800 of travel, so a pull at position 0.5 has its top at 400.
        float pullHeight = zipper.getWidth() / 5f * 2, x = zipper.getWidth() / 2f, top = zipper.position * (zipper.getHeight() - pullHeight);
        long now = SystemClock.uptimeMillis();
        // Pressing 5 px below the pull's current top lands on the pull wherever it sits, and the
        // move and the lift use the same 5 px offset from the target.
        zipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, top + 5, 0));
        // One move jumps straight to the target, so a drag to 0.4 on the view above ends at y 325
        // with no steps in between.
        zipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 5 + to * (zipper.getHeight() - pullHeight), 0));
        zipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5 + to * (zipper.getHeight() - pullHeight), 0));
        settle();
    }

    /**
     * timeFormat "1" selects 24-hour HH:mm, and with showDate unset the date stays invisible. The
     * service runs in the foreground with notification id 1, on a channel other than "0".
     */
    @Test
    public void screenOffShowsTheOverlayWithTheClockIn24HoursAndNoDate() throws Exception {
        put("timeFormat", "1");
        LockScreenService service = lockScreen();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertNotEquals("0", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertTrue(service.rootView.isAttachedToWindow());
        assertEquals(View.VISIBLE, service.rootView.getVisibility());
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), service.timeView.getText().toString());
        assertEquals(View.INVISIBLE, service.dateView.getVisibility());
    }

    /**
     * showDate with timeFormat unset gives 12-hour hh:mm plus the date, and transparentBg leaves
     * the background view without a drawable.
     */
    @Test
    public void screenOffAgainResetsNoLockInACallAndNoBackgroundWhenTransparent() throws Exception {
        put("showDate", "1");
        put("transparentBg", "1");
        LockScreenService service = lockScreen();
        assertEquals(new SimpleDateFormat("hh:mm").format(new Date()), service.timeView.getText().toString());
        assertEquals(View.VISIBLE, service.dateView.getVisibility());
        assertNull(service.bgView.getDrawable());
        service.zipper.moveToCenter();
        settle();
        // A second screen-off while the service runs puts a moved zipper back at 0 and starts no
        // new service.
        screen(Intent.ACTION_SCREEN_OFF);
        settle();
        assertEquals(0f, service.zipper.position, 0.001f);
        assertNull(shadowOf(app()).getNextStartedService());

        // With no running instance, the missing start after this screen-off can only come from the
        // in-call audio mode.
        LockScreenService.instance = null;
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
        screen(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /**
     * Screen-on leaves the zipper closed unless scrollToCenter is set, which counts only after
     * loadSettings rereads it.
     */
    @Test
    public void screenOnCentresTheZipperWhenSet() throws Exception {
        LockScreenService service = lockScreen();
        screen(Intent.ACTION_SCREEN_ON);
        settle();
        assertEquals(0f, service.zipper.position, 0.001f);

        put("scrollToCenter", "1");
        service.loadSettings();
        screen(Intent.ACTION_SCREEN_ON);
        settle();
        assertEquals(0.5f, service.zipper.position, 0.001f);
    }

    /**
     * The targets fall in the close, centre and open ranges. 0.2 springs back to 0, and 0.4
     * settles at 0.5 with the overlay kept. 0.7 opens to 1, detaches the overlay and stops the
     * service, and with vibration on it vibrates for 200 ms.
     */
    @Test
    public void dragClosesCentresOrOpensAndUnlocks() throws Exception {
        put("vibration", "1");
        LockScreenService service = lockScreen();
        drag(service.zipper, 0.2f);
        assertEquals(0f, service.zipper.position, 0.001f);
        drag(service.zipper, 0.4f);
        assertEquals(0.5f, service.zipper.position, 0.001f);
        assertTrue(service.rootView.isAttachedToWindow());

        drag(service.zipper, 0.7f);
        assertEquals(1f, service.zipper.position, 0.001f);
        assertFalse(service.rootView.isAttachedToWindow());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(200, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /**
     * With a stored pattern, opening the zipper shows the pad instead of unlocking. Cells map to
     * digits, so 0, 3, 6, 8 gives "0368", which fails against "0367": the zipper returns to 0 and
     * the pad hides, as with cancel. Only 0, 3, 6, 7 unlocks.
     */
    @Test
    public void patternPadUnlocksOnTheStoredPatternOnly() throws Exception {
        put("password", "0367");
        put("passwordEnabled", "1");
        LockScreenService service = lockScreen();
        assertEquals(0f, service.patternView.getAlpha(), 0.001f);
        drag(service.zipper, 0.9f);
        assertEquals(1f, service.patternView.getAlpha(), 0.001f);
        assertTrue(service.rootView.isAttachedToWindow());

        SettingsTest.draw(service.patternView, 0, 3, 6, 8);
        settle();
        assertEquals(0f, service.zipper.position, 0.001f);
        assertEquals(0f, service.patternView.getAlpha(), 0.001f);

        drag(service.zipper, 0.9f);
        service.rootView.findViewById(R.id.cancel).performClick();
        settle();
        assertEquals(0f, service.zipper.position, 0.001f);
        assertEquals(0f, service.patternView.getAlpha(), 0.001f);

        drag(service.zipper, 0.9f);
        SettingsTest.draw(service.patternView, 0, 3, 6, 7);
        settle();
        assertFalse(service.rootView.isAttachedToWindow());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
