/*
 * Static helpers that each start activities from the given context: the store page with a hint
 * screen over it, a share chooser for a text holding the app name and its store address, and a
 * view of the privacy policy address kept in resources.
 */
package b;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bestzippers.diamond.zipper.hd.R;

import lockscreen.zipper.MainActivity;
import lockscreen.zipper.ReviewTutorialActivity;

/**
 * Rating, sharing and the privacy page.
 */
public class AppActions {

    /**
     * Opens this app's store page and shows the swipe-up hint over it.
     */
    public static void rateApp(Context context) {
        MainActivity.openInPlayStore(context.getPackageName(), context);
        // Started after the store page, so this hint opens on top of the page it explains.
        context.startActivity(new Intent(context, ReviewTutorialActivity.class));
    }

    public static void shareApp(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " http://play.google.com/store/apps/details?id=" + context.getPackageName());
        // A null title leaves the chooser's heading to the system.
        context.startActivity(Intent.createChooser(send, null));
    }

    public static void openPrivacyPolicy(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacyPolicyUrl))));
    }
}
