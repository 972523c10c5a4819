/*
 * Tests of the home activity: the enable switch and the service it drives, the native ad slot, the
 * blurred background, the navigation buttons, and the rate dialog shown on back. Each test builds
 * a fresh home screen and checks preferences and started intents through the helpers of AppTest.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bestzippers.diamond.zipper.hd.R;
import com.google.android.gms.ads.nativead.NativeAdView;

import d8.AdLoader;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    @Test
    public void enableSwitchStoresTheStateAndStartsOrStopsTheService() {
        MainActivity home = home();
        Switch enable = home.findViewById(R.id.enable);
        assertFalse(enable.isChecked());
        // Nothing is started while the stored state is off.
        assertNull(shadowOf(app()).getNextStartedService());

        enable.performClick();
        assertEquals("1", get("enable"));
        // nextService checks that the start was for LiveService and runs its creation.
        nextService(LiveService.class);

        enable.performClick();
        assertEquals("0", get("enable"));
        // Turning the switch off sends a stop for the same service rather than a start.
        Intent stopped = shadowOf(app()).getNextStoppedService();
        assertEquals(LiveService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void storedStateStartsTheServiceAtStart() {
        put("enable", "1");
        assertTrue(((Switch) home().findViewById(R.id.enable)).isChecked());
        nextService(LiveService.class);
    }

    @Test
    public void testAdFillsTheContainerAndNoAdHidesTheHolder() throws Exception {
        MainActivity home = home();
        FrameLayout container = home.findViewById(R.id.adContainer);
        // The test ad build fills the container with exactly one NativeAdView.
        assertEquals(1, container.getChildCount());
        NativeAdView ad = (NativeAdView) container.getChildAt(0);
        assertEquals("Test ad", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals(View.VISIBLE, ad.getPriceView().getVisibility());
        assertEquals(View.INVISIBLE, ad.getStoreView().getVisibility());

        // The next load is expected to yield no ad after the loader is destroyed; loadNativeAd is
        // private, so it is called by reflection.
        AdLoader.destroy();
        Method load = MainActivity.class.getDeclaredMethod("loadNativeAd");
        load.setAccessible(true);
        load.invoke(home);
        assertEquals(View.GONE, home.findViewById(R.id.adHolder).getVisibility());
    }

    /**
     * The placeholder wallpapers are solid: wallpaper1 blue, wallpaper2 green.
     */
    @Test
    public void backgroundShowsTheBlurredWallpaperAndChangesOnReturn() throws Exception {
        put("wallpaper", "1");
        // Built without the ACTION_MAIN intent that home() uses, and kept as a controller so the
        // activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        View background = home.backgroundView;
        // The blur runs on its own thread and posts back to the main looper, so settle both sleeps
        // and idles the looper.
        settle();
        // Box-blurring a solid colour averages equal values with clamped edges, so the centre
        // pixel keeps the wallpaper's exact colour.
        assertEquals(0xFF146E3C, pixel(background, background.getWidth() / 2, background.getHeight() / 2));

        put("wallpaper", "0");
        // Pause then resume makes the activity read the wallpaper key again and blur the new
        // image.
        controller.pause().resume();
        settle();
        assertEquals(0xFF1E3C8C, pixel(background, background.getWidth() / 2, background.getHeight() / 2));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity home = home();
        home.findViewById(R.id.zippers).performClick();
        assertEquals("zipper", next(home, ItemChooserActivity.class).getIntent().getStringExtra("pref"));
        // zipperMode is a static flag, so each button's effect is checked right after that button
        // is pressed.
        assertTrue(ItemChooserActivity.zipperMode);
        home.findViewById(R.id.Rows).performClick();
        assertEquals("row", next(home, ItemChooserActivity.class).getIntent().getStringExtra("pref"));
        assertFalse(ItemChooserActivity.zipperMode);
        home.findViewById(R.id.wallpapers).performClick();
        assertEquals("zipperWallpaper", next(home, WallpaperActivity.class).getIntent().getStringExtra("pref"));
        home.findViewById(R.id.moreThemes).performClick();
        next(home, moreZippersActivity.class);
        home.findViewById(R.id.settings).performClick();
        next(home, SettingsActivity.class);
    }

    static Dialog back(MainActivity home) {
        // Back shows the rate dialog, which is read back as the latest dialog Robolectric saw.
        home.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateDialogLaterAndNever() {
        MainActivity home = home();
        Dialog dialog = back(home);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());

        home = home();
        dialog = back(home);
        dialog.findViewById(R.id.never).performClick();
        assertEquals("1", get("rateUsNever"));
        assertTrue(home.isFinishing());

        home = home();
        // Once never is stored, back shows no new dialog: the latest dialog is still the one from
        // the previous run, and the activity finishes at once.
        assertEquals(dialog, back(home));
        assertTrue(home.isFinishing());
    }

    static void rate(Dialog dialog, float stars) {
        RatingBar bar = dialog.findViewById(R.id.ratingBar);
        // Calls the listener directly with fromUser true, as a real touch would report it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void highRatingOpensTheStoreFlowAndLowRatingThanks() {
        MainActivity home = home();
        Dialog dialog = back(home);
        rate(dialog, 5);
        assertFalse(dialog.isShowing());
        // A high rating leaves the activity open, unlike the later and never buttons.
        assertFalse(home.isFinishing());
        // The most recent start comes first: the hint, then the store page under it.
        next(home, ReviewTutorialActivity.class);
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
        // Both high and low ratings store rated as "1"; it is set back to "0" below so that back
        // shows the dialog again.
        assertEquals("1", get("rated"));

        put("rated", "0");
        rate(back(home), 3);
        assertEquals(home.getString(R.string.thanksForRating), ShadowToast.getTextOfLatestToast());
        // A low rating thanks the user with a toast and opens no store page.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("1", get("rated"));
    }
}
