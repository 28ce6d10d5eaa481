/*
 * Gives ImageItemAdapter the thumbnail resource of each ThumbItem to draw; the full-size resource
 * is not read here, and framing and view reuse come from the base class.
 */
package dalnotro.blendmecollage.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

import dalnotro.blendmecollage.model.ThumbItem;

/**
 * The background list: one thumbnail an item, the chosen one framed.
 */
public class BackgroundAdapter extends ImageItemAdapter<ThumbItem> {
    public BackgroundAdapter(Context context, ArrayList<ThumbItem> items) {
        super(context, items);
    }

    @Override
    protected void show(ImageView view, ThumbItem item) {
        view.setImageResource(item.getThumbRes());
    }
}
