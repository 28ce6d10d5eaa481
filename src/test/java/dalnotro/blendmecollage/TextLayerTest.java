/*
 * Tests the text tool. A dialog with an EditText, a size bar, an alignment button and a done
 * control creates EditableTextView layers on the editor canvas. A tapped layer can then be
 * restyled, flipped, raised, edited or deleted from the bottom bar. addText drives the dialog and
 * returns the newest canvas child, and icSave hides the bottom bar and shows the footer. Selection
 * is read from ImageEditingActivity's static selectedId and selectedText.
 */
package dalnotro.blendmecollage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;

import com.sevenstar.blendmecollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dalnotro.blendmecollage.Activity.ImageEditingActivity;
import dalnotro.blendmecollage.View.HorizontalListView;
import dalnotro.blendmecollage.text.widget.EditableTextView;

/**
 * No graphics mode is set, because these tests check only view state and never read pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class TextLayerTest extends EditorTestSupport {
    private Dialog textDialog() {
        // Returns the most recently created dialog, so after iv_edit it is the newly opened edit
        // dialog.
        return ShadowDialog.getLatestDialog();
    }

    private EditableTextView addText(String text) {
        view(activity, R.id.ll_Text).performClick();
        idle();
        Dialog dialog = textDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.findViewById(R.id.ll_donedialog).performClick();
        idle();
        FrameLayout canvas = view(activity, R.id.fl_Main_Container);
        // The new layer is expected to be the last child of the canvas.
        return (EditableTextView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    private void tap(View layer) {
        // (5,5) is in the layer's own coordinates, near its top-left corner, because the touch is
        // dispatched to the layer itself.
        touch(layer, 5, 5, 5, 5);
    }

    @Test
    public void doneAddsTextLayerAndSaveThenActsAsDone() {
        start("");
        view(activity, R.id.ll_Text).performClick();
        idle();
        Dialog dialog = textDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Hello");
        ((SeekBar) dialog.findViewById(R.id.seek_text_size)).setProgress(10);
        dialog.findViewById(R.id.ll_donedialog).performClick();
        idle();
        FrameLayout canvas = view(activity, R.id.fl_Main_Container);
        assertEquals(2, canvas.getChildCount());
        EditableTextView layer = (EditableTextView) canvas.getChildAt(1);
        assertEquals("Hello", layer.getText().toString());
        assertEquals(16f, layer.getTextSize(), 0.01f);
        // The first layer gets id 0, the value selectedId reports when it is tapped.
        assertEquals(0, layer.getId());
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, view(activity, R.id.ll_bottom).getVisibility());

        // Save hides the bottom bar and shows the footer, but in this state starts no other
        // activity.
        view(activity, R.id.icSave).performClick();
        assertEquals(View.VISIBLE, view(activity, R.id.footer).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.ll_bottom).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyTextShowsToastAndEnterActsAsDone() {
        start("");
        view(activity, R.id.ll_Text).performClick();
        Dialog dialog = textDialog();
        // Done with an empty field shows a toast, keeps the dialog open and adds no layer.
        dialog.findViewById(R.id.ll_donedialog).performClick();
        assertEquals("add text first", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((FrameLayout) view(activity, R.id.fl_Main_Container)).getChildCount());
        assertTrue(dialog.isShowing());

        EditText field = dialog.findViewById(R.id.edittext);
        field.setText("Hi");
        // Enter on the field acts as done; a single ACTION_DOWN is enough to add the layer.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(2, ((FrameLayout) view(activity, R.id.fl_Main_Container)).getChildCount());
    }

    @Test
    public void alignButtonCyclesCentreRightLeft() {
        start("");
        view(activity, R.id.ll_Text).performClick();
        Dialog dialog = textDialog();
        EditText field = dialog.findViewById(R.id.edittext);
        View align = dialog.findViewById(R.id.iv_align);
        // Only the horizontal gravity bits are compared; the cycle starts at centre, then goes
        // right, left and back to centre.
        assertEquals(Gravity.CENTER_HORIZONTAL, field.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        align.performClick();
        assertEquals(Gravity.RIGHT, field.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        align.performClick();
        assertEquals(Gravity.LEFT, field.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        align.performClick();
        assertEquals(Gravity.CENTER_HORIZONTAL, field.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void tappedLayerIsSelectedAndRestyled() {
        start("");
        EditableTextView first = addText("One");
        EditableTextView second = addText("Two");
        // Save comes first, so the tap below is what brings the bottom bar back and hides the
        // footer.
        view(activity, R.id.icSave).performClick();
        tap(first);
        assertEquals(0, ImageEditingActivity.selectedId);
        assertEquals(View.VISIBLE, view(activity, R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.footer).getVisibility());

        HorizontalListView swatches = view(activity, R.id.text_picker);
        int c3 = activity.getResources().getInteger(R.integer.c3);
        view(activity, R.id.iv_text_color).performClick();
        assertEquals(View.VISIBLE, swatches.getVisibility());
        // Position 1 is expected to hold colour c3, and only the selected layer takes it.
        swatches.performItemClick(null, 1, 1);
        assertEquals(c3, first.getCurrentTextColor());
        assertNotEquals(c3, second.getCurrentTextColor());
        // A second click on the same swatch is expected to open an AlertDialog.
        swatches.performItemClick(null, 1, 1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        int c4 = activity.getResources().getInteger(R.integer.c4);
        view(activity, R.id.iv_text_bg).performClick();
        // In background mode, position 4 is expected to be c4, applied as a ColorDrawable
        // background.
        swatches.performItemClick(null, 4, 4);
        assertEquals(c4, ((ColorDrawable) first.getBackground()).getColor());

        Typeface before = first.getTypeface();
        view(activity, R.id.iv_font).performClick();
        assertEquals(View.VISIBLE, view(activity, R.id.hlv_font).getVisibility());
        ((HorizontalListView) view(activity, R.id.hlv_font)).performItemClick(null, 3, 3);
        Typeface fromList = first.getTypeface();
        assertNotSame(before, fromList);
        GridView grid = view(activity, R.id.gv_font2);
        grid.performItemClick(null, 5, 5);
        assertNotSame(fromList, first.getTypeface());
        // Advances the main looper clock 300 ms so delayed work runs, after which the font grid
        // should be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void layerToolsFlipFrontEditAndDelete() {
        start("");
        EditableTextView first = addText("One");
        EditableTextView second = addText("Two");
        view(activity, R.id.icSave).performClick();
        tap(first);
        FrameLayout canvas = view(activity, R.id.fl_Main_Container);

        // Each flip toggles the sign of scaleY or scaleX between -1 and 1; a horizontal flip
        // leaves rotation at 0.
        view(activity, R.id.iv_flip_vert).performClick();
        assertEquals(-1f, first.getScaleY(), 0f);
        view(activity, R.id.iv_flip_vert).performClick();
        assertEquals(1f, first.getScaleY(), 0f);
        view(activity, R.id.iv_flip_hori).performClick();
        assertEquals(-1f, first.getScaleX(), 0f);
        assertEquals(0f, first.getRotation(), 0f);
        view(activity, R.id.iv_flip_hori).performClick();
        assertEquals(1f, first.getScaleX(), 0f);

        // Bring-to-front makes the layer the canvas's last child, drawn above the others.
        view(activity, R.id.iv_front).performClick();
        assertSame(first, canvas.getChildAt(canvas.getChildCount() - 1));

        // Edit reopens the dialog pre-filled with the selected layer's text; done then rewrites
        // only that layer and selectedText.
        view(activity, R.id.iv_edit).performClick();
        EditText field = textDialog().findViewById(R.id.edittext);
        assertEquals("One", field.getText().toString());
        field.setText("Uno");
        textDialog().findViewById(R.id.ll_donedialog).performClick();
        assertEquals("Uno", first.getText().toString());
        assertEquals("Two", second.getText().toString());
        assertEquals("Uno", ImageEditingActivity.selectedText);

        // Delete removes the selected layer, and the footer shows again.
        view(activity, R.id.btndelete).performClick();
        assertEquals(-1, canvas.indexOfChild(first));
        assertEquals(View.VISIBLE, view(activity, R.id.footer).getVisibility());
    }
}
