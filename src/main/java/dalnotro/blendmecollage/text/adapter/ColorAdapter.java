package dalnotro.blendmecollage.text.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sevenstar.blendmecollage.R;

import java.util.ArrayList;

import dalnotro.blendmecollage.adapter.BackgroundAdapter;
import dalnotro.blendmecollage.text.model.ColorItem;

/**
 * The text colour swatches: an item shows its drawable when it has one, else its swatch colour;
 * the chosen one is framed.
 */
public class ColorAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ColorItem> items;
    private int selectedPosition = -1;

    public ColorAdapter(Context context, ArrayList<ColorItem> items) {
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
        ColorItem item = this.items.get(position);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageDrawable(item.getDrawable() != null ? item.getDrawable() : new ColorDrawable(item.getSwatch()));
        view.setBackgroundColor(position == this.selectedPosition ? BackgroundAdapter.SELECTED_COLOR : 0);
        return view;
    }
}
