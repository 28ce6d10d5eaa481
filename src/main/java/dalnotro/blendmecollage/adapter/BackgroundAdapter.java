package dalnotro.blendmecollage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sevenstar.blendmecollage.R;

import java.util.ArrayList;

import dalnotro.blendmecollage.model.ThumbItem;

/**
 * The background list: one thumbnail an item, the chosen one framed.
 */
public class BackgroundAdapter extends BaseAdapter {
    /** Frame colour of the chosen item. */
    public static final int SELECTED_COLOR = 0xFFFFC107;
    private final Context context;
    private final ArrayList<ThumbItem> items;
    private int selectedPosition = -1;

    public BackgroundAdapter(Context context, ArrayList<ThumbItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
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
        view.setImageResource(this.items.get(position).getThumbRes());
        view.setBackgroundColor(position == this.selectedPosition ? SELECTED_COLOR : 0);
        return view;
    }
}
