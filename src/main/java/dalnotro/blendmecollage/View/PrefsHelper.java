/*
 * Both methods open the same private preferences file by name on each call; putInt uses apply,
 * which updates the in-memory value at once and writes to disk in the background.
 */
package dalnotro.blendmecollage.View;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's own SharedPreferences, such as the save counter "fileCount".
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "BlendMeCollagePrefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
