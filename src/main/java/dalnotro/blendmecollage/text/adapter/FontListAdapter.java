/*
 * Works like ImageItemAdapter but with TextViews from item_font, so it keeps its own selection and
 * reuses the shared SELECTED_COLOR for the mark. fontFiles and fontNames are matched by index, and
 * fontNames must have at least as many entries as fontFiles, since getCount counts files.
 */
package dalnotro.blendmecollage.text.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sevenstar.blendmecollage.R;

import java.util.ArrayList;

import dalnotro.blendmecollage.adapter.ImageItemAdapter;

/**
 * The font row: one item per font file in assets, its name drawn in that typeface; the chosen
 * one is marked. A tapped position indexes fontFiles.
 */
public class FontListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontFiles;
    private final ArrayList<String> fontNames;
    /**
     * Per-position cache, the same length as fontFiles, filled on first display so each asset font
     * is loaded at most once per adapter.
     */
    private final Typeface[] typefaces;
    /**
     * -1 marks no font; as in ImageItemAdapter, a new value only shows when views are next made.
     */
    private int selectedPosition = -1;

    public FontListAdapter(Context context, String[] fontFiles, ArrayList<String> fontNames) {
        this.context = context;
        this.fontFiles = fontFiles;
        this.fontNames = fontNames;
        this.typefaces = new Typeface[fontFiles.length];
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return this.fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return this.fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(this.context).inflate(R.layout.item_font, parent, false));
        if (this.typefaces[position] == null) {
            this.typefaces[position] = Typeface.createFromAsset(this.context.getAssets(), this.fontFiles[position]);
        }
        view.setTypeface(this.typefaces[position]);
        view.setText(this.fontNames.get(position));
        // Set on every call, since a recycled view may carry another font's mark.
        view.setBackgroundColor(position == this.selectedPosition ? ImageItemAdapter.SELECTED_COLOR : Color.TRANSPARENT);
        return view;
    }
}
