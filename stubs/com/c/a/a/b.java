/*
 * Stand-in for the colour picker library's dialog builder under its shortened name, which no
 * registry serves. A small working picker: it offers the initial colour and `density` colours
 * round the hue wheel as swatches (each tagged with its colour), tells the touch listener of each
 * one touched, and hands the last one touched, or else the initial colour, to the positive button.
 */
package com.c.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import com.c.a.c_2;
import com.c.a.e;

public class b {
    private final Context context;
    private String title;
    private int selectedColor = Color.WHITE;
    private int density = 10;
    private e touchListener;
    private String positiveText;
    private a positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        this.title = title;
        return this;
    }

    /** The initial colour, chosen unless another is touched. */
    public b a(int color) {
        this.selectedColor = color;
        return this;
    }

    /** The wheel's look; this picker lays its swatches out the same for every type. */
    public b a(c_2.a type) {
        return this;
    }

    /** How many colours round the hue wheel are offered. */
    public b b(int density) {
        this.density = density;
        return this;
    }

    public b a(e listener) {
        this.touchListener = listener;
        return this;
    }

    public b a(String text, a listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog a() {
        final Integer[] colors = new Integer[this.density + 1];
        colors[0] = this.selectedColor;
        for (int i = 0; i < this.density; i++) {
            colors[i + 1] = Color.HSVToColor(new float[]{360f * i / this.density, 1f, 1f});
        }
        GridLayout grid = new GridLayout(this.context);
        grid.setColumnCount(4);
        int size = (int) (48 * this.context.getResources().getDisplayMetrics().density);
        for (final Integer color : colors) {
            View swatch = new View(this.context);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(4, 4, 4, 4);
            grid.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    b.this.selectedColor = color;
                    if (b.this.touchListener != null) {
                        b.this.touchListener.a(color);
                    }
                }
            });
        }
        return new AlertDialog.Builder(this.context)
                .setTitle(this.title)
                .setView(grid)
                .setPositiveButton(this.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (b.this.positiveListener != null) {
                            b.this.positiveListener.onClick(dialog, b.this.selectedColor, colors);
                        }
                    }
                })
                .setNegativeButton(this.negativeText, this.negativeListener)
                .create();
    }
}
