/*
 * Each constructor fills only one of drawable and swatch and leaves the other null or 0, so
 * ColorAdapter tests the drawable for null to choose; color is the value applied and never
 * changes.
 */
package dalnotro.blendmecollage.text.model;

import android.graphics.drawable.Drawable;

/**
 * One swatch of the text colour list: shown as a drawable, or as its swatch colour, and applying
 * its colour.
 */
public class ColorItem {
    private Drawable drawable;
    private int swatch;
    private final int color;

    public ColorItem(Drawable drawable, int color) {
        this.drawable = drawable;
        this.color = color;
    }

    public ColorItem(int swatch, int color) {
        this.swatch = swatch;
        this.color = color;
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    public int getSwatch() {
        return this.swatch;
    }

    public int getColor() {
        return this.color;
    }
}
