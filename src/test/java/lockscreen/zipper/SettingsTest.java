/*
 * Drives the settings screen under Robolectric: settings opens it from the home screen, dialogOf
 * fetches a button's dialog, and draw turns cell numbers into pad touches. Values are checked
 * through get, and a stored pattern is its cells in order, so drawing 0, 3, 6, 7 stores "0367".
 */
package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Switch;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.bestzippers.diamond.zipper.hd.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    static SettingsActivity settings() {
        MainActivity home = home();
        home.findViewById(R.id.settings).performClick();
        return next(home, SettingsActivity.class);
    }

    /**
     * Clicks the button and returns the dialog it opens, once that is laid out.
     */
    static Dialog dialogOf(SettingsActivity settings, int buttonId) {
        settings.findViewById(buttonId).performClick();
        // Idling 50 ms runs the posted work that lays the dialog out. Without it getWidth could
        // still be 0, and every touch would land in the pad's corner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ShadowDialog.getLatestDialog();
    }

    static void touch(PatternLockView pad, int action, int cell) {
        // Column is cell mod 3 and row is cell div 3, so on a 300 by 300 pad cell 5 is column 2,
        // row 1, touched at (250, 150).
        float x = (cell % 3 + 0.5f) * pad.getWidth() / 3, y = (cell / 3 + 0.5f) * pad.getHeight() / 3;
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Drags a finger over the cells given, numbered 0 to 8 row by row.
     */
    static void draw(PatternLockView pad, int... cells) {
        touch(pad, MotionEvent.ACTION_DOWN, cells[0]);
        // The first move repeats the down's cell, so a pad that skips dots already in the pattern
        // adds nothing for it.
        for (int cell : cells) {
            touch(pad, MotionEvent.ACTION_MOVE, cell);
        }
        // Lifting ends the entry, and that is when the pad reports the complete pattern.
        touch(pad, MotionEvent.ACTION_UP, cells[cells.length - 1]);
    }

    /**
     * Only vibration is preset, so only its switch starts checked. Each click flips the stored
     * value: vibration goes from "1" to "0" and the rest become "1".
     */
    @Test
    public void switchesShowAndStoreTheirPreference() {
        put("vibration", "1");
        SettingsActivity settings = settings();
        int[] ids = {R.id.showDate, R.id.transparentBg, R.id.vibration, R.id.scrollToCenter};
        String[] keys = {"showDate", "transparentBg", "vibration", "scrollToCenter"};
        for (int i = 0; i < ids.length; i++) {
            Switch toggle = settings.findViewById(ids[i]);
            assertEquals(keys[i].equals("vibration"), toggle.isChecked());
            toggle.performClick();
            assertEquals(keys[i].equals("vibration") ? "0" : "1", get(keys[i]));
        }
    }

    @Test
    public void settingAPatternNeedsFourDotsAndAConfirmation() {
        SettingsActivity settings = settings();
        Dialog dialog = dialogOf(settings, R.id.setPassword);
        PatternLockView pad = dialog.findViewById(R.id.pattern_lock_view);
        TextView title = dialog.findViewById(R.id.title);
        assertEquals("Enter New Password", title.getText().toString());

        // Three dots are refused with a toast, and the dialog stays at its first step.
        draw(pad, 0, 1, 2);
        assertEquals("Password lenght must be 4 or greater", ShadowToast.getTextOfLatestToast());
        draw(pad, 0, 1, 2, 5);
        assertEquals("Confirm Password", title.getText().toString());
        // A confirmation that differs from the first entry goes back to the first step and stores
        // nothing.
        draw(pad, 0, 1, 2, 4);
        assertEquals("Enter New Password", title.getText().toString());
        assertEquals("", get("password"));

        // Two equal entries store the pattern, enable it, close the dialog and check the switch.
        draw(pad, 0, 3, 6, 7);
        draw(pad, 0, 3, 6, 7);
        assertEquals("0367", get("password"));
        assertEquals("1", get("passwordEnabled"));
        assertFalse(dialog.isShowing());
        assertTrue(((Switch) settings.findViewById(R.id.patternPasswordEnable)).isChecked());
    }

    @Test
    public void changingThePatternAsksForTheOldOneAndTheSwitchTurnsItOff() {
        put("password", "0367");
        put("passwordEnabled", "1");
        SettingsActivity settings = settings();
        Switch enabled = settings.findViewById(R.id.patternPasswordEnable);
        assertTrue(enabled.isChecked());

        // With a pattern stored, the dialog asks for it first. A wrong one only toasts, and the
        // right one moves on to the new-pattern steps.
        Dialog dialog = dialogOf(settings, R.id.setPassword);
        PatternLockView pad = dialog.findViewById(R.id.pattern_lock_view);
        TextView title = dialog.findViewById(R.id.title);
        assertEquals("Enter Old Password", title.getText().toString());
        draw(pad, 8, 7, 6, 3);
        assertEquals("Wrong password, try again", ShadowToast.getTextOfLatestToast());
        draw(pad, 0, 3, 6, 7);
        assertEquals("Enter New Password", title.getText().toString());
        draw(pad, 2, 5, 8, 7);
        draw(pad, 2, 5, 8, 7);
        assertEquals("2587", get("password"));

        // Turning the switch off stores "0" but keeps the pattern.
        enabled.performClick();
        assertEquals("0", get("passwordEnabled"));
        assertEquals("2587", get("password"));
    }

    @Test
    public void switchWithNoPatternOpensTheSetDialogInstead() {
        SettingsActivity settings = settings();
        Switch enabled = settings.findViewById(R.id.patternPasswordEnable);
        // With no pattern stored, the switch stays off, leaves passwordEnabled unset and opens the
        // set dialog at its first step.
        enabled.performClick();
        assertFalse(enabled.isChecked());
        assertEquals("", get("passwordEnabled"));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals("Enter New Password", title.getText().toString());
    }

    @Test
    public void timeFormatDialogStoresTwelveOrTwentyFourHours() {
        SettingsActivity settings = settings();
        // The dialog is reopened for each choice: hour24 stores "1" and hour12 stores "0".
        dialogOf(settings, R.id.timeFormat).findViewById(R.id.hour24).performClick();
        assertEquals("1", get("timeFormat"));
        dialogOf(settings, R.id.timeFormat).findViewById(R.id.hour12).performClick();
        assertEquals("0", get("timeFormat"));
    }

    @Test
    public void shareRateAndPrivacySendTheirIntents() {
        SettingsActivity settings = settings();
        // Share wraps a send intent in a chooser, and its text ends with this package's store
        // details link.
        settings.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + settings.getPackageName()));

        settings.findViewById(R.id.rateUs).performClick();
        // The rate button starts the tutorial first, so the market link is the started activity
        // checked after it.
        next(settings, ReviewTutorialActivity.class);
        assertEquals("market://details?id=" + settings.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.privacy).performClick();
        assertEquals(settings.getString(R.string.privacyPolicyUrl),
                shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
