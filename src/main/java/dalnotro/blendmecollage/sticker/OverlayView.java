/*
 * Keeps an in-edit flag and asks for a redraw whenever setInEdit is called; it has no drawing code
 * of its own.
 */
package dalnotro.blendmecollage.sticker;

import android.content.Context;
import android.view.View;

/**
 * An overlay layer on the canvas that, like a sticker, is in edit or not. The editor only takes
 * it out of edit.
 */
public class OverlayView extends View {
    private boolean inEdit;

    public OverlayView(Context context) {
        super(context);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        this.invalidate();
    }
}
