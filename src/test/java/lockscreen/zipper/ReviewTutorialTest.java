/*
 * Opens the review hint from the settings rate button and steps the clock with advance. After 400
 * ms the slide image sits at 60% of screen height, give or take a pixel. At 2000 ms one pass has
 * run and the activity stays open, and at 4000 ms it is finishing.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import c.ScreenMetrics;

import com.bestzippers.diamond.zipper.hd.R;

import org.junit.Test;

public class ReviewTutorialTest extends AppTest {

    @Test
    public void hintRunsTwoPassesThenCloses() {
        SettingsActivity settings = SettingsTest.settings();
        settings.findViewById(R.id.rateUs).performClick();
        ReviewTutorialActivity hint = next(settings, ReviewTutorialActivity.class);
        assertEquals(0f, hint.slideImage.getAlpha(), 0.001f);

        advance(400);
        assertEquals((int) (ScreenMetrics.height * 0.6), hint.slideImage.getY(), 1);
        advance(1600);
        assertEquals(1, hint.repeatCount);
        assertFalse(hint.isFinishing());
        advance(2000);
        assertTrue(hint.isFinishing());
    }
}
