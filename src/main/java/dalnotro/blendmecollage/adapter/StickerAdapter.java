package dalnotro.blendmecollage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sevenstar.blendmecollage.R;

import java.util.ArrayList;

/**
 * The sticker catalogue's grid: one cell a drawable id, in list order.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> stickerResIds;

    public StickerAdapter(Context context, ArrayList<Integer> stickerResIds) {
        this.context = context;
        this.stickerResIds = stickerResIds;
    }

    @Override
    public int getCount() {
        return this.stickerResIds.size();
    }

    @Override
    public Object getItem(int position) {
        return this.stickerResIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(this.context).inflate(R.layout.item_image, parent, false));
        view.setImageResource(this.stickerResIds.get(position));
        return view;
    }
}
