/*
 * Stand-in for the colour picker library's dialog builder, which no registry here serves. A small
 * working picker: it offers the initial colour and `density` colours round the hue wheel as
 * swatches (each tagged with its colour), tells the touch listener of each one touched, and hands
 * the last one touched, or else the initial colour, to the positive button.
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Shows plain swatches in a four-column grid, unlike the library, which draws a colour wheel to
 * touch.
 */
public class ColorPickerDialogBuilder {
    private final Context context;
    private String title;
    private int selectedColor = Color.WHITE;
    private int density = 10;
    private OnColorSelectedListener touchListener;
    private CharSequence positiveText;
    private ColorPickerClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The initial colour, chosen unless another is touched. */
    public ColorPickerDialogBuilder initialColor(int color) {
        this.selectedColor = color;
        return this;
    }

    /** The wheel's look; this picker lays its swatches out the same for every type. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        // The type is ignored here, unlike the library, which uses it to choose how the wheel is
        // drawn.
        return this;
    }

    /** How many colours round the hue wheel are offered. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.touchListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        final Integer[] colors = new Integer[this.density + 1];
        colors[0] = this.selectedColor;
        for (int i = 0; i < this.density; i++) {
            // Hues are spaced evenly at full saturation and value: density 4 gives hues of 0, 90,
            // 180 and 270 degrees after the initial colour.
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
                    ColorPickerDialogBuilder.this.selectedColor = color;
                    if (ColorPickerDialogBuilder.this.touchListener != null) {
                        ColorPickerDialogBuilder.this.touchListener.onColorSelected(color);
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
                        if (ColorPickerDialogBuilder.this.positiveListener != null) {
                            ColorPickerDialogBuilder.this.positiveListener.onClick(dialog, ColorPickerDialogBuilder.this.selectedColor, colors);
                        }
                    }
                })
                .setNegativeButton(this.negativeText, this.negativeListener)
                .create();
    }
}
