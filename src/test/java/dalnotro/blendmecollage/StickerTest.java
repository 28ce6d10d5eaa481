/*
 * Exercises cut-out and catalogue stickers on the editor canvas by rendering each StickerView on
 * its own and sampling pixels at computed canvas coordinates. startWithCutOut places a 40×30 green
 * sticker whose top-left corner acts as a delete handle and whose bottom-right corner acts as a
 * scale handle. Tests tap, drag and scale it, and add a second blue one through
 * addStickerFromPath. Selection is checked through ImageEditingActivity's static activeSticker,
 * opacityTargetId, opacityItems and stickerViews, together with each sticker's inEdit flag.
 */
package dalnotro.blendmecollage;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;

import com.sevenstar.blendmecollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import dalnotro.blendmecollage.Activity.ImageEditingActivity;
import dalnotro.blendmecollage.sticker.StickerView;

/**
 * Native graphics mode is needed for the drawn pixels that the assertions sample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest extends EditorTestSupport {
    private static final int GREEN = 0xFF00FF00;
    private static final int BLUE = 0xFF0000FF;

    private FrameLayout canvas() {
        return view(activity, R.id.fl_Main_Container);
    }

    /** Starts the editor with a 40×30 green cut-out, centred on the 320×358 canvas at (140,164). */
    private StickerView startWithCutOut() throws Exception {
        // A 40×30 image centred on 320×358 sits at ((320-40)/2, (358-30)/2) = (140,164), with its
        // centre at (160,179).
        start(writePng(storage("green.png"), 40, 30, GREEN).getPath());
        // Child 0 is the canvas's base child, so the cut-out is child 1.
        return (StickerView) canvas().getChildAt(1);
    }

    @Test
    public void catalogueAddsChosenStickerSelectedAndBackCloses() throws Exception {
        start("");
        view(activity, R.id.ll_Sticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing through back must add nothing, so the canvas keeps its single child.
        dialog.findViewById(R.id.icBack).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, canvas().getChildCount());

        view(activity, R.id.ll_Sticker).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Switches the grid to the third catalogue, whose 24 items are checked next.
        dialog.findViewById(R.id.sticker_3).performClick();
        GridView grid = dialog.findViewById(R.id.grid_sticker_item);
        assertEquals(24, grid.getAdapter().getCount());
        // Position 2, the third cell, is expected to be emoji_003, and choosing it closes the
        // dialog.
        grid.performItemClick(null, 2, 2);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, canvas().getChildCount());
        StickerView sticker = (StickerView) canvas().getChildAt(1);
        assertSame(ImageEditingActivity.activeSticker, sticker);
        assertTrue(inEdit(sticker));
        Bitmap emoji = BitmapFactory.decodeResource(activity.getResources(), R.drawable.emoji_003);
        int w = canvas().getWidth();
        int h = canvas().getHeight();
        // The new sticker is centred, so the emoji's middle pixel must appear at the canvas
        // middle.
        assertEquals(emoji.getPixel(emoji.getWidth() / 2, emoji.getHeight() / 2), draw(sticker).getPixel(w / 2, h / 2));
    }

    @Test
    public void opacityBarRedrawsNewestCutOutOnly() throws Exception {
        StickerView older = startWithCutOut();
        // Adds a second cut-out, which takes over as the opacity target from the first.
        ImageEditingActivity.addStickerFromPath(writePng(storage("blue.png"), 40, 30, BLUE).getPath(), activity);
        idle();
        StickerView newer = (StickerView) canvas().getChildAt(2);
        assertEquals(ImageEditingActivity.opacityTargetId, newer.getId());

        view(activity, R.id.ll_Opacity).performClick();
        SeekBar bar = view(activity, R.id.seek_Opacity);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Progress 128 is expected to set alpha 128 on the target sticker only.
        bar.setProgress(128);
        idle();
        int pixel = draw(newer).getPixel(160, 179);
        // Allows ±2 for rounding of the alpha.
        assertEquals(128, Color.alpha(pixel), 2);
        // getPixel returns unpremultiplied colour, so blue stays 255 at half alpha.
        assertEquals(255, Color.blue(pixel));
        // opacityItems holds one entry per cut-out in the order they were added: index 1 is the
        // newer sticker, index 0 the older.
        assertEquals(128, ImageEditingActivity.opacityItems.get(1).getAlpha());
        assertEquals(GREEN, draw(older).getPixel(160, 179));
        assertEquals(255, ImageEditingActivity.opacityItems.get(0).getAlpha());
    }

    @Test
    public void deleteHandleRemovesSticker() throws Exception {
        StickerView sticker = startWithCutOut();
        // (141,165) is just inside the top-left corner (140,164), where the delete handle sits; a
        // tap there must remove the sticker from both the canvas and stickerViews.
        touch(canvas(), 141, 165, 141, 165);
        assertEquals(-1, canvas().indexOfChild(sticker));
        assertFalse(ImageEditingActivity.stickerViews.contains(sticker));
    }

    @Test
    public void dragMovesAndScaleHandleScalesAboutCentre() throws Exception {
        StickerView sticker = startWithCutOut();
        // Dragging from the centre by (+20,+20) moves the sticker to left 160, top 184, right 200,
        // bottom 214.
        touch(canvas(), 160, 179, 170, 189, 180, 199, 180, 199);
        Bitmap moved = draw(sticker);
        // (170,200) lies inside the moved sticker, while (142,192) was inside the old area and
        // must now be transparent.
        assertEquals(GREEN, moved.getPixel(170, 200));
        assertEquals(0, moved.getPixel(142, 192));

        // The scale handle sits at the bottom-right corner, now (200,214); the centre is (180,199).
        touch(canvas(), 200, 214, 210, 221.5f, 220, 229, 220, 229);
        // Dragging the handle from (200,214) to (220,229) doubles its offset from the centre, from
        // (20,15) to (40,30), so the sticker scales by 2 to 80×60: left 140, top 169, right 220,
        // bottom 229; the middle point (210,221.5) is the 1.5× step.
        Bitmap scaled = draw(sticker);
        assertEquals(GREEN, scaled.getPixel(150, 195));
        // (150,195) falls inside the scaled sticker, and x=130 is left of its left edge at 140.
        assertEquals(0, scaled.getPixel(130, 199));
    }

    @Test
    public void tapSelectsOneStickerAndEmptyCanvasDeselects() throws Exception {
        StickerView first = startWithCutOut();
        ImageEditingActivity.addStickerFromPath(writePng(storage("blue.png"), 40, 30, BLUE).getPath(), activity);
        idle();
        StickerView second = (StickerView) canvas().getChildAt(2);
        // A down on the overlapping centre picks the top, newer sticker and drags it up by 79,
        // after which only the first sticker covers (160,179).
        touch(canvas(), 160, 179, 160, 100, 160, 100);
        assertTrue(inEdit(second));
        assertFalse(inEdit(first));

        // A tap at the centre now hits only the first sticker, which becomes active while the
        // second leaves edit mode.
        touch(canvas(), 160, 179, 160, 179);
        assertSame(first, ImageEditingActivity.activeSticker);
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));

        // (10,10) is outside both stickers, so both are deselected.
        touch(canvas(), 10, 10, 10, 10);
        assertFalse(inEdit(first));
        assertFalse(inEdit(second));
    }
}
