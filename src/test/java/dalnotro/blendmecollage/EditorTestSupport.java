/*
 * Shared harness for the editor tests. start builds ImageEditingActivity through Robolectric with
 * a CroppedImagePath extra, and the After hook tears the last one down again. Helpers write
 * single-colour PNGs to emulated external storage, find views, replay touch gestures, render one
 * view to a bitmap and read a StickerView's private inEdit flag. Tests must call start first,
 * since activity is null until then. start and touch both end with idle, so posted work has run
 * before the next assertion.
 */
package dalnotro.blendmecollage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import dalnotro.blendmecollage.Activity.ImageEditingActivity;
import dalnotro.blendmecollage.sticker.StickerView;

/** Starts the editor as its host does, and drives it by touch. */
public abstract class EditorTestSupport {
    /**
     * Set by start; null until a test calls it, and replaced on each further start.
     */
    protected ImageEditingActivity activity;
    /**
     * Holds only the most recently started editor, which is the one the After hook drives through
     * pause, stop and destroy.
     */
    private ActivityController<ImageEditingActivity> controller;

    @After
    public void destroyEditor() {
        // Destroying releases the editor's static canvas state, as leaving the screen does.
        if (this.controller != null) {
            this.controller.pause().stop().destroy();
        }
    }

    protected ImageEditingActivity start(String croppedImagePath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditingActivity.class);
        intent.putExtra("CroppedImagePath", croppedImagePath);
        // setup runs create, start, postCreate, resume and visible, so the layout is attached and
        // measured by the time start returns.
        this.controller = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup();
        this.activity = this.controller.get();
        // Flushes work posted during start-up, so tests see the editor's settled state.
        idle();
        return this.activity;
    }

    protected static void idle() {
        // Runs every task currently queued on the main looper, which Robolectric's paused looper
        // does not run on its own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a w×h PNG filled with one colour. */
    protected static File writePng(File file, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return writePng(file, bitmap);
    }

    protected static File writePng(File file, Bitmap bitmap) throws Exception {
        // Creates any missing folders, such as CutPics; its result is ignored, so a folder that
        // already exists is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored and colours read back
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static File storage(String relative) {
        return new File(Environment.getExternalStorageDirectory(), relative);
    }

    protected static <T extends View> T view(android.app.Activity activity, int id) {
        // The generic return saves casts at call sites; a wrong type fails with ClassCastException
        // in the caller, and an id absent from the layout gives null.
        return activity.findViewById(id);
    }

    /** Sends a touch gesture through the view's parent, as the screen would: down, moves, up. */
    protected static void touch(View target, float... xy) {
        // All events share one down time, which makes them a single gesture.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last UP and all others MOVE; with only one pair the
            // gesture is a DOWN with no UP, and an odd count of values throws at xy[i + 1].
            int action = i == 0 ? MotionEvent.ACTION_DOWN : (i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
            // Event times step 20 ms per point because i grows by 2, e.g. 0, 20 and 40 ms for
            // three points; the meta state is 0.
            MotionEvent event = MotionEvent.obtain(t, t + i * 10L, action, xy[i], xy[i + 1], 0);
            // Dispatched to the given view itself, which routes the event on to its children.
            target.dispatchTouchEvent(event);
            // Returns the event to MotionEvent's pool once it has been dispatched.
            event.recycle();
        }
        idle();
    }

    protected static Bitmap draw(View view) {
        // Sized to the view's current layout, so the view must already be laid out; a width or
        // height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws only this view, without its siblings, so pixels outside its content read as 0
        // (transparent).
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected static boolean inEdit(StickerView sticker) throws Exception {
        // Reads a private field by reflection, so renaming inEdit in StickerView makes this throw
        // NoSuchFieldException.
        Field field = StickerView.class.getDeclaredField("inEdit");
        field.setAccessible(true);
        return field.getBoolean(sticker);
    }
}
