/*
 * Checks how the editor opens and closes. Started with a path to a green PNG, it should show the
 * bg1 background and a cut-out sticker that is active, in edit mode and the opacity target.
 * Started with an empty path, it should hold only the canvas's single base child and have no
 * active sticker. The back button and the back key should both finish the activity without
 * creating the app folder on storage.
 */
package dalnotro.blendmecollage;

import static org.junit.Assert.*;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sevenstar.blendmecollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import dalnotro.blendmecollage.Activity.ImageEditingActivity;
import dalnotro.blendmecollage.constants.AppConstants;
import dalnotro.blendmecollage.sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStartTest extends EditorTestSupport {
    @Test
    public void opensWithBackgroundAndCutOutAsSelectedSticker() throws Exception {
        File cutout = writePng(storage("cut.png"), 40, 30, 0xFF00FF00);
        start(cutout.getPath());
        FrameLayout canvas = view(activity, R.id.fl_Main_Container);
        ImageView background = view(activity, R.id.iv_Background);
        int bg1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg1).getPixel(0, 0);
        // Compares top-left pixels as a fingerprint that the shown bitmap is bg1.
        assertEquals(bg1, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0));
        // Child 0 is the canvas's base child, so the cut-out sticker is child 1.
        StickerView sticker = (StickerView) canvas.getChildAt(1);
        assertSame(ImageEditingActivity.activeSticker, sticker);
        assertTrue(inEdit(sticker));
        assertEquals(ImageEditingActivity.opacityTargetId, sticker.getId());
    }

    @Test
    public void opensEmptyWithoutCutOut() {
        start("");
        assertEquals(1, ((FrameLayout) view(activity, R.id.fl_Main_Container)).getChildCount());
        assertNull(ImageEditingActivity.activeSticker);
    }

    @Test
    public void backButtonAndBackKeyCloseWithoutSaving() {
        start("");
        view(activity, R.id.icBack).performClick();
        assertTrue(activity.isFinishing());
        // No app folder on storage means nothing was saved.
        assertFalse(storage(AppConstants.FOLDER_NAME).exists());

        // A fresh editor is started for the back-key check, because the first one is already
        // finishing.
        start("");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(storage(AppConstants.FOLDER_NAME).exists());
    }
}
