/*
 * Shows a full-screen overlay window as a zipper lock screen and removes it once the user unzips
 * it, and also draws the saved pattern when that setting is on. Callers go through the static
 * start(), which does nothing during a call, starts the service when no instance is registered,
 * and otherwise resets the running zipper. onCreate goes into the foreground, loads settings and
 * builds the window, then wires up the zipper and the background animation; if the window fails,
 * the service stops itself. The static instance field lets static helpers reach the running
 * service. Every unlock path ends in hideLockScreen, which stops the clock, fades out and removes
 * the window, then stops the service.
 */
package lockscreen.zipper;

import ZipperPackage.zipperView;

import android.animation.Animator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import data.AssetLists;

import listeners.ScrollListener;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import com.andrognito.patternlockview.utils.PatternLockUtils;

import utils.Callback;

import c.PrefsStore;
import c.ScreenMetrics;

import com.bumptech.glide.Glide;

import com.andrognito.patternlockview.PatternLockView;
import com.bestzippers.diamond.zipper.hd.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LockScreenService extends Service {
    /**
     * The initial value is replaced with a random id in startForegroundNotification before
     * createChannel reads it.
     */
    public static String channelId = "10552";
    Notification notification;
    zipperView zipper;
    View rootView;
    boolean vibrationEnabled, lockEnabled;
    TextView timeView, dateView;
    View layer1;
    ImageView bgView;
    View bgHolder;
    /**
     * Set in onCreate, onStart and onStartCommand and cleared in onDestroy; the static start() and
     * centerIfEnabled() treat null as no lock screen being shown.
     */
    public static LockScreenService instance;
    PatternLockView patternView;
    String password;
    boolean passwordEnabled = false;
    boolean timeFormat24 = false;
    boolean showDate = true, scrollToCenter;
    /**
     * Handlers built with no Looper argument attach to the looper of the constructing thread,
     * which for a service is the main thread; timeHandler is nulled once unlocking starts.
     */
    Handler uiHandler = new Handler(), timeHandler = new Handler();

    /**
     * Reposts itself after each update, so the clock refreshes about once a second until
     * hideLockScreen removes its callbacks.
     */
    Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            updateClock();
            timeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Does nothing when no service instance exists or when the scrollToCenter setting was not 1 at
     * load time.
     */
    public static void centerIfEnabled() {
        if (instance != null && instance.scrollToCenter) {
            instance.moveZipperToCenter();
        }
    }

    /**
     * When an instance exists, no second overlay is created; instead the existing zipper snaps
     * back and the pattern is hidden through resetZipper.
     */
    public static void start(Context context, boolean withView) {
        if (isInCall(context)) {
            Log.e("lockscreenService", "start canceled cause call is going");
            return;
        }
        if (instance == null) {
            Log.e("lockscreenService", "start cause it's null");
            //check if service is not running, then start service
            Intent service = new Intent(context, LockScreenService.class);
            context.startService(service);
        } else {
            Log.e("lockscreenService", "not started cause it's already working");
            instance.resetZipper();
        }
    }

    /**
     * Only MODE_IN_CALL counts, so other audio modes such as MODE_IN_COMMUNICATION return false
     * and the lock screen still starts.
     */
    public static boolean isInCall(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        return audioManager.getMode() == AudioManager.MODE_IN_CALL;
    }

    /**
     * Becomes true once hideLockScreen begins, so a second queued unlock (for example two delayed
     * calls) returns early instead of starting another fade and removal.
     */
    boolean destroying = false;

    /**
     * Hides by fading to alpha 0 and shrinking to 90%; the view stays in the layout rather than
     * being set GONE.
     */
    private void hidePattern(int duration) {
        patternView.animate().alpha(0).scaleY(0.9f).scaleX(0.9f).setDuration(duration).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        // instance is assigned before any setup, so a start() call made while setup is running
        // takes the reset path rather than starting the service again.
        instance = this;
        super.onCreate();
        Log.e("tag2", "LockScreenService onCreate");
        // Order matters: settings load before createWindow because it reads showDate, and
        // setupZipper and animateBackground need the rootView and bgHolder that createWindow
        // assigns, so they run only when it returns true.
        startForegroundNotification();
        loadSettings();
        boolean working = createWindow();
        if (working) {
            setupZipper();
            animateBackground();
        } else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        instance = null;
        // The true argument also removes the notification posted with id 1 in
        // startForegroundNotification.
        stopForeground(true);
        super.onDestroy();
        Log.e("tag2", "LockScreenService onDestroy");
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        // Only refreshes instance; the window was already built in onCreate.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        Log.e("tag2", "LockScreenService onstartCommand");
        // Returns the default Service result, so the start mode is whatever the base class
        // chooses.
        return super.onStartCommand(intent, flags, startId);
    }

    void startForegroundNotification() {

        // Math.random() * 10000 truncated to int gives 0 to 9999, e.g. 0.1234 becomes "1234", so
        // each service creation registers a fresh channel under a new id.
        channelId = "" + (int) (Math.random() * 10000);
        createChannel();
        Log.e("tag1", "service show notification");

        //create a custom layout for notification
        String title = getString(R.string.app_name);
        // Before Android O there are no channels, so this builder takes no channel id and only the
        // custom RemoteViews layout and tap intent matter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            RemoteViews smallView = new RemoteViews(getPackageName(), R.layout.notification_layou2);

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("Action");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setTicker(title)
                    .setContentText("Background recording working")
                    .setContent(smallView)
                    .setSmallIcon(R.drawable.ic_done)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .build();

            PendingIntent.getBroadcast(this, 0, new Intent("stop"), 0);
        } else {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            // Android O and later take the channel created above; FLAG_IMMUTABLE keeps the tap
            // intent from being modified by other apps.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            // Using RemoteViews to bind custom layouts into Notification
            RemoteViews remoteViews = new RemoteViews(getPackageName(),
                    R.layout.notification_layou2);

            notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(title)
                    .setContentText(title)
                    .setContent(remoteViews)
                    .setSmallIcon(R.drawable.ic_done)
                    .setContentIntent(pendingIntent).build();

        }
        // Notification id 1 ties this notification to the foreground state; stopForeground(true)
        // in onDestroy removes it.
        startForeground(1, notification);
    }

    void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW posts without sound; the light and vibration settings are stored on
            // the channel only from O onward.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(
                    channelId,
                    "lockscreen", importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
    }


    /**
     * Resets alpha and scale before animating, so the reveal always starts from the hidden 90%
     * state even if a hide was still running.
     */
    private void showPattern(int duration) {
        patternView.setAlpha(0);
        patternView.setScaleX(0.9f);
        patternView.setScaleY(0.9f);
        patternView.animate().alpha(1).scaleY(1).scaleX(1).setDuration(duration).start();
    }

    void unlockDelayed(int delay) {
        // The Handler is created on the calling thread and not stored, so a queued unlock cannot
        // be cancelled; the destroying flag keeps duplicates harmless.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLockScreen();
            }
        }, delay);
    }

    /**
     * The overlay is removed only when the 400 ms fade ends, and stopSelf runs right after that,
     * so onDestroy follows the removal.
     */
    private void hideLockScreen() {
        if (destroying) {
            return;
        }
        if (vibrationEnabled) {
            vibrate();
        }
        destroying = true;
        // When this runs from a clock tick, removing all callbacks stops the ticker from reposting
        // itself; nulling both fields then keeps it from being restarted.
        if (timeHandler != null) { //if this code executed on time tick. we will remove its callback
            timeHandler.removeCallbacksAndMessages(null);
        }
        timeHandler = null;
        timeTicker = null;
        ViewPropertyAnimator animator = rootView.animate().alpha(0).scaleY(1.2f).scaleX(1.2f).setDuration(400);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                try {
                    // Any exception here, such as the view already being detached, is ignored, so
                    // stopSelf still runs.
                    wm.removeViewImmediate(rootView);
                } catch (Exception e) {
                }
                LockScreenService.this.stopSelf();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Each flag is true only when the stored int is exactly 1; any other value, including whatever
     * PrefsStore returns for an unset key, counts as false.
     */
    void loadSettings() {
        timeFormat24 = PrefsStore.getInt("timeFormat", this) == 1;
        password = PrefsStore.getString("password", this);
        passwordEnabled = PrefsStore.getInt("passwordEnabled", this) == 1;
        showDate = PrefsStore.getInt("showDate", this) == 1;
        vibrationEnabled = PrefsStore.getInt("vibration", this) == 1;
        lockEnabled = PrefsStore.getInt("enable", this) == 1;
        scrollToCenter = PrefsStore.getInt("scrollToCenter", this) == 1;
    }

    /**
     * The first log runs before layout, so the size it shows can be zero; post defers the asset
     * load to the view's message queue, after the current pass.
     */
    void setupZipper() {

        zipper = rootView.findViewById(R.id.zipper);
        Log.e("tag3", "size " + zipper.getWidth() + "/" + zipper.getHeight());
        zipper.post(new Runnable() {
            @Override
            public void run() {
                Log.e("tag3", "size2 " + zipper.getWidth() + "/" + zipper.getHeight());
                // The stored ints are list indices, so an index outside the asset list makes
                // List.get throw IndexOutOfBoundsException.
                String zipperName = AssetLists.getZippers(LockScreenService.this).get(PrefsStore.getInt("zipper", LockScreenService.this));
                String rowName = AssetLists.getRows(LockScreenService.this, false).get(PrefsStore.getInt("row", LockScreenService.this));
                String wallPath;
                // A preview value of -1 means no preview is active and the zipper wallpaper index
                // is used; any other value is itself the wallpaper index.
                if (PrefsStore.getInt("wallpaperPreview", LockScreenService.this) == -1) {
                    wallPath = AssetLists.getWallpapers(LockScreenService.this).get(PrefsStore.getInt("zipperWallpaper", LockScreenService.this));
                    zipper.load("wallpapers/" + wallPath, rowName, zipperName);
                } else {
                    wallPath = AssetLists.getWallpapers(LockScreenService.this).get(PrefsStore.getInt("wallpaperPreview", LockScreenService.this));
                    zipper.load("wallpapers/" + wallPath, rowName, zipperName);
                }

            }
        });
        // createWindow leaves rootView GONE, so the overlay stays invisible until the zipper
        // reports it has loaded.
        zipper.readyCallback = new Callback() {
            @Override
            public void onResult(Object obj) {
                rootView.setVisibility(View.VISIBLE);
            }
        };
        zipper.setOnScrollListener(new ScrollListener() {
            @Override
            public void onScrolling(float p) {
                Log.e("tag1", "on scrolling " + p);
            }

            @Override
            public void onScrollFinish(float p) {
                Log.e("tag1", "on scroll finish " + p);
                // p is compared to two thresholds: 0.7 opens, 0.5 moves to center, and 0.2 closes;
                // exactly 0.62 goes to center and exactly 0.26 closes, since both tests are
                // strict.
                if (p > 0.62) {
                    zipper.open();//unlock
                    // Without a password the screen unlocks 500 ms later; with one, the pattern
                    // appears and unlocking waits for a matching onComplete.
                    if (!passwordEnabled) {
                        unlockDelayed(500);
                    } else {
                        showPattern(300);
                    }
                } else if (p > 0.26) {
                    zipper.moveToCenter();//move center
                } else {
                    zipper.close();//move to closed one
                }
            }

            @Override
            public void onScrollStart() {
                Log.e("tag1", "scroll start");

            }

        });
    }

    /**
     * zipper stays null until setupZipper runs, so calls made before that do nothing.
     */
    public void moveZipperToCenter() {
        if (zipper != null) {
            zipper.moveToCenter();
        }
    }

    /**
     * The 10 ms durations make the reset look instant; hidePattern runs even when zipper is still
     * null.
     */
    public void resetZipper() {
        if (zipper != null) {
            zipper.reset(10);
        }
        hidePattern(10);
    }

    /**
     * Returns false if the inflater cannot be obtained or addView throws, and onCreate then stops
     * the service; on success, all view fields and listeners are wired and the clock is started.
     */
    boolean createWindow() {

        int type;
        // TYPE_APPLICATION_OVERLAY is the overlay type allowed from Android O; older versions use
        // TYPE_SYSTEM_ERROR; both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        // The window fills the screen, shows over the keyguard and asks to dismiss it, and is
        // translucent so transparent areas show what lies behind.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        lp.gravity = Gravity.TOP;

        LayoutInflater inflater;
        try {
            inflater = (LayoutInflater) this.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            return false;
        }

        // Inflated with no parent because the window manager holds it, and kept GONE until the
        // zipper's ready callback.
        rootView = inflater.inflate(R.layout.lockscreen_layout, null);
        rootView.setVisibility(View.GONE);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        try {
            wm.addView(rootView, lp);

        } catch (Exception e) {
            return false;
        }

        ScreenMetrics.init(this);

        layer1 = rootView.findViewById(R.id.layer1);
        patternView = rootView.findViewById(R.id.pattern_lock_view);
        View cancel = rootView.findViewById(R.id.cancel);
        // Cancelling from the pattern sends the zipper back and hides the pattern over 300 ms,
        // leaving the screen locked.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zipper.reset(300);
                hidePattern(300);
            }
        });
        // Starts the pattern hidden so it appears only after a full unzip with a password set.
        hidePattern(10);
        patternView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The drawn pattern becomes a string in the same form as the stored password; ==
                // covers the same reference or both null, and equals otherwise.
                String password = PatternLockUtils.patternToString(patternView, pattern);
                Log.e("tag2", "password entred");
                if (password == LockScreenService.this.password || password.equals(LockScreenService.this.password)) {
                    // On a match, the pattern hides and the screen unlocks after 200 ms; on a
                    // mismatch, the zipper closes and the pattern hides, so the user must unzip
                    // again.
                    hidePattern(200);
                    unlockDelayed(200);
                } else {
                    zipper.close();
                    hidePattern(300);
                }
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCleared() {

            }
        });
        bgHolder = rootView.findViewById(R.id.bgHolder);
        bgView = rootView.findViewById(R.id.bg);
        // The wallpaper chosen under "wallpaper" lies behind the zipper, unless the background is
        // set to transparent and the screen behind shows through.
        if (PrefsStore.getInt("transparentBg", this) != 1)
            Glide.with(this).load("file:///android_asset/wallpapers/" + AssetLists.getWallpapers(this).get(PrefsStore.getInt("wallpaper", this))).into(bgView);
        timeView = rootView.findViewById(R.id.time);
        dateView = rootView.findViewById(R.id.date);

        // createFromAsset throws if the font file is missing from assets.
        Typeface clockFont = Typeface.createFromAsset(getAssets(), "thin1.otf");
        timeView.setTypeface(clockFont);
        dateView.setTypeface(clockFont);
        // INVISIBLE keeps the date's space in the layout, so the time does not shift.
        if (!showDate) {
            dateView.setVisibility(View.INVISIBLE);
        }
        startClock();

        // Immersive sticky hides the status and navigation bars; the listener below reapplies the
        // flags 100 ms after any visibility change, so bars revealed by a swipe hide again.
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    }
                }, 100);
            }
        });

        return true;
    }

    /**
     * Updates once right away so the text is never blank, then hands off to timeTicker, which
     * reschedules itself.
     */
    void startClock() {
        updateClock();
        timeHandler.postDelayed(timeTicker, 1000);
    }

    void animateBackground() {
        // ViewPropertyAnimator starts on its own at the next frame, so no start() call is needed;
        // each leg's listener replaces the previous one.
        bgHolder.clearAnimation();
        bgHolder.animate().setDuration(5000).setStartDelay(2000).scaleX(1.1f).scaleY(1.1f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // One cycle waits 2 s, grows to 110% over 5 s, waits 2 s, and shrinks back
                        // over 5 s, about 14 s in all, then calls animateBackground again so the
                        // loop repeats.
                        bgHolder.animate().setDuration(5000).setStartDelay(2000).scaleX(1).scaleY(1)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        animateBackground();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    void updateClock() {
        Date currentTime = Calendar.getInstance().getTime();
        // "hh" is the 12-hour clock with no AM/PM marker, so 14:05 shows as "02:05", while "HH"
        // shows "14:05".
        String format = "hh:mm";
        if (timeFormat24) {
            format = "HH:mm";
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat(format);
        String timeText = timeFormat.format(currentTime);
        // Full weekday name, a comma with no space, the full month name and a two-digit day, in
        // the default locale.
        String dateText = new SimpleDateFormat("EEEE,MMMM dd").format(currentTime);
        timeView.setText(timeText);
        dateView.setText(dateText);
    }

    void vibrate() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // From Android O, a 200 ms one-shot effect at default amplitude is used; older versions
        // use the plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(200);
        }
    }

}
