/*
 * Drives the editor's background and cut-out pickers by touch and checks what the canvas then
 * shows. Each test opens a fresh editor through EditorTestSupport and taps the horizontal
 * background list at an x offset that lands on one 64-pixel item. It then compares the top-left
 * pixel of the shown bitmap with the same pixel decoded from the expected drawable. The gallery
 * test registers a one-row MediaProvider whose static path answers every query, so a content Uri
 * resolves to a PNG written beforehand. The cut-out test fills the CutPics folder with files of
 * several sizes and types, then checks which ones the list offers and that a tap adds a selected
 * sticker.
 */
package dalnotro.blendmecollage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sevenstar.blendmecollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import dalnotro.blendmecollage.Activity.ImageEditingActivity;
import dalnotro.blendmecollage.adapter.ImageItemAdapter;
import dalnotro.blendmecollage.constants.AppConstants;
import dalnotro.blendmecollage.sticker.StickerView;

/**
 * Native graphics mode makes bitmaps decode, draw and report real pixel values, which every pixel
 * assertion here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundCutoutTest extends EditorTestSupport {
    /** The host's media provider, which answers a picked Uri with its file's "_data" path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself, so a test can only reach
         * it this way; it keeps its value across tests until it is reassigned.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row with a single _data column, whatever the Uri, projection or
            // selection; while path is unset that row holds null.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ImageView background() {
        return view(activity, R.id.iv_Background);
    }

    private int shownPixel() {
        // Assumes the background view holds a BitmapDrawable and throws ClassCastException
        // otherwise; only pixel (0,0) is read, as a cheap fingerprint of which image is shown.
        return ((BitmapDrawable) background().getDrawable()).getBitmap().getPixel(0, 0);
    }

    private int resourcePixel(int drawable) {
        // Decodes the resource afresh and reads its top-left pixel, so the result can be compared
        // directly with shownPixel.
        return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(0, 0);
    }

    /** Opens the background list, whose 64-pixel items start with colour, gallery, bg1, bg2, bg3. */
    private View openBackgrounds() {
        // An empty path starts the editor with no cut-out sticker on the canvas.
        start("");
        view(activity, R.id.ll_Background).performClick();
        // Runs posted main-thread work so the list is laid out before its visibility is checked
        // and before touches depend on its item positions.
        idle();
        View list = view(activity, R.id.hlv_Background);
        assertEquals(View.VISIBLE, list.getVisibility());
        return list;
    }

    @Test
    public void presetShowsItsImageAndIsMarkedSelected() {
        View list = openBackgrounds();
        // x=280 lies in the fifth 64-pixel item (280/64 = 4.4, index 4), which is bg3; a down and
        // an up at the same point make a tap.
        touch(list, 280, 30, 280, 30);
        assertEquals(resourcePixel(R.drawable.bg3), shownPixel());
        // Child 4 is the tapped item because the list has not scrolled, so child index equals item
        // position.
        ImageView item = (ImageView) ((android.view.ViewGroup) list).getChildAt(4);
        assertEquals(ImageItemAdapter.SELECTED_COLOR, ((ColorDrawable) item.getBackground()).getColor());
    }

    @Test
    public void listDraggedSidewaysReportsTheItemUnderATap() {
        View list = openBackgrounds();
        // Down at 300, moves to 250 then 100, up at 100: the list is dragged 200 pixels left, so
        // the tap at x=30 lands on content offset 230, which is item 3 (230/64 = 3.6), bg2.
        touch(list, 300, 30, 250, 30, 100, 30, 100, 30);
        touch(list, 30, 30, 30, 30);
        assertEquals(resourcePixel(R.drawable.bg2), shownPixel());
    }

    @Test
    public void colourPickerOkSetsTouchedColourAndClearsImage() {
        View list = openBackgrounds();
        // x=10 is item 0, the colour entry, which is expected to open a colour dialog.
        touch(list, 10, 30, 10, 30);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The swatch is found by its tag, which must equal the boxed Integer 0xFFFF0000, because
        // findViewWithTag compares tags with equals.
        dialog.getWindow().getDecorView().findViewWithTag(0xFFFF0000).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xFFFF0000, ((ColorDrawable) background().getBackground()).getColor());
        // The drawable must still be a BitmapDrawable but carry no bitmap, so only the background
        // colour shows through.
        assertNull(((BitmapDrawable) background().getDrawable()).getBitmap());
    }

    @Test
    public void galleryResultShowsPickedImage() throws Exception {
        // The path is set before the provider is registered and before any pick, because query
        // reads it on every call.
        MediaProvider.path = writePng(storage("picked.png"), 30, 20, 0xFF123456).getPath();
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        View list = openBackgrounds();
        // x=100 is item 1, the gallery entry, which is expected to start a pick activity for
        // result with request code 11.
        touch(list, 100, 30, 100, 30);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(11, pick.requestCode);
        int before = shownPixel();
        // A Uri whose authority has no registered provider must leave the shown image unchanged
        // rather than crash the activity.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://no.provider/images/1")));
        assertEquals(before, shownPixel());
        // The registered authority resolves through MediaProvider to the PNG, whose single colour
        // then fills pixel (0,0).
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media.test/images/1")));
        assertEquals(0xFF123456, shownPixel());
    }

    /** A PNG over 1 KiB: a row of noise above a body of one colour. */
    private static File writeCutOut(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Seed 1 yields the same noise, and so the same file size, on every run.
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) {
            // nextInt(0xFFFFFF) gives 0 to 0xFFFFFE; OR-ing in 0xFF000000 makes every noise pixel
            // opaque.
            bitmap.setPixel(x, 0, 0xFF000000 | random.nextInt(0xFFFFFF));
        }
        File file = writePng(storage(AppConstants.FOLDER_NAME + "/CutPics/" + name), bitmap);
        // Guards the premise of the test: if compression ever brought the file under 1 KiB, the
        // expected item count would no longer mean the same thing.
        assertTrue(file.length() > 1024);
        return file;
    }

    @Test
    public void cutOutListShowsLargeImagesAndAddsTappedOneSelected() throws Exception {
        writeCutOut("red.png", 0xFFFF0000);
        writeCutOut("blue.png", 0xFF0000FF);
        // A 4×4 single-colour PNG compresses far below 1 KiB, and the gif is 2048 zero bytes, over
        // 1 KiB but not a valid image; neither is expected in the list.
        writePng(storage(AppConstants.FOLDER_NAME + "/CutPics/tiny.png"), 4, 4, 0xFF00FF00);
        byte[] gif = new byte[2048];
        try (FileOutputStream out = new FileOutputStream(storage(AppConstants.FOLDER_NAME + "/CutPics/anim.gif"))) {
            out.write(gif);
        }
        start("");
        view(activity, R.id.ll_Cutouts).performClick();
        idle();
        RecyclerView list = view(activity, R.id.hlv_Cropped_Image);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Only red.png and blue.png are counted.
        assertEquals(2, list.getAdapter().getItemCount());

        // Child 1 is the second listed file; the test does not fix the listing order, so it may be
        // either file.
        list.getChildAt(1).performClick();
        idle();
        FrameLayout canvas = view(activity, R.id.fl_Main_Container);
        // The canvas had one child before the tap, and the sticker is added after it.
        assertEquals(2, canvas.getChildCount());
        StickerView sticker = (StickerView) canvas.getChildAt(1);
        assertSame(ImageEditingActivity.activeSticker, sticker);
        assertTrue(inEdit(sticker));
        assertEquals(ImageEditingActivity.opacityTargetId, sticker.getId());
        int centre = draw(sticker).getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2);
        // Either colour is accepted because the listing order decides which file is child 1.
        assertTrue(centre == 0xFFFF0000 || centre == 0xFF0000FF);
    }
}
