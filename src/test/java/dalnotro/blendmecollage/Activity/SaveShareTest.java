/*
 * Runs the editor under Robolectric with native graphics, so bitmaps, PNG reading and JPEG writing
 * use real pixel code. The save helper clicks the save icon, calls idle and returns the next
 * activity started for a result, or null when none was. The tests cover numbered JPEG output, a
 * failed save, how the editor treats the share screen's result, cropping to visible pixels, and
 * ShareActivity on its own.
 */
package dalnotro.blendmecollage.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.sevenstar.blendmecollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dalnotro.blendmecollage.EditorTestSupport;
import dalnotro.blendmecollage.constants.AppConstants;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest extends EditorTestSupport {
    private ShadowActivity.IntentForResult save() {
        view(activity, R.id.icSave).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void saveWritesNumberedJpegOfCanvasAndOpensShareScreen() throws Exception {
        // Starts the editor with the path of a 40 by 30 PNG written to storage.
        start(writePng(storage("cut.png"), 40, 30, 0xFF00FF00).getPath());
        ShadowActivity.IntentForResult share = save();
        File first = storage(AppConstants.FOLDER_NAME + "/" + AppConstants.FILE_PREFIX + "1.jpeg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(first.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The JPEG's size must match the fl_Main_Container view, so the save captures that
        // container at its laid-out size.
        assertEquals(view(activity, R.id.fl_Main_Container).getWidth(), options.outWidth);
        assertEquals(view(activity, R.id.fl_Main_Container).getHeight(), options.outHeight);
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        // The editor must start the share screen with request code 111.
        assertEquals(111, share.requestCode);
        assertEquals(first.getPath(), share.intent.getStringExtra("finalImagePath"));

        File second = storage(AppConstants.FOLDER_NAME + "/" + AppConstants.FILE_PREFIX + "2.jpeg");
        // A second save in the same run writes number 2, so the counter moves on after each save.
        assertEquals(second.getPath(), save().intent.getStringExtra("finalImagePath"));
        assertTrue(second.length() > 0);
    }

    @Test
    public void failedSaveStaysInEditorAndSaysSo() throws Exception {
        start("");
        // A plain file where the save folder goes, so the JPEG cannot be written.
        File folder = storage(AppConstants.FOLDER_NAME);
        // The parent folders are made first so that createNewFile can succeed.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        // When writing fails, no share screen opens and a toast reports it.
        assertNull(save());
        assertEquals("could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareScreenResultClosesEditorOnlyWhenOk() {
        start("");
        ShadowActivity.IntentForResult share = save();
        // A cancelled result keeps the editor open; only RESULT_OK finishes it and passes
        // RESULT_OK on to its own caller.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cropKeepsOnlyTheBoundsOfVisiblePixels() {
        ImageEditingActivity editor = start("");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is fully transparent, so there is nothing to keep and
        // cropTransparent returns null.
        assertNull(editor.cropTransparent(bitmap));
        for (int x = 10; x <= 19; x++) {
            for (int y = 5; y <= 8; y++) {
                // Alpha 1, the faintest non-zero value, counts as visible; x 10 to 19 and y 5 to 8
                // inclusive give a 10 by 4 result.
                bitmap.setPixel(x, y, 0x01000000);
            }
        }
        Bitmap cropped = editor.cropTransparent(bitmap);
        assertEquals(10, cropped.getWidth());
        assertEquals(4, cropped.getHeight());
    }

    @Test
    public void shareScreenShowsImageSharesItAndReturnsOk() throws Exception {
        File saved = writePng(storage("saved.png"), 30, 20, 0xFF336699);
        Intent intent = new Intent().putExtra("finalImagePath", saved.getPath());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ImageView image = share.findViewById(R.id.iv_final);
        // Reading a pixel checks that the preview holds the decoded file itself, not just some
        // drawable.
        assertEquals(0xFF336699, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));

        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream must be the file URI of exactly the path passed in.
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.btn_done).performClick();
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }
}
