/*
 * Keeps one Matrix that maps bitmap pixels to view coordinates; drawing, the frame, the handle
 * positions and hit tests all read it, and touches change it. ACTION_DOWN picks a mode from what
 * is under the finger, each ACTION_MOVE applies the change since the previous event to the matrix,
 * and ACTION_UP or ACTION_CANCEL ends it. setBitmap centres at once when the view has a size,
 * otherwise onSizeChanged does it later. setOperationListener must be called before the image can
 * be touched, since touches call the listener without a null check.
 */
package dalnotro.blendmecollage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker on the canvas. The view fills the canvas and draws its bitmap under its own
 * position, scale and rotation. While in edit it shows a frame with two handles: a delete handle
 * at the image's top-left corner, and one at its bottom-right corner that scales and rotates the
 * image about its centre when dragged. Dragging the image moves it. A touch that misses the image
 * and handles is not taken, so it reaches the view below.
 */
public class StickerView extends View {
    /**
     * In MODE_NONE, ACTION_MOVE only redraws; a down event sets one of the other two modes.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /** True while setBitmap waits for a size to centre the image in. */
    private boolean centrePending;
    private boolean inEdit;
    private OperationListener operationListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Serves both as the drawn handle radius and as the touch distance for hitting a handle: 16 dp
     * in pixels, e.g. 32 px at density 2.
     */
    private final float handleRadius;
    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        this.handleRadius = 16 * context.getResources().getDisplayMetrics().density;
        this.framePaint.setColor(Color.WHITE);
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        this.deletePaint.setColor(0xFFE53935);
        this.scalePaint.setColor(0xFF1E88E5);
    }

    public void setImageResource(int resId) {
        this.setBitmap(BitmapFactory.decodeResource(this.getResources(), resId));
    }

    /**
     * Shows a new image centred in the view, scaled down to fit where it is larger. Before the
     * view has a size, the centring waits for it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Set before the size check so that, when the view is not laid out yet, onSizeChanged
        // finds it and centres later.
        this.centrePending = true;
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            this.centre();
        }
        this.invalidate();
    }

    /**
     * Replaces the image in place, keeping its position, scale and rotation.
     */
    public void replaceBitmap(Bitmap bitmap) {
        // The matrix is kept, so the new bitmap's top-left corner lands where the old one was. A
        // bitmap of a different size covers a different area; one half as wide fills only the half
        // of the old frame along its edge from the top-left to the bottom-left corner.
        this.bitmap = bitmap;
        this.invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        this.invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private void centre() {
        // Scale is the smaller fit ratio capped at 1, so images are only shrunk. Example: 2160 by
        // 1000 px in a 1080 by 1920 view gives min(0.5, 1.92) = 0.5, a 1080 by 500 image, moved by
        // (0, 710) to sit in the middle.
        float scale = Math.min(1f, Math.min((float) this.getWidth() / this.bitmap.getWidth(), (float) this.getHeight() / this.bitmap.getHeight()));
        // setScale replaces the whole matrix, so any earlier move or rotation is dropped.
        this.matrix.setScale(scale, scale);
        this.matrix.postTranslate((this.getWidth() - this.bitmap.getWidth() * scale) / 2f, (this.getHeight() - this.bitmap.getHeight() * scale) / 2f);
        this.centrePending = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a pending centring runs; once centred, later size changes leave the sticker where
        // the user put it.
        if (this.centrePending && this.bitmap != null && w > 0 && h > 0) {
            this.centre();
        }
    }

    /** The image's corners on the view, clockwise from top-left, as x,y pairs. */
    private float[] corners() {
        float w = this.bitmap.getWidth();
        float h = this.bitmap.getHeight();
        // Pairs come in the order top-left, top-right, bottom-right, bottom-left, so indices 0,1
        // are the delete handle and 4,5 the scale-and-rotate handle.
        float[] points = {0, 0, w, 0, w, h, 0, h};
        this.matrix.mapPoints(points);
        return points;
    }

    /** The image's centre on the view. */
    private float[] centrePoint() {
        float[] point = {this.bitmap.getWidth() / 2f, this.bitmap.getHeight() / 2f};
        this.matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap == null) {
            return;
        }
        canvas.drawBitmap(this.bitmap, this.matrix, null);
        if (this.inEdit) {
            float[] c = this.corners();
            for (int i = 0; i < 4; i++) {
                // Wrapping to 0 closes the frame with the edge from bottom-left back to top-left.
                int next = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * next], c[2 * next + 1], this.framePaint);
            }
            canvas.drawCircle(c[0], c[1], this.handleRadius, this.deletePaint);
            canvas.drawCircle(c[4], c[5], this.handleRadius, this.scalePaint);
        }
    }

    private boolean isNear(float x, float y, float px, float py) {
        // Example with a radius of 32 px: a handle at (100, 100) and a touch at (120, 120) are
        // about 28.3 px apart, so the handle is hit.
        return Math.hypot(x - px, y - py) <= this.handleRadius;
    }

    /** Whether the point falls on the image, under its position, scale and rotation. */
    private boolean isOnImage(float x, float y) {
        // Mapping the touch back into bitmap pixels lets a plain rectangle test, edges included,
        // work at any rotation and scale.
        Matrix inverse = new Matrix();
        this.matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= this.bitmap.getWidth() && point[1] <= this.bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (this.bitmap == null) {
                    return false;
                }
                float[] c = this.corners();
                // The delete handle is tested first, so where it overlaps the scale handle or the
                // image, deleting wins; handles only count while in edit.
                if (this.inEdit && this.isNear(x, y, c[0], c[1])) {
                    this.operationListener.onDelete();
                    return true;
                }
                if (this.inEdit && this.isNear(x, y, c[4], c[5])) {
                    this.mode = MODE_SCALE_ROTATE;
                } else if (this.isOnImage(x, y)) {
                    if (!this.inEdit) {
                        this.operationListener.onSelect(this);
                    }
                    this.operationListener.onBringToTop(this);
                    this.mode = MODE_DRAG;
                } else {
                    // Returning false on the down event declines the whole gesture, so the parent
                    // offers it to views below this one.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mode == MODE_DRAG) {
                    // Moves by the change since the previous event, not since touch-down, because
                    // lastX and lastY are updated after every event.
                    this.matrix.postTranslate(x - this.lastX, y - this.lastY);
                } else if (this.mode == MODE_SCALE_ROTATE) {
                    // Scaling and rotating both pivot on the image centre, which therefore stays
                    // put. Example: centre (100, 100), last point (150, 100), new point (100,
                    // 200): the distance goes from 50 to 100, so the scale is 2, and the angle
                    // goes from 0 to 90 degrees, a 90 degree turn clockwise on screen since y
                    // grows downward.
                    float[] centre = this.centrePoint();
                    double before = Math.hypot(this.lastX - centre[0], this.lastY - centre[1]);
                    double after = Math.hypot(x - centre[0], y - centre[1]);
                    // Guards a zero distance: before = 0 would divide by zero, and after = 0 would
                    // scale to nothing and leave a matrix that isOnImage cannot invert.
                    if (before > 0 && after > 0) {
                        float scale = (float) (after / before);
                        this.matrix.postScale(scale, scale, centre[0], centre[1]);
                        double degrees = Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(this.lastY - centre[1], this.lastX - centre[0]));
                        this.matrix.postRotate((float) degrees, centre[0], centre[1]);
                    }
                }
                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.mode = MODE_NONE;
                break;
            default:
                break;
        }
        // Stored for the down event too, so the first move measures from where the finger landed.
        this.lastX = x;
        this.lastY = y;
        return true;
    }

    /**
     * Told when the delete handle is touched, when the image of a sticker not in edit is touched,
     * and when the image is touched at all.
     */
    public interface OperationListener {
        void onDelete();

        void onSelect(StickerView sticker);

        void onBringToTop(StickerView sticker);
    }
}
