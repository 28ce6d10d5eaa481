/*
 * Supplies one drawable resource id per cell to ImageItemAdapter, which handles inflating, reuse
 * and the selection frame; each Integer is unboxed into setImageResource.
 */
package dalnotro.blendmecollage.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The sticker catalogue's grid: one cell a drawable id, in list order.
 */
public class StickerAdapter extends ImageItemAdapter<Integer> {
    public StickerAdapter(Context context, ArrayList<Integer> stickerResIds) {
        super(context, stickerResIds);
    }

    @Override
    protected void show(ImageView view, Integer stickerResId) {
        view.setImageResource(stickerResId);
    }
}
