/*
 * Stand-in for the support library's context helper under its shortened name, which no registry
 * serves. It hands on to the real ContextCompat of support-compat.
 */
package android.support.v4.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class a_2 {
    /** The drawable of that id, themed for the context. */
    public static Drawable a(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
