/*
 * End-to-end tests of the choosers: each one opens a screen from the home or settings activity,
 * taps an entry, and checks the stored index, the store intent sent, or the pixels the lock screen
 * then draws.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import ZipperPackage.zipperView;

import com.bestzippers.diamond.zipper.hd.R;

import org.junit.Test;

public class ChooserTest extends AppTest {

    /**
     * Taps the second entry of the screen's grid or list.
     */
    static void chooseSecond(Activity chooser, int listId) {
        // Expects exactly two assets in the test build; position 1 is the second, so the value
        // stored is "1".
        AdapterView<?> list = chooser.findViewById(listId);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        assertTrue(chooser.isFinishing());
    }

    /**
     * Placeholders: wallpaper2 green, zipper2 silver, row2 gold.
     */
    @Test
    public void chosenZipperRowAndWallpaperAreStoredAndShownOnTheLockScreen() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.zippers).performClick();
        chooseSecond(next(home, ItemChooserActivity.class), R.id.grid);
        home.findViewById(R.id.Rows).performClick();
        chooseSecond(next(home, ItemChooserActivity.class), R.id.grid);
        home.findViewById(R.id.wallpapers).performClick();
        chooseSecond(next(home, WallpaperActivity.class), R.id.grid);
        assertEquals("1", get("zipper"));
        assertEquals("1", get("row"));
        assertEquals("1", get("zipperWallpaper"));

        // The lock screen reads the three stored indexes, so each probe below lands on one layer:
        // a corner of the wallpaper, the centre line a pull-width down where the closed pull sits,
        // and the closed row near the bottom edge.
        zipperView zipper = LockScreenTest.lockScreen().zipper;
        float w = zipper.getWidth();
        assertEquals(0xFF146E3C, pixel(zipper, 5, 5));
        assertEquals(0xFFBEBEC8, pixel(zipper, w / 2, w / 5));
        assertEquals(0xFFC8A028, pixel(zipper, w / 2, zipper.getHeight() - 5));

        // Pulled to the centre, the halves part and the home wallpaper (wallpaper1, blue) shows
        // behind them.
        LockScreenTest.drag(zipper, 0.4f);
        // Read from the parent so that the layers behind the zipper are included. With the pull
        // anywhere from 0.4 to 0.5, the top of the V spans 0.2w to 0.25w on each side of the
        // centre, so x = w/2 + w/8 at y 10 falls inside the opening.
        assertEquals(0xFF1E3C8C, pixel((View) zipper.getParent(), w / 2 + w / 8, 10));
    }

    @Test
    public void settingsChoosesTheHomeWallpaper() {
        SettingsActivity settings = SettingsTest.settings();
        settings.findViewById(R.id.setWallpaper).performClick();
        chooseSecond(next(settings, WallpaperActivity.class), R.id.grid);
        // The settings screen writes the plain wallpaper key, not zipperWallpaper.
        assertEquals("1", get("wallpaper"));
    }

    @Test
    public void moreThemesOpensTheStorePageOfTheEntryTapped() {
        MainActivity home = home();
        home.findViewById(R.id.moreThemes).performClick();
        moreZippersActivity more = next(home, moreZippersActivity.class);
        AdapterView<?> list = more.findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        // Item 0 is the id string itself, so the expected store URI is built from it.
        assertEquals("market://details?id=" + list.getItemAtPosition(0),
                shadowOf(more).getNextStartedActivity().getDataString());
    }
}
