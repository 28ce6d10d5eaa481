/*
 * Handles touches itself and always returns true, so TextView's own touch handling never runs. A
 * gesture becomes a drag once the finger moves past the system touch slop. Otherwise the up event
 * counts as a tap, which shows the frame, performs the click and then calls onEdit, in that order.
 */
package dalnotro.blendmecollage.text.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import dalnotro.blendmecollage.text.widget.listener.TextEditListener;

/**
 * One text layer on the canvas. Dragging moves it. A tap shows its frame, performs its click (so
 * the editor's click listener selects it), then tells the listener to edit it.
 */
public class EditableTextView extends TextView {
    private final TextEditListener textEditListener;
    private final Paint framePaint = new Paint();
    private final int touchSlop;
    /**
     * Starts true, so a new layer has no frame until it is tapped.
     */
    private boolean controlItemsHidden = true;
    private float downX;
    private float downY;
    private boolean dragged;

    public EditableTextView(Context context, TextEditListener textEditListener) {
        super(context);
        this.textEditListener = textEditListener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.framePaint.setColor(Color.WHITE);
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Hides or shows the frame that marks the layer being edited. */
    public void setControlItemsHidden(boolean hidden) {
        this.controlItemsHidden = hidden;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.controlItemsHidden) {
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), this.framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger;
                // view-relative x and y would shift with each translation.
                this.downX = event.getRawX();
                this.downY = event.getRawY();
                this.dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - this.downX;
                float dy = event.getRawY() - this.downY;
                // Once dragging has begun, the slop is not checked again. Example with a slop of
                // 16 px: a 10 px move does nothing, and a later 20 px move starts the drag and
                // moves the view by the full 20 px.
                if (this.dragged || Math.hypot(dx, dy) > this.touchSlop) {
                    this.dragged = true;
                    this.setTranslationX(this.getTranslationX() + dx);
                    this.setTranslationY(this.getTranslationY() + dy);
                    // Resetting the reference makes each later move add only its own step.
                    this.downX = event.getRawX();
                    this.downY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_CANCEL falls to the default branch, so a cancelled gesture is never taken
                // as a tap.
                if (!this.dragged) {
                    this.setControlItemsHidden(false);
                    this.performClick();
                    this.textEditListener.onEdit();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
