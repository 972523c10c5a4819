/*
 * Shows the lock screen settings and saves each choice as a string through PrefsStore.
 * SwitchBinder ties four switches to their pref keys. Buttons open the wallpaper chooser, a time
 * format dialog, sharing, rating and the privacy policy. The pattern password is set in a dialog
 * whose listener works as a small state machine over patternMode, confirmStep and savedPassword:
 * mode 1 first checks the old pattern, then mode 0 asks for a new one twice. Turning patternSwitch
 * on by hand stores "1" only when the stored password has length 4 or more; otherwise the
 * new-password dialog opens instead.
 */
package lockscreen.zipper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import b.AppActions;

import c.PrefsStore;
import c.ScreenMetrics;
import c.SwitchBinder;

import com.andrognito.patternlockview.utils.PatternLockUtils;

import com.andrognito.patternlockview.PatternLockView;
import com.bestzippers.diamond.zipper.hd.R;

import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    Switch patternSwitch;
    /**
     * Holds the first entry of a new pattern until the confirm step compares the second entry with
     * it.
     */
    String savedPassword = "";
    /**
     * 0 while waiting for the first new pattern, 1 while waiting for its confirmation.
     * showPatternDialog and a mismatch both reset it to 0.
     */
    int confirmStep  =0;
    /**
     * 0 for entering a new password, 1 for checking the old one. A correct old pattern switches it
     * to 0 inside the same dialog.
     */
    int patternMode;


    /**
     * Shows a dialog that stores "timeFormat" as "0" from the hour12 button or "1" from hour24,
     * then dismisses. Its width is set after show() to 80% of ScreenMetrics.width, so 1080 becomes
     * 864.
     */
    private void showTimeFormatDialog() {
        final Dialog dialog = new Dialog(SettingsActivity.this);
        dialog.setContentView(R.layout.time_format_layout);

        dialog.show();
        dialog.findViewById(R.id.bg).getLayoutParams().width = (int) (ScreenMetrics.width * 0.8);
        dialog.findViewById(R.id.hour12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsStore.putString("timeFormat", "0", SettingsActivity.this);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.hour24).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsStore.putString("timeFormat", "1", SettingsActivity.this);
                dialog.dismiss();
            }
        });
    }


    void initPlaceholder()
    {
    }

    /**
     * Opens the pattern dialog in the given mode and resets the step, so each dialog starts from
     * the first entry. The dialog is 80% of ScreenMetrics.width wide and 1.1 times that high, so
     * 1080 gives 864 by 950. Cancel dismisses without writing anything.
     */
    public void showPatternDialog(int mode) {
        patternMode = mode;
        confirmStep = 0;
        final Dialog dialog = new Dialog(SettingsActivity.this);
        dialog.setContentView(R.layout.set_pattern_layout);
        dialog.show();
        int width = (int) (ScreenMetrics.width * 0.8f);
        dialog.findViewById(R.id.bg).getLayoutParams().width  =width;
        dialog.findViewById(R.id.bg).getLayoutParams().height = (int) (width * 1.1);
        final PatternLockView patternView = dialog.findViewById(R.id.pattern_lock_view);
        final TextView titleView = dialog.findViewById(R.id.title);
        titleView.setText(mode == 0 ? "Enter New Password" : "Enter Old Password");
        patternView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The drawn dots are turned into a string, which is what gets compared and stored
                // under "password".
                String answer = PatternLockUtils.patternToString(patternView,pattern);
                if (patternMode == 0) {
                    if (confirmStep == 0) {
                        // A string shorter than 4 is rejected and confirmStep stays 0, so the next
                        // pattern is again a first entry.
                        if(answer.length() <4) {
                            Toast.makeText(SettingsActivity.this, "Password lenght must be 4 or greater", Toast.LENGTH_LONG).show();
                            pattern.clear();
                            return;
                        }
                        savedPassword = answer;
                        titleView.setText("Confirm Password");
                        pattern.clear();
                        confirmStep++;
                    } else {
                        // A mismatch drops back to step 0, so the user must draw a new first
                        // pattern before confirming again.
                        if (!answer.equals(savedPassword)  && answer != savedPassword) {
                            Toast.makeText(SettingsActivity.this,"Wrong Password try again",Toast.LENGTH_LONG).show();
                            confirmStep = 0;
                            pattern.clear();
                            titleView.setText("Enter New Password");
                            return;
                        }
                        // The pattern and the enabled flag are both written before the switch is
                        // checked. setChecked does not run the switch's OnClickListener, so the
                        // store is not written a second time.
                        PrefsStore.putString("password", answer, SettingsActivity.this);
                        PrefsStore.putString("passwordEnabled", "1", SettingsActivity.this);
                        Toast.makeText(SettingsActivity.this, "Password Set Sucessfully", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        patternSwitch.setChecked(true);
                    }
                } else {
                        // Compares the pattern with the stored password. A match moves the same
                        // dialog to new-password entry by setting patternMode and confirmStep to
                        // 0, while a wrong pattern leaves mode 1 so the user can retry.
                        if (answer == PrefsStore.getString("password", SettingsActivity.this)
                                || answer.equals(PrefsStore.getString("password", SettingsActivity.this))) {
                            titleView.setText("Enter New Password");
                            pattern.clear();
                            patternMode = 0;
                            confirmStep = 0;
                        }
                        else {
                            Toast.makeText(SettingsActivity.this,"Wrong password, try again", Toast.LENGTH_LONG).show();
                            pattern.clear();
                        }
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
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // SwitchBinder ties each switch id to the pref key given beside it.
        SwitchBinder.bind(R.id.showDate,"showDate",this);
        SwitchBinder.bind(R.id.transparentBg,"transparentBg",this);
        SwitchBinder.bind(R.id.vibration,"vibration",this);
        SwitchBinder.bind(R.id.scrollToCenter,"scrollToCenter",this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        patternSwitch = findViewById(R.id.patternPasswordEnable);
        // The switch is only set checked here; when the flag is anything but 1 it keeps its layout
        // state.
        if(PrefsStore.getInt("passwordEnabled",this) == 1)
            patternSwitch.setChecked(true);
        // The click listener runs after the toggle, so isChecked is the new state. Switching off
        // stores "0" at once. Switching on with a stored password shorter than 4 opens the
        // new-password dialog and unchecks the switch without storing anything; the dialog later
        // checks it and stores "1" once a password is saved. Otherwise "1" is stored.
        patternSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = "1";
                if(!patternSwitch.isChecked()) {
                    value = "0";
                }
                else if (PrefsStore.getString("password", SettingsActivity.this).length() < 4) {
                    /*
                    Launch dialog for setting password;
                     */
                    showPatternDialog(0);
                    patternSwitch.setChecked(false);
                    return;
                }
                PrefsStore.putString("passwordEnabled",value,SettingsActivity.this);
            }
        });
        findViewById(R.id.setPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored password of length 4 or more, the dialog starts at new entry;
                // otherwise the old pattern must be drawn first.
                if (PrefsStore.getString("password", SettingsActivity.this).length() < 4)
                    showPatternDialog(0);
                else showPatternDialog(1);
            }
        });
        findViewById(R.id.setWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, WallpaperActivity.class);
                // The two wallpaper buttons open the same WallpaperActivity and differ only in the
                // "pref" extra, "wallpaper" here or "zipperWallpaper" below.
                intent.putExtra("pref","wallpaper");
                startActivity(intent);
            }
        });
        findViewById(R.id.setZipperWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, WallpaperActivity.class);
                intent.putExtra("pref", "zipperWallpaper");
                startActivity(intent);
            }
        });
        findViewById(R.id.timeFormat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeFormatDialog();
            }
        });
        initPlaceholder();
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppActions.shareApp(SettingsActivity.this);
            }
        });
        findViewById(R.id.rateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppActions.rateApp(SettingsActivity.this);
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppActions.openPrivacyPolicy(SettingsActivity.this);
            }
        });

    }
}
