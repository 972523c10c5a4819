package c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept as text in one preferences file.
 */
public class PrefsStore {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * "" when the key is unset.
     */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    /**
     * The stored text read as a number, 0 when the key is unset.
     */
    public static int getInt(String key, Context context) {
        String value = getString(key, context);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
