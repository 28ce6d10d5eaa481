/*
 * Stand-in for the support library's activity base, which the editor extends under this
 * shortened name. No registry serves the library under it; every member the editor calls is
 * android.app.Activity's own, so this is a plain Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {
}
