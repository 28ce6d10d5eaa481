/*
 * Shows each ColorItem stretched over the whole cell with FIT_XY, set on every bind because views
 * are reused; an item built with only a swatch gets a new ColorDrawable of that colour each time.
 */
package dalnotro.blendmecollage.text.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import java.util.ArrayList;

import dalnotro.blendmecollage.adapter.ImageItemAdapter;
import dalnotro.blendmecollage.text.model.ColorItem;

/**
 * The text colour swatches: an item shows its drawable when it has one, else its swatch colour;
 * the chosen one is framed.
 */
public class ColorAdapter extends ImageItemAdapter<ColorItem> {
    public ColorAdapter(Context context, ArrayList<ColorItem> items) {
        super(context, items);
    }

    @Override
    protected void show(ImageView view, ColorItem item) {
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageDrawable(item.getDrawable() != null ? item.getDrawable() : new ColorDrawable(item.getSwatch()));
    }
}
