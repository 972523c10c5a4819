/*
 * Foreground service that listens for screen on and off broadcasts for as long as it lives. Screen
 * off starts the lock screen through LockScreenService, and screen on asks LockScreenService to
 * centre the zipper if that is enabled. The static instance is set in onCreate and cleared in
 * onDestroy.
 */
package lockscreen.zipper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.bestzippers.diamond.zipper.hd.R;

/**
 * Runs while the lock is on: shows the lock screen when the screen turns off, and centres the
 * zipper, if that is set, when the screen turns on.
 */
public class LiveService extends Service {

    public static LiveService instance;

    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only screen off and screen on, so the else branch runs for screen
            // on.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                LockScreenService.start(LiveService.this, true);
            } else {
                LockScreenService.centerIfEnabled();
            }
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, LiveService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LiveService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Notification channels exist only from API 26; on older versions the notification is
        // built without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("live", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        }
        // A long-running service has to stay in the foreground; id 2 keeps it apart from the lock
        // screen's own notification.
        startForeground(2, new NotificationCompat.Builder(this, "live")
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Lock screen is on")
                .setSmallIcon(R.drawable.ic_done)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .build());
        // These screen broadcasts reach only receivers registered at runtime, so the receiver is
        // registered here rather than declared.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate, so no broadcast reaches the receiver once the
        // service is gone.
        unregisterReceiver(screenReceiver);
        instance = null;
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
