/*
 * Implements getView once for all image lists: it reuses a recycled ImageView or inflates
 * item_image, lets the subclass set the picture, then sets the frame from selectedPosition. Item
 * ids are simply positions.
 */
package dalnotro.blendmecollage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sevenstar.blendmecollage.R;

import java.util.ArrayList;

/**
 * A list or grid of images, one an item, the chosen one framed. Subclasses show their item in the
 * image.
 */
public abstract class ImageItemAdapter<T> extends BaseAdapter {
    /** Frame colour of the chosen item. */
    public static final int SELECTED_COLOR = 0xFFFFC107;
    private final Context context;
    private final ArrayList<T> items;
    /**
     * -1 matches no position, so nothing is framed until a position is set.
     */
    private int selectedPosition = -1;

    protected ImageItemAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        // Only records the position; the frames change when views are next made, for example after
        // notifyDataSetChanged.
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(this.context).inflate(R.layout.item_image, parent, false));
        this.show(view, this.items.get(position));
        // Set on every call, since a recycled view may still carry the previous item's frame.
        view.setBackgroundColor(position == this.selectedPosition ? SELECTED_COLOR : Color.TRANSPARENT);
        return view;
    }

    protected abstract void show(ImageView view, T item);
}
