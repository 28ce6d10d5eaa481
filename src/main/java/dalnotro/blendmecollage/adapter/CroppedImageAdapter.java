/*
 * Decodes each file twice on bind: once for its bounds only, then with a power-of-two sample size
 * so the thumbnail stays small. Each bind also replaces the cell's click listener, so a recycled
 * holder always acts on the path it now shows.
 */
package dalnotro.blendmecollage.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sevenstar.blendmecollage.R;

import java.util.ArrayList;

import dalnotro.blendmecollage.Activity.ImageEditingActivity;

/**
 * The cut-out row: each image file scaled down; a tap adds that file to the canvas as a sticker.
 */
public class CroppedImageAdapter extends RecyclerView.Adapter<CroppedImageAdapter.Holder> {
    /** Longest side, in pixels, that a thumbnail is decoded to at least. */
    private static final int THUMB_SIZE = 128;
    private final Context context;
    private final ArrayList<String> paths;

    public CroppedImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((ImageView) LayoutInflater.from(this.context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String path = this.paths.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The loop doubles the sample size while halving once more would keep the longest side at
        // 128 or more. Example: 1000 by 600 px goes 1, 2, 4 and stops because 1000 / 8 = 125,
        // giving a 250 by 150 bitmap. Images whose longest side is under 256 px keep size 1.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= THUMB_SIZE) {
            options.inSampleSize *= 2;
        }
        // Must be cleared, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        holder.image.setImageBitmap(BitmapFactory.decodeFile(path, options));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.addStickerFromPath(path, CroppedImageAdapter.this.context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
