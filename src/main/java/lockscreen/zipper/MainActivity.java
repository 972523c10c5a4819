/*
 * Runs the app's main screen. It loads a native ad, keeps a switch in step with the stored
 * "enable" flag and the LiveService, and opens the chooser, wallpaper and settings screens. It
 * also shows a blurred wallpaper as its background. updateWallpaper runs from both onCreate and
 * onResume, and it only reloads when the stored choice names a different file than
 * currentWallpaper. The back key first offers a rate dialog through showRateDialog, which uses two
 * stored flags to decide whether the dialog appears. Selections are logged to Firebase Analytics,
 * so the analytics field must be set before any logSelectContent call.
 */
package lockscreen.zipper;

import com.bumptech.glide.request.RequestListener;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.target.Target;

import b.AppActions;

import c.BlurCallback;
import c.BlurTask;
import c.PrefsStore;
import c.ScreenMetrics;

import com.bestzippers.diamond.zipper.hd.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import data.AssetLists;

import com.bumptech.glide.Glide;

import d8.AdCallback;
import d8.AdLoader;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These defaults of 12, 2 and 0 are replaced by 3, 2 and 0 in onCreate.
     */
    int zipperColumns = 12;
    int rowColumns = 2;
    int zipperStyle = 0;
    /**
     * Name of the wallpaper file now shown. updateWallpaper compares the stored choice against it
     * to skip reloading the same file.
     */
    String currentWallpaper = "";
    Switch enableSwitch;
    /**
     * Shows the wallpaper. Its alpha is set to 0 before each load and is raised again only when
     * the blurred bitmap arrives.
     */
    ImageView backgroundView;
    private FirebaseAnalytics analytics;


    /**
     * When AdLoader delivers an ad, fills adContainer with an inflated ad layout; a null result
     * hides the whole adHolder instead. AdLoader.init in onCreate runs before this, and onDestroy
     * calls AdLoader.destroy.
     */
    private void loadNativeAd() {
        AdLoader.load(new AdCallback() {
            @Override
            public void onResult(Object ad) {
                if (ad == null) {
                    findViewById(R.id.adHolder).setVisibility(View.GONE);
                    return;
                }
                NativeAd adObj = (NativeAd) ad;
                FrameLayout frameLayout = findViewById(R.id.adContainer);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_big, null);
                populateAdView(adObj, adView);
                // Old children are cleared first, so a second delivered ad replaces the first
                // rather than stacking beside it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
    }

    /**
     * Opens the store page for packageName through the market scheme. If no activity handles that
     * scheme, the same page opens as a web URL.
     */
    public static void openInPlayStore(String packageName, Context context) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Binds a NativeAd into its view. Each asset view is first registered with the NativeAdView
     * and then filled, and setNativeAd is called last, once every view is in place. Headline, body
     * and call to action are set without null checks, while icon, price, store, star rating and
     * advertiser are each checked for null.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Missing optional assets are hidden.
        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE rather than GONE keeps the space of a missing asset, so the layout does not
        // shift between ads.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }


    /**
     * Receives the blurred bitmap and fades backgroundView over 500 ms from the 0 alpha set in
     * updateWallpaper up to full.
     */
    private void showBlurredBackground(Bitmap bitmap) {
        backgroundView.setImageBitmap(bitmap);
        backgroundView.animate().alpha(1).setDuration(500).start();
    }


    void initAnalytics() {
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
    }

    void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Logs a SELECT_CONTENT event with the given id and name and content type "event";
     * initAnalytics must already have set analytics.
     */
    void logSelectContent(String itemid, String itemname) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemid);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemname);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "event");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }


    /**
     * Reads the index stored under "wallpaper" and picks that entry from the AssetLists list.
     * Nothing reloads when the name matches the current one.
     */
    void updateWallpaper() {
        // The stored int is used as a list index, so a stored 2 selects the third wallpaper name.
        String wallpaper = AssetLists.getWallpapers(MainActivity.this).get(PrefsStore.getInt("wallpaper", MainActivity.this));

        // Both the reference check and equals compare against currentWallpaper. A match returns
        // before alpha changes, so the onResume that follows onCreate leaves the shown background
        // alone.
        if (wallpaper == currentWallpaper || wallpaper.equals(currentWallpaper))
            return;

        logSelectContent("1", "wallpaper changed");
        // Alpha goes to 0 before loading, so the sharp image Glide puts into backgroundView stays
        // hidden until the blurred version replaces it.
        backgroundView.setAlpha(0f);
        currentWallpaper = wallpaper;
        Glide.with(MainActivity.this)
                .load("file:///android_asset/wallpapers/" + currentWallpaper)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("tag2", "get wallpaper faild" + "glide " + e.getMessage());
                        e.fillInStackTrace();
                        // Returning false lets Glide carry on with its normal failure handling on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.e("tag2", "glide wallpaper ready");
                        // The ready drawable is taken as a BitmapDrawable so its Bitmap can go to
                        // BlurTask with 0.3f and 30. The result comes back through onBlurred.
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        new BlurTask(bitmap, 0.3f, 30, new BlurCallback() {
                            @Override
                            public void onBlurred(Object object) {
                                Log.e("tag2", "blure wallpaper ready");
                                // A null blur result leaves backgroundView at alpha 0.
                                if (object != null)
                                    showBlurredBackground((Bitmap) object);
                            }
                        });
                        // Returning false lets Glide still set the unblurred drawable into
                        // backgroundView, where it stays hidden at alpha 0.
                        return false;
                    }
                }).into(backgroundView);
    }


    @Override
    public void onBackPressed() {
        // When the rate dialog appears, the back press is consumed, and its never and later
        // buttons then finish the activity because finishOnDismiss is true. When the flags
        // suppress the dialog, back proceeds normally.
        boolean dialog = showRateDialog(true, false);
        if(!dialog)
        super.onBackPressed();
    }



    /**
     * Returns true when the dialog is shown. It is skipped once "rateUsNever" or "rated" equals 1,
     * unless force is true. The flags are written as the text "1" and read back with getInt.
     */
    boolean showRateDialog(final boolean finishOnDismiss, boolean force) {


        if ((PrefsStore.getInt("rateUsNever", MainActivity.this) == 1
                || PrefsStore.getInt("rated", MainActivity.this) == 1) && !force) {
            return false;
        }
        final Dialog rateDialog = new Dialog(MainActivity.this);
        rateDialog.setContentView(R.layout.rate_us_layout);
        // The window background is made transparent so only the layout's own bg view shows. The
        // width is set after show() to 85% of ScreenMetrics.width, so 1080 becomes 918.
        rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rateDialog.show();
        // ScreenMetrics.init refreshes the width read on the next line.
        ScreenMetrics.init(MainActivity.this);
        rateDialog.findViewById(R.id.bg).getLayoutParams().width = (int) (ScreenMetrics.width * 0.85);
        rateDialog.findViewById(R.id.never).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing "1" under rateUsNever makes later calls without force return false at
                // once.
                PrefsStore.putString("rateUsNever", "1", MainActivity.this);
                rateDialog.dismiss();
                if (finishOnDismiss)
                    finish();
            }
        });
        rateDialog.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                if (finishOnDismiss)
                    finish();
            }
        });
        RatingBar ratingbar = rateDialog.findViewById(R.id.ratingBar);
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser is true only for user changes. A user rating of 4 or 5 opens the app rating
                // flow, and anything else shows thanks. Both mark "rated", and this path never
                // finishes the activity.
                if (rating >= 4 && fromUser) {
                    AppActions.rateApp(MainActivity.this);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.thanksForRating), Toast.LENGTH_LONG).show();
                }
                PrefsStore.putString("rated", "1", MainActivity.this);
                rateDialog.dismiss();
            }
        });
        // Returns true whenever the dialog was built, including when force overrode the flags.
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        // AdLoader is initialised before loadNativeAd asks it for an ad.
        AdLoader.init();
        zipperColumns = 3;
        rowColumns = 2;
        zipperStyle = 0;
        findViewById(R.id.moreThemes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, moreZippersActivity.class));
            }
        });
        // initAnalytics must come before the first logSelectContent, which uses the analytics
        // field.
        initAnalytics();
        logSelectContent("1", "mainActivity open");
        loadNativeAd();
        enableSwitch = findViewById(R.id.enable);
        // The switch is set from the stored flag before its listener is attached, so this
        // setChecked does not write the pref again. The service is started or stopped only when
        // LiveService.instance shows it is not already in that state.
        if (PrefsStore.getInt("enable", this) == 0) {
            enableSwitch.setChecked(false);
            if (LiveService.instance != null)
                LiveService.stop(this);
        } else {
            enableSwitch.setChecked(true);
            if (LiveService.instance == null)
                LiveService.start(this);
        }
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Writes the flag as "1" or "0". onCreate reads it back with getInt and treats 0
                // as off.
                PrefsStore.putString("enable", isChecked ? "1" : "0", MainActivity.this);

                /**
                 * lets start the service if on.
                 */
                if (isChecked) {
                    LiveService.start(MainActivity.this);
                } else {
                    LiveService.stop(MainActivity.this);
                }

            }
        });
        ScreenMetrics.init(MainActivity.this);
        // backgroundView must be found before updateWallpaper at the end of onCreate, which sets
        // its alpha and loads into it.
        backgroundView = findViewById(R.id.bg);
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        findViewById(R.id.zippers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ItemChooserActivity.zipperMode is static, so it is set before the intent starts,
                // together with a "pref" extra of "zipper" or "row".
                ItemChooserActivity.zipperMode = true;
                Intent intent = new Intent(MainActivity.this, ItemChooserActivity.class);
                intent.putExtra("pref", "zipper");
                startActivity(intent);
            }
        });
        findViewById(R.id.Rows).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemChooserActivity.zipperMode = false;
                Intent intent = new Intent(MainActivity.this, ItemChooserActivity.class);
                intent.putExtra("pref", "row");
                startActivity(intent);
            }
        });
        findViewById(R.id.wallpapers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, WallpaperActivity.class);
                // Passes "zipperWallpaper" as the pref extra, the same value SettingsActivity
                // sends from its zipper wallpaper button.
                intent.putExtra("pref", "zipperWallpaper");
                startActivity(intent);
            }
        });
        updateWallpaper();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdLoader.destroy();
    }

    /**
     * Reloads only when the stored wallpaper choice now names a different file than the one shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateWallpaper();
    }


    /**
     * Accepts every navigation item without acting on it.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }
}
