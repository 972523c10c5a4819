package c;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Pairs a Switch with a preference: it shows getInt(key) == 1 and stores "1" or "0" when toggled.
 */
public class SwitchBinder {

    public static void bind(int switchId, final String key, final Activity activity) {
        Switch toggle = activity.findViewById(switchId);
        toggle.setChecked(PrefsStore.getInt(key, activity) == 1);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsStore.putString(key, isChecked ? "1" : "0", activity);
            }
        });
    }
}
