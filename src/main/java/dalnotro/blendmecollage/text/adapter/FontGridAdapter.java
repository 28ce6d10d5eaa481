/*
 * Adds nothing to FontListAdapter; it only gives the grid its own instance, with its own selection
 * and typeface cache.
 */
package dalnotro.blendmecollage.text.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The font grid under the font row: the same items, laid out by the grid.
 */
public class FontGridAdapter extends FontListAdapter {
    public FontGridAdapter(Context context, String[] fontFiles, ArrayList<String> fontNames) {
        super(context, fontFiles, fontNames);
    }
}
