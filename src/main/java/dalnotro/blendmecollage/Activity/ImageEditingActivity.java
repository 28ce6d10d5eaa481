/*
 * Runs the collage editor. A FrameLayout holds a background image, bitmap stickers made from files
 * or bundled drawables, and text layers typed into a dialog. The bottom toolbar toggles panels for
 * saved cut-outs, backgrounds, opacity, stickers and text. Text tools act on the layer whose id is
 * in selectedId, and that id is also its index in textItems. Saving renders the container, trims
 * fully transparent borders and writes a numbered JPEG. It then starts the share screen and shows
 * a loaded interstitial. onCreate must run initViews before adding the incoming cut-out.
 */
package dalnotro.blendmecollage.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.sevenstar.blendmecollage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import dalnotro.blendmecollage.View.HorizontalListView;
import dalnotro.blendmecollage.View.PrefsHelper;
import dalnotro.blendmecollage.adapter.BackgroundAdapter;
import dalnotro.blendmecollage.adapter.CroppedImageAdapter;
import dalnotro.blendmecollage.adapter.StickerAdapter;
import dalnotro.blendmecollage.constants.AppConstants;
import dalnotro.blendmecollage.model.OpacityItem;
import dalnotro.blendmecollage.model.ThumbItem;
import dalnotro.blendmecollage.sticker.DeselectListener;
import dalnotro.blendmecollage.sticker.OverlayView;
import dalnotro.blendmecollage.sticker.StickerView;
import dalnotro.blendmecollage.text.adapter.ColorAdapter;
import dalnotro.blendmecollage.text.adapter.FontGridAdapter;
import dalnotro.blendmecollage.text.adapter.FontListAdapter;
import dalnotro.blendmecollage.text.model.ColorItem;
import dalnotro.blendmecollage.text.model.TextLayer;
import dalnotro.blendmecollage.text.widget.EditableTextView;
import dalnotro.blendmecollage.text.widget.listener.TextEditListener;

/**
 * Editing screen that stacks a background, cut-out stickers and text layers in one FrameLayout,
 * captured to a JPEG on save. Many fields are static so static helpers such as addStickerFromPath
 * can reach the container, seek bar and active sticker. They are assigned in initViews and released
 * in onDestroy.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Id given to the newest file-based sticker. addStickerFromPath draws it at random, makes it
     * non-negative and copies it into opacityTargetId.
     */
    private static int newStickerId;
    /**
     * The editing canvas. Every sticker and text layer is added here and saveAndShare renders it.
     * It is static so addStickerFromPath can add views without an instance, and it is null after
     * onDestroy.
     */
    public static FrameLayout container;
    /**
     * Sticker currently in edit mode. setActiveSticker and the onSelect callbacks swap it, and
     * they always turn the old one's edit mode off first.
     */
    public static StickerView activeSticker;
    /**
     * Overlay whose edit mode is cleared by deselectListener and by sticker selection. This class
     * only reads it and nulls it, so each use checks for null.
     */
    public static OverlayView activeOverlay;
    /**
     * Id of the selected text layer. Text ids are handed out from nextId starting at 0, so this is
     * also the index into textItems. container.findViewById(selectedId) returns the same layer's
     * view.
     */
    public static int selectedId;
    /**
     * Text of the selected layer. iv_edit uses it to prefill the entry field when it reopens the
     * dialog.
     */
    public static CharSequence selectedText;
    /**
     * Id of the sticker the opacity bar changes. addStickerFromPath sets it to the newest
     * file-based sticker.
     */
    public static int opacityTargetId;
    /**
     * Undimmed decode of the target sticker's file. Opacity is always applied to this copy, so
     * moving the bar from 50 back to 200 restores the image instead of dimming an already dimmed
     * one.
     */
    public static Bitmap sourceBitmap;
    /**
     * Shared seek bar for sticker opacity. Its progress goes straight to applyOpacity as the paint
     * alpha.
     */
    public static SeekBar opacitySeekBar;
    /**
     * Stickers in stacking order, with the last entry on top of the list. onDelete removes entries
     * and onBringToTop moves one to the end.
     */
    public static ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * One entry per file-based sticker, holding its id and its last alpha. The opacity listener
     * walks this list to find the target view.
     */
    public static ArrayList<OpacityItem> opacityItems = new ArrayList<>();
    /**
     * True while the text tools own the screen. The save icon then shows a done mark, and a save
     * click closes the text tools instead of saving.
     */
    private static boolean textEditMode = false;
    private ImageView backButton;
    private LinearLayout cutoutsButton;
    private CroppedImageAdapter croppedAdapter;
    private LinearLayout opacityButton;
    private RecyclerView croppedList;
    /**
     * Bitmap shown in backgroundView. Bundled or gallery images replace it. A picked color does
     * not replace it; the color only clears the view's image.
     */
    private Bitmap backgroundBitmap;
    private LinearLayout textButton;
    /**
     * Turns off edit mode on the active sticker and overlay, skipping either one when null. It
     * runs before saving, before a new resource sticker is added and when the canvas is tapped, so
     * the render is taken with edit mode off.
     */
    DeselectListener deselectListener = new DeselectListener() {
        @Override
        public void onDeselect() {
            if (ImageEditingActivity.activeSticker != null) {
                ImageEditingActivity.activeSticker.setInEdit(false);
            }

            if (ImageEditingActivity.activeOverlay != null) {
                ImageEditingActivity.activeOverlay.setInEdit(false);
            }

        }
    };
    private LinearLayout textDialogLayout;
    EditText editText;
    /**
     * Asset file names of the fonts. A tap on position n in the font list or grid loads
     * fontFiles[n] from the app assets.
     */
    String[] fontFiles = new String[]{"BLANCH_CONDENSED.otf", "MavenProLight-200.otf", "Sullivan-Regular.otf", "vevey.ttf", "font22.ttf", "4.ttf", "font26.ttf", "font27.ttf", "font30.ttf", "font31.otf", "font36.TTF", "font2.ttf", "3.ttf", "font9.ttf", "font12.ttf", "font16.TTF", "font20.ttf"};
    /**
     * Next text layer id. It starts at 0 and rises by one only after a new layer is added to
     * textItems, so it always equals textItems.size() and every issued id is a valid index.
     */
    int nextId = 0;
    /**
     * Text layers by id. Deleting a layer removes only its view, so entries never shift and later
     * ids still index correctly.
     */
    ArrayList<TextLayer> textItems = new ArrayList<>();
    /**
     * Last swatch color applied. The full picker opens with it as the initial color.
     */
    int selectedColor;
    ArrayList<ColorItem> colorItems = new ArrayList<>();
    /**
     * Swatch position tapped last. A second tap on this position, while a pending flag is set,
     * opens the full picker.
     */
    int colorIndex = 0;
    /**
     * Text view being created or updated by finishTextInput; the click listener is attached to it
     * at the end.
     */
    EditableTextView textSticker;
    /**
     * Tag of the action the Done control finishes, such as textdialogdone, fontdone, Colordone or
     * BgColordone. setDialogActions clears it when no tool is armed.
     */
    String pendingAction = "";
    /**
     * Tag the close control checks, such as textDialogclose, fontclose or Colorclose.
     */
    String closeAction = "";
    /**
     * Title shown in the text toolbar header, such as Text, Font, Color or Bg Color.
     */
    String dialogTitle = "";
    /**
     * Paths of saved cut-out images for the cut-outs panel. collectCroppedImages fills it, and the
     * adapter reads this same list.
     */
    private ArrayList<String> croppedPaths = new ArrayList<>();
    private LinearLayout backgroundButton;
    private LinearLayout stickerButton;
    /**
     * Background choices. Position 0 opens a color picker and 1 opens the gallery. From 2 on, each
     * item pairs a thumbnail with its full image.
     */
    private ArrayList<ThumbItem> backgroundThumbs;
    private BackgroundAdapter backgroundAdapter;
    private HorizontalListView backgroundList;
    private ImageView saveButton;
    private ImageView backgroundView;
    private RecyclerView.LayoutManager croppedLayoutManager;
    /**
     * Drawable ids behind the sticker grid. Each load method clears and refills it, and grid
     * positions index it.
     */
    private ArrayList<Integer> stickerResIds = new ArrayList<>();
    private StickerAdapter stickerAdapter;
    private GridView stickerGrid;
    /**
     * Path passed in as the CroppedImagePath extra. A non-empty path becomes the first sticker on
     * the canvas.
     */
    private String croppedImagePath;
    /**
     * Interstitial loaded in initAds, reloaded after each dismissal and shown after a successful
     * save.
     */
    private InterstitialAd interstitialAd;
    private LinearLayout bottomLayout;
    private SeekBar textSizeSeek;
    private TextView titleText;
    /**
     * Absolute path of the last JPEG written by saveImageToCache. saveAndShare hands it to the
     * share screen.
     */
    private String savedImagePath;
    /**
     * Dialog holding the text entry field. initTextDialog builds it once and showTextDialog
     * reshows it.
     */
    Dialog textDialog;
    /**
     * Text view that the color and font tools change. Tool handlers set it from textItems by
     * selectedId.
     */
    private EditableTextView currentTextSticker;
    private HorizontalListView textPicker;
    private ColorAdapter colorAdapter;
    /**
     * Id of the layer the bottom bars were last opened for. Compared with selectedId to decide
     * whether to show or hide them.
     */
    private int lastSelectedIndex;
    private FontListAdapter fontListAdapter;
    private FontGridAdapter fontGridAdapter;
    private HorizontalListView fontList;
    /**
     * Typeface last picked from the font list or grid.
     */
    private Typeface currentTypeface;
    private GridView fontGrid;
    /**
     * True while the swatch row sets text color. The text color and background color buttons each
     * set their own mode and clear the other.
     */
    private boolean colorPickMode = false;
    private LinearLayout drawerLayout;
    /**
     * True while the swatch row sets the selected layer's background color.
     */
    private boolean bgColorPickMode = false;
    private ImageView alignButton;
    /**
     * Alignment cycle state: 0 is left, 1 center, 2 right. It starts at center, matching the
     * gravity the entry field is given.
     */
    private int alignMode = 1;
    /**
     * True when the dialog updates the selected layer rather than creating a new one. iv_edit sets
     * it and iv_add_text clears it.
     */
    private boolean editingExistingText = false;
    /**
     * Set once a text color swatch is applied. While it is set, tapping the same swatch again
     * opens the full picker, which clears it.
     */
    private boolean colorPickPending = false;
    /**
     * Same role as colorPickPending, for the background color tool.
     */
    private boolean bgColorPickPending = false;
    private LinearLayout bottomLayout2;
    /**
     * Runs when a text layer asks to be edited. It clears sticker selection, enters text mode,
     * loads the selected layer's text and view, hides the footer and shows the bottom bars. Any
     * exception is caught and dropped, so a failed lookup stops the remaining steps without
     * crashing.
     */
    TextEditListener textEditListener = new TextEditListener() {
        @Override
        public void onEdit() {
            try {
                ImageEditingActivity.this.deselectListener.onDeselect();
                ImageEditingActivity.textEditMode = true;
                ImageEditingActivity.this.saveButton.setImageResource(R.drawable.ic_done_text);
                // selectedId must already name the layer being edited, since it indexes textItems
                // directly.
                ImageEditingActivity.selectedText = ImageEditingActivity.this.textItems.get(ImageEditingActivity.selectedId).getText();
                ImageEditingActivity.this.currentTextSticker = ImageEditingActivity.this.textItems.get(ImageEditingActivity.selectedId).getTextView();
                LinearLayout footer = (LinearLayout) ImageEditingActivity.this.findViewById(R.id.footer);
                footer.setVisibility(LinearLayout.GONE);
                // Bars are shown when hidden or when a different layer is now selected. For
                // example, with bottomHidden false, lastSelectedIndex 2 and selectedId 3, they
                // slide up again for layer 3.
                if (ImageEditingActivity.this.bottomHidden || ImageEditingActivity.selectedId != ImageEditingActivity.this.lastSelectedIndex) {
                    ImageEditingActivity.this.bottomHidden = false;
                    ImageEditingActivity.this.lastSelectedIndex = ImageEditingActivity.selectedId;
                    ImageEditingActivity.this.bottomLayout2.setVisibility(LinearLayout.VISIBLE);
                    ImageEditingActivity.this.bottomLayout.setVisibility(LinearLayout.VISIBLE);
                    ImageEditingActivity.this.bottomLayout.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_out));
                    ImageEditingActivity.this.bottomLayout2.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_out));
                }
                ImageEditingActivity.this.hideControlItems();
            } catch (Exception e) {
            }

        }
    };
    /**
     * Display names shown by the font list and grid, passed to both adapters with fontFiles.
     */
    ArrayList<String> fontNames;
    /**
     * False while the text is upside down. It is toggled by the iv_flip_vert handler.
     */
    private boolean upright = true;
    /**
     * True while the bottom text bars are hidden. onEdit, the save click in text mode and delete
     * update it together with the bars' visibility.
     */
    private boolean bottomHidden = true;
    private LinearLayout doneDialogButton;
    private LinearLayout closeDialogButton;
    /**
     * Toggle for the font grid. The drawer click and a grid pick flip it. When it becomes false,
     * the grid animates out and is set to GONE 300 ms later.
     */
    private boolean fontGridVisible = true;

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size by drawing it onto a canvas.
     * The view must be laid out, because a width or height of 0 makes Bitmap.createBitmap throw.
     */
    public Bitmap viewToBitmap(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * Back leaves without setting a result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Handles the top bar, the canvas and the bottom toolbar. Toolbar cases leave text mode and
     * hide text handles, then open their own panel and close the other two. So at most one of the
     * cut-out list, background list and opacity bar stays visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The static text mode flag outlives this activity, so back resets it along with the
            // icon.
            case R.id.icBack:
                textEditMode = false;
                saveButton.setImageResource(R.drawable.ic_save);
                finish();
                break;
            case R.id.icSave:
                // Outside text mode the save button renders and shares. Inside text mode the same
                // button closes the text tools.
                if (!textEditMode) {
                    this.deselectListener.onDeselect();
                    this.hideControlItems();
                    // Sticker and text handles are turned off first, so saveAndShare renders the
                    // canvas with edit mode off.
                    this.saveAndShare();
                } else {
                    findViewById(R.id.footer).setVisibility(LinearLayout.VISIBLE);

                    // Leaving text mode hides handles, restores the save icon and hides all four
                    // text panels before deciding on the bars.
                    hideControlItems();
                    textEditMode = false;
                    saveButton.setImageResource(R.drawable.ic_save);
                    textPicker.setVisibility(HorizontalListView.GONE);
                    fontList.setVisibility(HorizontalListView.GONE);
                    fontGrid.setVisibility(HorizontalListView.GONE);
                    textDialogLayout.setVisibility(LinearLayout.GONE);
                    drawerLayout.setVisibility(LinearLayout.GONE);
                    // Nothing more is done when the bars are already marked hidden and the
                    // selection has moved. In every other case they are hidden and marked so.
                    if (ImageEditingActivity.this.bottomHidden && selectedId != ImageEditingActivity.this.lastSelectedIndex) {
                        break;
                    }
                    ImageEditingActivity.this.bottomHidden = true;
                    bottomLayout.setVisibility(LinearLayout.GONE);
                    textPicker.setVisibility(HorizontalListView.GONE);
                    bottomLayout2.setVisibility(LinearLayout.GONE);
                }
                break;
            // A tap on empty canvas clears sticker selection and hides every text layer's handles.
            case R.id.fl_Main_Container:
                this.deselectListener.onDeselect();
                this.hideControlItems();
                break;
            case R.id.ll_Cutouts:
                textEditMode = false;
                saveButton.setImageResource(R.drawable.ic_save);
                this.deselectListener.onDeselect();
                this.hideControlItems();
                // The button toggles its own panel.
                if (this.croppedList.getVisibility() == View.VISIBLE) {
                    this.croppedList.setVisibility(RecyclerView.GONE);
                } else {
                    this.croppedList.setVisibility(RecyclerView.VISIBLE);
                }

                // The other two panels close, so only this one can be up.
                this.backgroundList.setVisibility(HorizontalListView.GONE);
                opacitySeekBar.setVisibility(SeekBar.GONE);
                break;
            case R.id.ll_Background:
                textEditMode = false;
                saveButton.setImageResource(R.drawable.ic_save);
                this.deselectListener.onDeselect();
                this.hideControlItems();
                if (this.backgroundList.getVisibility() == View.VISIBLE) {
                    this.backgroundList.setVisibility(HorizontalListView.GONE);
                } else {
                    this.backgroundList.setVisibility(HorizontalListView.VISIBLE);
                }

                this.croppedList.setVisibility(RecyclerView.GONE);
                opacitySeekBar.setVisibility(SeekBar.GONE);
                break;
            // Unlike the other tool buttons, this one does not call deselectListener, so sticker
            // edit mode stays as it is.
            case R.id.ll_Opacity:
                textEditMode = false;
                saveButton.setImageResource(R.drawable.ic_save);
                hideControlItems();
                if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                    opacitySeekBar.setVisibility(SeekBar.GONE);
                } else {
                    opacitySeekBar.setVisibility(SeekBar.VISIBLE);
                }

                this.backgroundList.setVisibility(HorizontalListView.GONE);
                this.croppedList.setVisibility(RecyclerView.GONE);
                break;
            case R.id.ll_Sticker:
                textEditMode = false;
                saveButton.setImageResource(R.drawable.ic_save);
                this.deselectListener.onDeselect();
                hideControlItems();
                // The sticker picker is a full-screen dialog, and the three panels are closed
                // behind it.
                this.showStickerDialog();
                this.backgroundList.setVisibility(HorizontalListView.GONE);
                this.croppedList.setVisibility(RecyclerView.GONE);
                opacitySeekBar.setVisibility(SeekBar.GONE);
                break;
            case R.id.ll_Text:
                textEditMode = false;
                saveButton.setImageResource(R.drawable.ic_save);
                this.deselectListener.onDeselect();
                this.hideControlItems();
                // An empty string opens the dialog for a new layer.
                this.showTextDialog("");
                this.backgroundList.setVisibility(HorizontalListView.GONE);
                this.croppedList.setVisibility(RecyclerView.GONE);
                opacitySeekBar.setVisibility(SeekBar.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Reads the cut-out path, starts the ad load, builds the views and then adds the cut-out. The
     * order matters: addStickerFromPath uses the static container and opacitySeekBar that
     * initViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_editing);
        this.croppedImagePath = this.getIntent().getStringExtra("CroppedImagePath");
        this.initAds();
        this.initViews();
        // An empty extra means no starting sticker.
        if (!this.croppedImagePath.equalsIgnoreCase("")) {
            addStickerFromPath(this.croppedImagePath, this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the static canvas state, so the next editor starts empty.
        stickerViews.clear();
        opacityItems.clear();
        container = null;
        activeSticker = null;
        activeOverlay = null;
        sourceBitmap = null;
        opacitySeekBar = null;
    }

    /**
     * Binds the top bar and canvas, shows bg1 as the starting background, then builds the three
     * panels and the text tools. container is set here before any sticker or text can be added.
     */
    private void initViews() {
        this.backButton = (ImageView) this.findViewById(R.id.icBack);
        this.backButton.setOnClickListener(this);
        this.saveButton = (ImageView) this.findViewById(R.id.icSave);
        this.saveButton.setOnClickListener(this);
        container = (FrameLayout) this.findViewById(R.id.fl_Main_Container);
        container.setOnClickListener(this);
        this.backgroundView = (ImageView) this.findViewById(R.id.iv_Background);
        // bg1 matches background position 2, which initBackgroundList marks as selected.
        this.backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg1);
        this.backgroundView.setImageBitmap(this.backgroundBitmap);
        this.initCroppedList();
        this.initBackgroundList();
        this.initOpacitySeek();
        this.cutoutsButton = (LinearLayout) this.findViewById(R.id.ll_Cutouts);
        this.cutoutsButton.setOnClickListener(this);
        this.backgroundButton = (LinearLayout) this.findViewById(R.id.ll_Background);
        this.backgroundButton.setOnClickListener(this);
        this.opacityButton = (LinearLayout) this.findViewById(R.id.ll_Opacity);
        this.opacityButton.setOnClickListener(this);
        this.stickerButton = (LinearLayout) this.findViewById(R.id.ll_Sticker);
        this.stickerButton.setOnClickListener(this);
        this.textButton = (LinearLayout) this.findViewById(R.id.ll_Text);
        this.textButton.setOnClickListener(this);
        this.initTextDialog();
    }

    /**
     * Binds the opacity bar. On each change the listener looks up every opacity entry's view by
     * id. It updates only the view whose id equals opacityTargetId, replacing its bitmap with
     * sourceBitmap drawn at the new alpha.
     */
    private void initOpacitySeek() {
        opacitySeekBar = (SeekBar) this.findViewById(R.id.seek_Opacity);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                for (int i = 0; i < ImageEditingActivity.opacityItems.size(); ++i) {
                    View view = ImageEditingActivity.container.findViewById(ImageEditingActivity.opacityItems.get(i).getId());
                    // Entries for deleted stickers resolve to null and fail the instanceof test,
                    // so they are skipped.
                    if (view instanceof StickerView && view.getId() == ImageEditingActivity.opacityTargetId) {
                        Log.i("EditingActivity", "onProgressChanged: on if ");
                        ((StickerView) view).replaceBitmap(ImageEditingActivity.this.applyOpacity(ImageEditingActivity.sourceBitmap, progress));
                        // The stored alpha follows the bar for the target sticker only.
                        ImageEditingActivity.opacityItems.get(i).setAlpha(progress);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Scans the cut-out folder first, so the adapter starts with the full path list.
     */
    private void initCroppedList() {
        this.loadCroppedImages();
        this.croppedList = (RecyclerView) this.findViewById(R.id.hlv_Cropped_Image);
        this.croppedList.setHasFixedSize(true);
        // Span count 1, horizontal, gives a single scrolling row.
        this.croppedLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        this.croppedList.setLayoutManager(this.croppedLayoutManager);
        // The adapter gets the same list object that loadCroppedImages fills.
        this.croppedAdapter = new CroppedImageAdapter(this, this.croppedPaths);
        this.croppedList.setAdapter(this.croppedAdapter);
    }

    /**
     * Rebuilds croppedPaths from the CutPics folder inside the app folder on external storage,
     * clearing old entries first.
     */
    private void loadCroppedImages() {
        this.croppedPaths.clear();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.FOLDER_NAME + "/" + "CutPics" + "/";
        File f = new File(path);
        this.collectCroppedImages(f);
    }

    /**
     * Walks listFiles from the last entry to the first. It keeps files larger than 1024 bytes
     * whose path contains .jpg, .png or .jpeg. The test is on the whole path and is
     * case-sensitive, so photo.PNG is left out, and a 900-byte photo.jpg is skipped too.
     */
    private void collectCroppedImages(File parentDir) {
        File[] files = parentDir.listFiles();
        if (files != null) {
            // Reverse order of the listing, which itself comes in no guaranteed order. A null
            // array means the folder is missing or unreadable, and the list stays empty.
            for (int i = files.length - 1; i >= 0; --i) {
                String path = files[i].toString();
                File imageFile = new File(path);
                Log.d(imageFile.length() + "", imageFile.length() + "");
                // 1024 bytes is the size floor; smaller files are only logged and are not listed.
                if (imageFile.length() > 1024L) {
                    if (imageFile.toString().contains(".jpg") || imageFile.toString().contains(".png") || imageFile.toString().contains(".jpeg")) {
                        this.croppedPaths.add(path);
                    }
                } else {
                    Log.i("Invalid Image", "Delete Image");
                }

                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }

    }

    /**
     * Builds the background choices and their adapter. A tap on 0 opens a color dialog and a tap
     * on 1 opens the gallery. Any later position decodes that item's full drawable into the
     * background.
     */
    private void initBackgroundList() {
        this.initBackgroundItems();
        this.backgroundAdapter = new BackgroundAdapter(this, this.backgroundThumbs);
        this.backgroundList = (HorizontalListView) this.findViewById(R.id.hlv_Background);
        this.backgroundList.setAdapter(this.backgroundAdapter);
        // Position 2 is bg1, the image initViews already shows.
        this.backgroundAdapter.setSelectedPosition(2);
        this.backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageEditingActivity.this.backgroundAdapter.setSelectedPosition(position);
                ImageEditingActivity.this.backgroundAdapter.notifyDataSetChanged();
                // The item is marked selected before the branch runs, even if the color or gallery
                // step is cancelled later.
                if (position == 0) {
                    ImageEditingActivity.this.pickBackgroundColor();
                } else if (position == 1) {
                    ImageEditingActivity.this.pickImageFromGallery();
                } else {
                    // getBackgroundRes gives the full image for the tapped thumbnail; decoding it
                    // replaces backgroundBitmap.
                    ImageEditingActivity.this.backgroundBitmap = BitmapFactory.decodeResource(ImageEditingActivity.this.getResources(), ImageEditingActivity.this.backgroundThumbs.get(position).getBackgroundRes());
                    ImageEditingActivity.this.backgroundView.setImageBitmap(ImageEditingActivity.this.backgroundBitmap);
                    // Clears a previously picked color behind the image.
                    ImageEditingActivity.this.backgroundView.setBackgroundColor(Color.TRANSPARENT);
                }

            }
        });
    }

    /**
     * Shows a color wheel dialog. On ok, the chosen color fills the background view and its image
     * is cleared so the color shows. Cancel changes nothing.
     */
    private void pickBackgroundColor() {
        // The live selection listener does nothing; only the ok button applies a color.
        ColorPickerDialogBuilder.with(this).setTitle("Choose color").wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
            }
        }).setPositiveButton("ok", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                ImageEditingActivity.this.backgroundView.setBackgroundColor(selectedColor);
                ImageEditingActivity.this.backgroundView.setImageBitmap(null);
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).build().show();
    }

    /**
     * Starts the system image picker with request code 11, which onActivityResult handles.
     */
    private void pickImageFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        this.startActivityForResult(galleryIntent, 11);
    }

    /**
     * Each item pairs a thumbnail with the drawable decoded on tap. The first two use one icon for
     * both, since they open the color and gallery actions rather than an image.
     */
    private void initBackgroundItems() {
        this.backgroundThumbs = new ArrayList<>();
        this.backgroundThumbs.add(new ThumbItem(R.drawable.ic_format_color, R.drawable.ic_format_color));
        this.backgroundThumbs.add(new ThumbItem(R.drawable.ic_gallery, R.drawable.ic_gallery));
        this.backgroundThumbs.add(new ThumbItem(R.drawable.thum_1, R.drawable.bg1));
        this.backgroundThumbs.add(new ThumbItem(R.drawable.thum_2, R.drawable.bg2));
        this.backgroundThumbs.add(new ThumbItem(R.drawable.thum_3, R.drawable.bg3));
        this.backgroundThumbs.add(new ThumbItem(R.drawable.thum_4, R.drawable.bg4));
        this.backgroundThumbs.add(new ThumbItem(R.drawable.thum_5, R.drawable.bg5));
        this.backgroundThumbs.add(new ThumbItem(R.drawable.thum_6, R.drawable.bg6));
        this.backgroundThumbs.add(new ThumbItem(R.drawable.thum_7, R.drawable.bg7));
        this.backgroundThumbs.add(new ThumbItem(R.drawable.thum_8, R.drawable.bg8));
        this.backgroundThumbs.add(new ThumbItem(R.drawable.thum_9, R.drawable.bg9));
        this.backgroundThumbs.add(new ThumbItem(R.drawable.thum_10, R.drawable.bg10));
        this.backgroundThumbs.add(new ThumbItem(R.drawable.thum_11, R.drawable.bg11));
    }

    /**
     * Renders the canvas, trims fully transparent borders, writes the JPEG and opens the share
     * screen with request code 111. A failed write shows a toast and returns before the share
     * screen and the ad.
     */
    private void saveAndShare() {
        // The whole container is drawn, background view included.
        Bitmap imageBitmap = this.viewToBitmap(container);
        // cropTransparent returns null for a fully transparent render. saveImageToCache then
        // throws inside its try block, returns false, and the toast path runs.
        imageBitmap = this.cropTransparent(imageBitmap);
        if (!this.saveImageToCache(imageBitmap)) {
            Toast.makeText(this, "could not save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("finalImagePath", this.savedImagePath);
        this.startActivityForResult(intent, 111);
        // The ad shows over the share screen just started, and only if one has finished loading.
        this.showAd();
    }

    // Crops the bitmap to the bounds of its non-transparent pixels
    Bitmap cropTransparent(Bitmap bitmap) {
        // Tracks the smallest and largest x and y of pixels whose alpha is above 0. The bounds
        // start inverted, with the top at the size and the bottom at -1, so the first such pixel
        // sets all four.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int topY = height;
        int topX = width;
        int bottomY = -1;
        int bottomX = -1;

        // One getPixel call per pixel, so the cost grows with width times height.
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                // The shift runs before the mask, bringing the alpha byte down and keeping only
                // it: pixel 0x80FF0000 gives 128.
                int alpha = bitmap.getPixel(x, y) >> 24 & 255;
                if (alpha > 0) {
                    if (x < topX) {
                        topX = x;
                    }

                    if (x > bottomX) {
                        bottomX = x;
                    }

                    if (y < topY) {
                        topY = y;
                    }

                    if (y > bottomY) {
                        bottomY = y;
                    }
                }
            }
        }

        // Bounds that are still inverted mean no pixel had alpha, so null is returned. Bounds are
        // inclusive, hence the +1: columns 10 to 19 give a width of 10.
        if (bottomX >= topX && bottomY >= topY) {
            return Bitmap.createBitmap(bitmap, topX, topY, bottomX - topX + 1, bottomY - topY + 1);
        } else {
            return null;
        }
    }

    /**
     * Builds a full-screen translucent dialog with four sticker categories sharing one grid. A
     * grid tap makes a StickerView for that drawable and adds it over the whole container. It then
     * registers the sticker in stickerViews, selects it and closes the dialog.
     */
    private void showStickerDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        double windowHeightRatio = 1;
        double windowWidthRatio = 1;
        // Both ratios are 1, so the dialog takes the full display: 1080 by 1920 pixels stays 1080
        // by 1920.
        int dialogHeight = (int) ((double) displaymetrics.heightPixels * windowHeightRatio);
        int dialogWidth = (int) ((double) displaymetrics.widthPixels * windowWidthRatio);
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        // Touching outside or pressing back closes the dialog without adding a sticker.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.sticker_layout);
        dialog.setCancelable(true);
        ImageView backButton = (ImageView) dialog.findViewById(R.id.icBack);
        // stickerGrid is replaced on every show, and the load method below needs it already
        // assigned.
        this.stickerGrid = (GridView) dialog.findViewById(R.id.grid_sticker_item);
        ImageView heartsButton = (ImageView) dialog.findViewById(R.id.sticker_1);
        ImageView plainButton = (ImageView) dialog.findViewById(R.id.sticker_2);
        ImageView emoticonsButton = (ImageView) dialog.findViewById(R.id.sticker_3);
        ImageView stickerButton = (ImageView) dialog.findViewById(R.id.sticker_4);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Hearts are the default category each time the dialog opens.
        this.loadHeartStickers();
        heartsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.this.loadHeartStickers();
            }
        });
        plainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.this.loadPlainStickers();
            }
        });
        emoticonsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.this.loadEmojiStickers();
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.this.loadSticker2Stickers();
            }
        });
        this.stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageEditingActivity.this.deselectListener.onDeselect();
                // deselectListener runs first, so setActiveSticker below leaves the new sticker as
                // the only one in edit mode.
                final StickerView sticker = new StickerView(ImageEditingActivity.this);
                // Grid positions index stickerResIds, which holds whichever category was loaded
                // last.
                sticker.setImageResource(ImageEditingActivity.this.stickerResIds.get(position));
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDelete() {
                        // Deleting removes the sticker from both the list and the canvas.
                        ImageEditingActivity.stickerViews.remove(sticker);
                        ImageEditingActivity.container.removeView(sticker);
                    }

                    @Override
                    public void onSelect(StickerView sticker) {
                        // The previously active sticker leaves edit mode before the tapped one
                        // enters it, and any overlay is cleared as well.
                        ImageEditingActivity.activeSticker.setInEdit(false);
                        ImageEditingActivity.activeSticker = sticker;
                        ImageEditingActivity.activeSticker.setInEdit(true);
                        if (ImageEditingActivity.activeOverlay != null) {
                            ImageEditingActivity.activeOverlay.setInEdit(false);
                        }

                    }

                    @Override
                    public void onBringToTop(StickerView sticker) {
                        // Moves the sticker to the end of stickerViews: [A, B, C] with B brought
                        // up gives [A, C, B]. This callback changes only the list order.
                        int position = ImageEditingActivity.stickerViews.indexOf(sticker);
                        if (position != ImageEditingActivity.stickerViews.size() - 1) {
                            StickerView tempSticker = (StickerView) ImageEditingActivity.stickerViews.remove(position);
                            ImageEditingActivity.stickerViews.add(ImageEditingActivity.stickerViews.size(), tempSticker);
                        }

                    }
                });
                // These 200 by 200 params are replaced by the MATCH_PARENT params passed to
                // addView below.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200, Gravity.CENTER);
                sticker.setLayoutParams(params);
                // The sticker view fills the container.
                ImageEditingActivity.container.addView(sticker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                ImageEditingActivity.stickerViews.add(sticker);
                // Resource stickers get no id and no opacity entry, so the opacity bar never
                // targets them.
                ImageEditingActivity.setActiveSticker(sticker);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Thirty heart drawables. The list is cleared and a fresh adapter is set, so the grid shows
     * only this category.
     */
    private void loadHeartStickers() {
        this.stickerResIds.clear();
        this.stickerResIds.add(R.drawable.love_01);
        this.stickerResIds.add(R.drawable.love_02);
        this.stickerResIds.add(R.drawable.love_03);
        this.stickerResIds.add(R.drawable.love_04);
        this.stickerResIds.add(R.drawable.love_05);
        this.stickerResIds.add(R.drawable.love_06);
        this.stickerResIds.add(R.drawable.love_07);
        this.stickerResIds.add(R.drawable.love_08);
        this.stickerResIds.add(R.drawable.love_09);
        this.stickerResIds.add(R.drawable.love_10);
        this.stickerResIds.add(R.drawable.love_11);
        this.stickerResIds.add(R.drawable.love_12);
        this.stickerResIds.add(R.drawable.love_13);
        this.stickerResIds.add(R.drawable.love_14);
        this.stickerResIds.add(R.drawable.love_15);
        this.stickerResIds.add(R.drawable.love_16);
        this.stickerResIds.add(R.drawable.love_17);
        this.stickerResIds.add(R.drawable.love_18);
        this.stickerResIds.add(R.drawable.love_19);
        this.stickerResIds.add(R.drawable.love_20);
        this.stickerResIds.add(R.drawable.love_21);
        this.stickerResIds.add(R.drawable.love_22);
        this.stickerResIds.add(R.drawable.love_23);
        this.stickerResIds.add(R.drawable.love_24);
        this.stickerResIds.add(R.drawable.love_25);
        this.stickerResIds.add(R.drawable.love_26);
        this.stickerResIds.add(R.drawable.love_27);
        this.stickerResIds.add(R.drawable.love_28);
        this.stickerResIds.add(R.drawable.love_29);
        this.stickerResIds.add(R.drawable.love_30);
        // A new adapter is built each time over the same list object.
        this.stickerAdapter = new StickerAdapter(this, this.stickerResIds);
        this.stickerGrid.setAdapter(this.stickerAdapter);
    }

    /**
     * Twenty-six plain drawables, loaded the same way as the hearts.
     */
    private void loadPlainStickers() {
        this.stickerResIds.clear();
        this.stickerResIds.add(R.drawable.sti_1);
        this.stickerResIds.add(R.drawable.sti_2);
        this.stickerResIds.add(R.drawable.sti_3);
        this.stickerResIds.add(R.drawable.sti_4);
        this.stickerResIds.add(R.drawable.sti_5);
        this.stickerResIds.add(R.drawable.sti_6);
        this.stickerResIds.add(R.drawable.sti_7);
        this.stickerResIds.add(R.drawable.sti_8);
        this.stickerResIds.add(R.drawable.sti_9);
        this.stickerResIds.add(R.drawable.sti_10);
        this.stickerResIds.add(R.drawable.sti_11);
        this.stickerResIds.add(R.drawable.sti_12);
        this.stickerResIds.add(R.drawable.sti_13);
        this.stickerResIds.add(R.drawable.sti_14);
        this.stickerResIds.add(R.drawable.sti_15);
        this.stickerResIds.add(R.drawable.sti_16);
        this.stickerResIds.add(R.drawable.sti_17);
        this.stickerResIds.add(R.drawable.sti_18);
        this.stickerResIds.add(R.drawable.sti_19);
        this.stickerResIds.add(R.drawable.sti_20);
        this.stickerResIds.add(R.drawable.sti_21);
        this.stickerResIds.add(R.drawable.sti_22);
        this.stickerResIds.add(R.drawable.sti_23);
        this.stickerResIds.add(R.drawable.sti_24);
        this.stickerResIds.add(R.drawable.sti_25);
        this.stickerResIds.add(R.drawable.sti_26);
        this.stickerAdapter = new StickerAdapter(this, this.stickerResIds);
        this.stickerGrid.setAdapter(this.stickerAdapter);
    }

    /**
     * Twenty-four emoji drawables, loaded the same way.
     */
    private void loadEmojiStickers() {
        this.stickerResIds.clear();
        this.stickerResIds.add(R.drawable.emoji_001);
        this.stickerResIds.add(R.drawable.emoji_002);
        this.stickerResIds.add(R.drawable.emoji_003);
        this.stickerResIds.add(R.drawable.emoji_004);
        this.stickerResIds.add(R.drawable.emoji_005);
        this.stickerResIds.add(R.drawable.emoji_006);
        this.stickerResIds.add(R.drawable.emoji_007);
        this.stickerResIds.add(R.drawable.emoji_008);
        this.stickerResIds.add(R.drawable.emoji_009);
        this.stickerResIds.add(R.drawable.emoji_010);
        this.stickerResIds.add(R.drawable.emoji_011);
        this.stickerResIds.add(R.drawable.emoji_012);
        this.stickerResIds.add(R.drawable.emoji_013);
        this.stickerResIds.add(R.drawable.emoji_014);
        this.stickerResIds.add(R.drawable.emoji_015);
        this.stickerResIds.add(R.drawable.emoji_016);
        this.stickerResIds.add(R.drawable.emoji_017);
        this.stickerResIds.add(R.drawable.emoji_018);
        this.stickerResIds.add(R.drawable.emoji_019);
        this.stickerResIds.add(R.drawable.emoji_020);
        this.stickerResIds.add(R.drawable.emoji_021);
        this.stickerResIds.add(R.drawable.emoji_022);
        this.stickerResIds.add(R.drawable.emoji_023);
        this.stickerResIds.add(R.drawable.emoji_024);
        this.stickerAdapter = new StickerAdapter(this, this.stickerResIds);
        this.stickerGrid.setAdapter(this.stickerAdapter);
    }

    /**
     * Twenty-three drawables from the second sticker set, loaded the same way.
     */
    private void loadSticker2Stickers() {
        this.stickerResIds.clear();
        this.stickerResIds.add(R.drawable.sticker_1);
        this.stickerResIds.add(R.drawable.sticker_2);
        this.stickerResIds.add(R.drawable.sticker_3);
        this.stickerResIds.add(R.drawable.sticker_4);
        this.stickerResIds.add(R.drawable.sticker_5);
        this.stickerResIds.add(R.drawable.sticker_6);
        this.stickerResIds.add(R.drawable.sticker_7);
        this.stickerResIds.add(R.drawable.sticker_8);
        this.stickerResIds.add(R.drawable.sticker_9);
        this.stickerResIds.add(R.drawable.sticker_10);
        this.stickerResIds.add(R.drawable.sticker_11);
        this.stickerResIds.add(R.drawable.sticker_12);
        this.stickerResIds.add(R.drawable.sticker_13);
        this.stickerResIds.add(R.drawable.sticker_14);
        this.stickerResIds.add(R.drawable.sticker_15);
        this.stickerResIds.add(R.drawable.sticker_16);
        this.stickerResIds.add(R.drawable.sticker_17);
        this.stickerResIds.add(R.drawable.sticker_18);
        this.stickerResIds.add(R.drawable.sticker_19);
        this.stickerResIds.add(R.drawable.sticker_20);
        this.stickerResIds.add(R.drawable.sticker_21);
        this.stickerResIds.add(R.drawable.sticker_22);
        this.stickerResIds.add(R.drawable.sticker_23);
        this.stickerAdapter = new StickerAdapter(this, this.stickerResIds);
        this.stickerGrid.setAdapter(this.stickerAdapter);
    }

    /**
     * Sets the text toolbar icons, builds the swatch list and font names, creates the text dialog
     * once and wires every text tool. Most tool handlers read selectedId, so a text layer must
     * exist before they are used.
     */
    private void initTextDialog() {
        ((ImageView) this.findViewById(R.id.iv_add_text)).setImageResource(R.drawable.ic_add_text2);
        ((ImageView) this.findViewById(R.id.iv_edit)).setImageResource(R.drawable.ic_edit);
        ((ImageView) this.findViewById(R.id.iv_flip_vert)).setImageResource(R.drawable.ic_flip_vert);
        ((ImageView) this.findViewById(R.id.iv_flip_hori)).setImageResource(R.drawable.ic_flip_hori);
        ((ImageView) this.findViewById(R.id.iv_front)).setImageResource(R.drawable.ic_flip_to_front);
        ((ImageView) this.findViewById(R.id.btndelete)).setImageResource(R.drawable.ic_delete);
        ((ImageView) this.findViewById(R.id.iv_font)).setImageResource(R.drawable.ic_font_new);
        ((ImageView) this.findViewById(R.id.iv_text_color)).setImageResource(R.drawable.format_color_fill);
        this.colorItems = new ArrayList<>();
        // Swatch 0 shows an icon and carries the trans integer as its color. The rest use the same
        // resource integer for display and for color.
        this.colorItems.add(new ColorItem(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_add_text2), this.getResources().getInteger(R.integer.trans)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c3), this.getResources().getInteger(R.integer.c3)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c1), this.getResources().getInteger(R.integer.c1)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c2), this.getResources().getInteger(R.integer.c2)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c4), this.getResources().getInteger(R.integer.c4)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c5), this.getResources().getInteger(R.integer.c5)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c6), this.getResources().getInteger(R.integer.c6)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c7), this.getResources().getInteger(R.integer.c7)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c8), this.getResources().getInteger(R.integer.c8)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c9), this.getResources().getInteger(R.integer.c9)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c10), this.getResources().getInteger(R.integer.c10)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c11), this.getResources().getInteger(R.integer.c11)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c12), this.getResources().getInteger(R.integer.c12)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c13), this.getResources().getInteger(R.integer.c13)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c14), this.getResources().getInteger(R.integer.c14)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c15), this.getResources().getInteger(R.integer.c15)));
        this.colorItems.add(new ColorItem(this.getResources().getInteger(R.integer.c16), this.getResources().getInteger(R.integer.c16)));
        // Display names shown by the font list and grid.
        this.fontNames = new ArrayList<>();
        this.fontNames.add("AbrahamLincoln");
        this.fontNames.add("Airship 27-Regular");
        this.fontNames.add("Arvil_Sans");
        this.fontNames.add("Bender-Inline");
        this.fontNames.add("BLANCH_CONDENSED");
        this.fontNames.add("cubano-regular-webfont");
        this.fontNames.add("Franchise-Bold");
        this.fontNames.add("GearedSlab");
        this.fontNames.add("governor");
        this.fontNames.add("Haymaker");
        this.fontNames.add("Liberator");
        this.fontNames.add("MavenProLight-200");
        this.fontNames.add("mensch");
        this.fontNames.add("Muncie");
        this.fontNames.add("Sullivan-Regular");
        this.fontNames.add("Tommaso");
        this.fontNames.add("ValenciaRegular");
        this.fontNames.add("vevey");
        // Created once and reused; showTextDialog only rebinds its buttons and resets its fields.
        this.textDialog = new Dialog(this);
        // No title bar, and a transparent background.
        this.textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.textDialog.setContentView(R.layout.dialog);
        this.textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The align button lives in the dialog layout, so it is found through textDialog.
        this.alignButton = (ImageView) this.textDialog.findViewById(R.id.iv_align);
        // Cycles the text alignment: left -> center -> right -> left
        this.alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // alignMode starts at 1, so the first tap moves to right alignment, the next to
                // left, then back to center.
                if (ImageEditingActivity.this.alignMode == 0) {
                    ImageEditingActivity.this.alignMode = 1;
                    ImageEditingActivity.this.alignButton.setImageResource(R.drawable.ic_align_center);
                    ImageEditingActivity.this.editText.setGravity(Gravity.CENTER);
                } else if (ImageEditingActivity.this.alignMode == 1) {
                    ImageEditingActivity.this.alignMode = 2;
                    ImageEditingActivity.this.alignButton.setImageResource(R.drawable.ic_align_right);
                    ImageEditingActivity.this.editText.setGravity(Gravity.RIGHT);
                } else {
                    ImageEditingActivity.this.alignMode = 0;
                    ImageEditingActivity.this.alignButton.setImageResource(R.drawable.ic_align_left);
                    ImageEditingActivity.this.editText.setGravity(Gravity.LEFT);
                }

            }
        });
        // These bars and panels belong to the activity layout, not the dialog.
        this.bottomLayout = (LinearLayout) this.findViewById(R.id.ll_bottom);
        this.bottomLayout2 = (LinearLayout) this.findViewById(R.id.ll_bottom2);
        this.textPicker = (HorizontalListView) this.findViewById(R.id.text_picker);
        this.fontList = (HorizontalListView) this.findViewById(R.id.hlv_font);
        this.fontGrid = (GridView) this.findViewById(R.id.gv_font2);
        this.drawerLayout = (LinearLayout) this.findViewById(R.id.ll_drwr);
        this.titleText = (TextView) this.findViewById(R.id.tv_text);
        // The entry panel and the size bar are looked up in the dialog.
        this.textDialogLayout = (LinearLayout) this.textDialog.findViewById(R.id.dialog1);
        this.textSizeSeek = (SeekBar) this.textDialog.findViewById(R.id.seek_text_size);
        // Progress 30 is set before the max of 100, and showTextDialog resets it to 30 on each
        // open.
        this.textSizeSeek.setProgress(30);
        this.textSizeSeek.setMax(100);
        this.textSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sizes are clamped to at least 16 sp: progress 10 sets 16 sp and progress 40 sets
                // 40 sp. TextView.setTextSize with a plain float uses sp units.
                if (progress <= 15) {
                    progress = 16;
                }

                ImageEditingActivity.this.editText.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.colorAdapter = new ColorAdapter(this, this.colorItems);
        this.textPicker.setAdapter(this.colorAdapter);
        // Applies swatches for whichever mode the last tool button chose. That is text color on
        // currentTextSticker, or background color on the selected layer's view.
        this.textPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped swatch is highlighted before any color is applied.
                ImageEditingActivity.this.colorAdapter.setSelectedPosition(position);
                ImageEditingActivity.this.colorAdapter.notifyDataSetChanged();
                // A second tap on the same swatch opens the full color picker
                if ((!ImageEditingActivity.this.colorPickPending && !ImageEditingActivity.this.bgColorPickPending) || position != ImageEditingActivity.this.colorIndex) {
                    // Trace: tapping 3 applies that color, sets the pending flag and sets
                    // colorIndex to 3. Tapping 3 again opens the picker and clears the flag.
                    // Tapping 5 then applies directly, because the position differs.
                    if (ImageEditingActivity.this.colorPickMode) {
                        ImageEditingActivity.this.selectedColor = ImageEditingActivity.this.colorItems.get(position).getColor();
                        ImageEditingActivity.this.currentTextSticker.setTextColor(ImageEditingActivity.this.selectedColor);
                        ImageEditingActivity.this.colorPickPending = true;
                        ImageEditingActivity.this.colorIndex = position;
                    } else if (ImageEditingActivity.this.bgColorPickMode) {
                        ImageEditingActivity.this.selectedColor = ImageEditingActivity.this.colorItems.get(position).getColor();
                        // The background is set on the view that selectedId finds in the
                        // container.
                        ImageEditingActivity.container.findViewById(ImageEditingActivity.selectedId).setBackgroundColor(ImageEditingActivity.this.selectedColor);
                        ImageEditingActivity.this.bgColorPickPending = true;
                        ImageEditingActivity.this.colorIndex = position;
                    }
                } else {
                    if (ImageEditingActivity.this.colorPickMode && position == ImageEditingActivity.this.colorIndex) {
                        // The picker starts at selectedColor. Ok applies the picker's own color,
                        // which is not stored back into selectedColor.
                        ColorPickerDialogBuilder.with(ImageEditingActivity.this).setTitle("Choose color").initialColor(ImageEditingActivity.this.selectedColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        }).setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                ImageEditingActivity.this.currentTextSticker.setTextColor(selectedColor);
                            }
                        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).build().show();
                        // The flag is cleared as soon as the dialog is shown, whether or not the
                        // user later presses ok.
                        ImageEditingActivity.this.colorPickPending = false;
                    } else if (ImageEditingActivity.this.bgColorPickMode && position == ImageEditingActivity.this.colorIndex) {
                        ColorPickerDialogBuilder.with(ImageEditingActivity.this).setTitle("Choose color").initialColor(ImageEditingActivity.this.selectedColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        }).setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                ImageEditingActivity.container.findViewById(ImageEditingActivity.selectedId).setBackgroundColor(selectedColor);
                            }
                        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).build().show();
                        ImageEditingActivity.this.bgColorPickPending = false;
                    }

                }
            }
        });
        // Both adapters get the names and asset files. A pick loads fontFiles at that position and
        // sets it on currentTextSticker.
        this.fontListAdapter = new FontListAdapter(this, this.fontFiles, this.fontNames);
        this.fontList.setAdapter(this.fontListAdapter);
        this.fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageEditingActivity.this.fontListAdapter.setSelectedPosition(position);
                ImageEditingActivity.this.fontListAdapter.notifyDataSetChanged();
                // createFromAsset reads the font file on each tap; currentTypeface keeps the
                // result.
                ImageEditingActivity.this.currentTypeface = Typeface.createFromAsset(ImageEditingActivity.this.getAssets(), ImageEditingActivity.this.fontFiles[position]);
                ImageEditingActivity.this.currentTextSticker.setTypeface(ImageEditingActivity.this.currentTypeface);
            }
        });
        this.fontGridAdapter = new FontGridAdapter(this, this.fontFiles, this.fontNames);
        this.fontGrid.setAdapter(this.fontGridAdapter);
        this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageEditingActivity.this.fontGridAdapter.setSelectedPosition(position);
                ImageEditingActivity.this.fontGridAdapter.notifyDataSetChanged();
                ImageEditingActivity.this.currentTypeface = Typeface.createFromAsset(ImageEditingActivity.this.getAssets(), ImageEditingActivity.this.fontFiles[position]);
                ImageEditingActivity.this.currentTextSticker.setTypeface(ImageEditingActivity.this.currentTypeface);
                ImageEditingActivity.this.fontGridVisible = false;
                // The grid animates with push_up_in and is set to GONE 300 ms later, so the
                // animation plays on a visible view.
                ImageEditingActivity.this.fontGrid.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_in));
                ImageEditingActivity.this.drawerLayout.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_in));
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                    }
                }, 300L);
            }
        });
        // Hides every text panel, then shows the font list and toggles the grid. When
        // fontGridVisible is true, the grid animates away and is gone after 300 ms; otherwise it
        // slides in and stays.
        this.drawerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                ImageEditingActivity.this.textDialogLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.drawerLayout.setVisibility(LinearLayout.VISIBLE);
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.VISIBLE);
                if (ImageEditingActivity.this.fontGridVisible) {
                    ImageEditingActivity.this.fontGridVisible = false;
                    ImageEditingActivity.this.fontGrid.setVisibility(GridView.VISIBLE);
                    ImageEditingActivity.this.fontGrid.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_in));
                    ImageEditingActivity.this.drawerLayout.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_in));
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                        }
                    }, 300L);
                } else {
                    ImageEditingActivity.this.fontGridVisible = true;
                    ImageEditingActivity.this.fontGrid.setVisibility(GridView.VISIBLE);
                    ImageEditingActivity.this.fontGrid.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_out));
                    ImageEditingActivity.this.drawerLayout.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_out));
                }

            }
        });
        // Opens the font tools for the selected layer and arms the header with fontclose and
        // fontdone under the title Font.
        this.findViewById(R.id.iv_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.textDialogLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.setDialogActions("fontclose", "fontdone", "Font");
                ImageEditingActivity.this.fontListAdapter.notifyDataSetChanged();
                ImageEditingActivity.this.fontGridAdapter.notifyDataSetChanged();
                ImageEditingActivity.selectedText = ImageEditingActivity.this.textItems.get(ImageEditingActivity.selectedId).getText();
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.VISIBLE);
                ImageEditingActivity.this.fontGrid.setVisibility(GridView.VISIBLE);
                ImageEditingActivity.this.drawerLayout.setVisibility(LinearLayout.VISIBLE);
                ImageEditingActivity.this.fontList.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_out));
                ImageEditingActivity.this.fontGrid.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_out));
                ImageEditingActivity.this.drawerLayout.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_out));
            }
        });
        // Removes the selected layer's view from the canvas, hides handles, closes the text bars
        // and returns to the normal toolbar. The textItems entry stays in place, keeping later ids
        // aligned with list indexes.
        this.findViewById(R.id.btndelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // container.findViewById returns null when no child has this id.
                View tv = ImageEditingActivity.container.findViewById(ImageEditingActivity.selectedId);
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                ImageEditingActivity.this.drawerLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.container.removeView(tv);
                ImageEditingActivity.this.hideControlItems();
                // The bars are hidden when showing, or when the selection is the layer they were
                // opened for. For example, bottomHidden true with selectedId equal to
                // lastSelectedIndex still hides them.
                if (!ImageEditingActivity.this.bottomHidden || ImageEditingActivity.selectedId == ImageEditingActivity.this.lastSelectedIndex) {
                    ImageEditingActivity.this.bottomHidden = true;
                    ImageEditingActivity.this.bottomLayout.setVisibility(LinearLayout.GONE);
                    ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                    ImageEditingActivity.this.bottomLayout2.setVisibility(LinearLayout.GONE);
                }

                ImageEditingActivity.this.textDialogLayout.setVisibility(LinearLayout.GONE);
                // Text mode ends, and the normal save icon and footer return.
                ImageEditingActivity.textEditMode = false;
                ImageEditingActivity.this.saveButton.setImageResource(R.drawable.ic_save);
                ImageEditingActivity.this.findViewById(R.id.footer).setVisibility(LinearLayout.VISIBLE);
            }
        });
        // Starts a new layer. Clearing editingExistingText makes finishTextInput create a layer
        // rather than update one.
        this.findViewById(R.id.iv_add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                ImageEditingActivity.this.textDialogLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.drawerLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.editingExistingText = false;
                ImageEditingActivity.this.showTextDialog("");
            }
        });
        // Enters text color mode for the selected layer and slides up the swatch row.
        this.findViewById(R.id.iv_text_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                ImageEditingActivity.this.textDialogLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.drawerLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.colorAdapter.notifyDataSetChanged();
                ImageEditingActivity.this.setDialogActions("Colorclose", "Colordone", "Color");
                ImageEditingActivity.this.colorPickMode = true;
                ImageEditingActivity.this.bgColorPickMode = false;
                // currentTextSticker is refreshed here, so the swatches change the layer selected
                // now.
                ImageEditingActivity.this.currentTextSticker = ImageEditingActivity.this.textItems.get(ImageEditingActivity.selectedId).getTextView();
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.VISIBLE);
                ImageEditingActivity.this.textPicker.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_out));
            }
        });
        // Enters background color mode; swatches then set the selected view's background color.
        this.findViewById(R.id.iv_text_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                ImageEditingActivity.this.textDialogLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.drawerLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.colorAdapter.notifyDataSetChanged();
                ImageEditingActivity.this.setDialogActions("BgColorclose", "BgColordone", "Bg Color");
                ImageEditingActivity.this.bgColorPickMode = true;
                ImageEditingActivity.this.colorPickMode = false;
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.VISIBLE);
                ImageEditingActivity.this.textPicker.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_out));
            }
        });
        // bringToFront moves the selected view to the end of the container's children, so it draws
        // above the rest.
        this.findViewById(R.id.iv_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View tv = ImageEditingActivity.container.findViewById(ImageEditingActivity.selectedId);
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                ImageEditingActivity.this.textDialogLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.drawerLayout.setVisibility(LinearLayout.GONE);
                tv.bringToFront();
            }
        });
        this.findViewById(R.id.iv_flip_hori).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View tv = ImageEditingActivity.container.findViewById(ImageEditingActivity.selectedId);
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                ImageEditingActivity.this.textDialogLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.drawerLayout.setVisibility(LinearLayout.GONE);
                // Negating scaleX mirrors the layer: 1 becomes -1, and a second tap restores 1.
                tv.setScaleX(-tv.getScaleX());
            }
        });
        // upright is one flag for the activity, not per layer. Each tap sets scaleY to -1 or 1 by
        // that flag and flips it.
        this.findViewById(R.id.iv_flip_vert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View tv = ImageEditingActivity.container.findViewById(ImageEditingActivity.selectedId);
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                ImageEditingActivity.this.textDialogLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.drawerLayout.setVisibility(LinearLayout.GONE);
                if (ImageEditingActivity.this.upright) {
                    ImageEditingActivity.this.upright = false;
                    tv.setScaleY(-1.0F);
                } else {
                    ImageEditingActivity.this.upright = true;
                    tv.setScaleY(1.0F);
                }

            }
        });
        // Reopens the dialog with the selected layer's text and marks the entry as an update.
        this.findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                ImageEditingActivity.this.textDialogLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.drawerLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.editingExistingText = true;
                ImageEditingActivity.this.showTextDialog(ImageEditingActivity.selectedText);
            }
        });
        // The header Done closes the font and color panels, then runs the same finish step as the
        // dialog's own Done.
        this.findViewById(R.id.ll_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                ImageEditingActivity.this.drawerLayout.setVisibility(LinearLayout.GONE);
                ImageEditingActivity.this.finishTextInput();
            }
        });
        // Every close branch resets the header. Only the text dialog branch also drops update mode
        // and hides the entry panel.
        this.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.this.textPicker.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontList.setVisibility(HorizontalListView.GONE);
                ImageEditingActivity.this.fontGrid.setVisibility(GridView.GONE);
                ImageEditingActivity.this.drawerLayout.setVisibility(LinearLayout.GONE);
                // String.matches treats the tag as a regular expression. These tags have no
                // special characters, so it acts as an exact comparison.
                if (ImageEditingActivity.this.closeAction.matches("textDialogclose")) {
                    ImageEditingActivity.this.editingExistingText = false;
                    ImageEditingActivity.this.setDialogActions("", "", "Text");
                    ImageEditingActivity.this.textDialogLayout.setVisibility(LinearLayout.GONE);
                    ImageEditingActivity.this.textDialogLayout.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_in));
                } else if (ImageEditingActivity.this.closeAction.matches("fontclose")) {
                    ImageEditingActivity.this.setDialogActions("", "", "Text");
                } else {
                    ImageEditingActivity.this.setDialogActions("", "", "Text");
                }

            }
        });
    }

    /**
     * Stores the close and done tags and the header title, and animates the title. The close and
     * done icons show only while a close tag is set.
     */
    private void setDialogActions(String closeState, String doneState, String title) {
        closeAction = closeState;
        pendingAction = doneState;
        dialogTitle = title;
        this.titleText.setText(dialogTitle);
        this.titleText.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.push_up_out));
        // An empty close tag means no tool is armed, so both icons are made INVISIBLE and keep
        // their space in the layout.
        if (closeAction.matches("")) {
            this.findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.iv_done).setVisibility(View.INVISIBLE);
        } else {
            this.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
            this.findViewById(R.id.iv_done).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the entry panel and dialog, rebinds the dialog's close and done buttons and arms the
     * header with the text dialog tags. It resets the field to 30 sp and centered, holding the
     * given text with the cursor at its end.
     */
    private void showTextDialog(CharSequence text) {
        // The panel in the activity layout slides up together with the dialog.
        this.textDialogLayout.setVisibility(LinearLayout.VISIBLE);
        this.textDialogLayout.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.push_up_out));
        this.textSizeSeek.setProgress(30);
        this.closeDialogButton = (LinearLayout) this.textDialog.findViewById(R.id.ll_closedialog);
        this.closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An update keeps the footer hidden, and cancelling a new layer brings the footer
                // back.
                if (ImageEditingActivity.this.editingExistingText) {
                    ImageEditingActivity.this.findViewById(R.id.footer).setVisibility(LinearLayout.GONE);
                } else {
                    ImageEditingActivity.this.findViewById(R.id.footer).setVisibility(LinearLayout.VISIBLE);
                }

                // Dismissing leaves pendingAction as textdialogdone, so the header Done can still
                // finish the entry.
                ImageEditingActivity.this.textDialog.dismiss();
            }
        });
        this.doneDialogButton = (LinearLayout) this.textDialog.findViewById(R.id.ll_donedialog);
        this.doneDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.this.finishTextInput();
            }
        });
        // Arms the header, so its close and Done act on the text dialog.
        setDialogActions("textDialogclose", "textdialogdone", "Text");
        this.editText = (EditText) this.textDialog.findViewById(R.id.edittext);
        // The field always opens at 30 sp and centered, the same size the bar was reset to above.
        this.editText.setTextSize(30.0F);
        this.editText.requestFocus();
        this.editText.setGravity(Gravity.CENTER);
        // setSelection after setText puts the cursor after the last character, for example at 5
        // for a five-letter word.
        this.editText.setText(text);
        this.editText.setSelection(this.editText.getText().length());
        this.editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes Enter, so no newline is inserted.
                if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                ImageEditingActivity.this.finishTextInput();
                return true;
            }
        });
        this.textDialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = this.textDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        // Full width and height, applied once the dialog is shown.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        this.titleText.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.push_up_out));
        container.invalidate();
    }

    /**
     * Finishes whatever the header armed. For textdialogdone with non-empty text, it closes the
     * dialog and enters text mode. It then updates the layer at selectedId or adds one with id
     * nextId, and stores a TextLayer. Other tags only reset the header.
     */
    private void finishTextInput() {
        // The tag is matched as a regex; with no special characters this is an exact match.
        if (this.pendingAction.matches("textdialogdone")) {
            // Empty text shows a toast and leaves the dialog open, still armed for Done.
            if (this.editText.getText().toString().equals("")) {
                Toast.makeText(this, "add text first", Toast.LENGTH_SHORT).show();
            } else {
                // The header is reset first, so a later Enter press finds no textdialogdone tag
                // and only resets the header again.
                setDialogActions("", "", "Text");
                textEditMode = true;
                this.saveButton.setImageResource(R.drawable.ic_done_text);
                this.textDialog.dismiss();
                // Sticker edit mode is turned off as the text layer takes over.
                this.deselectListener.onDeselect();
                this.textDialogLayout.setVisibility(LinearLayout.GONE);
                this.textDialogLayout.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.push_up_in));
                String s = this.editText.getText().toString();
                if (this.editingExistingText) {
                    this.editingExistingText = false;
                    // The edit goes to the selected layer, not the one made last.
                    this.textSticker = this.textItems.get(selectedId).getTextView();
                    // The text view takes the entry field's current width and height, centered.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.editText.getWidth(), this.editText.getHeight(), Gravity.CENTER);
                    this.textSticker.setLayoutParams(params);
                    this.textSticker.setText(s);
                    this.textSticker.setGravity(this.editText.getGravity());
                    // Clamped to 16 like the live size listener: progress 12 is raised to 16
                    // before the size is read.
                    if (this.textSizeSeek.getProgress() <= 15) {
                        this.textSizeSeek.setProgress(16);
                    }

                    this.textSticker.setTextSize(this.textSizeSeek.getProgress());
                    // The color is reset to black on every finish.
                    this.textSticker.setTextColor(Color.BLACK);
                    this.bottomLayout.setVisibility(LinearLayout.VISIBLE);
                    this.bottomLayout2.setVisibility(LinearLayout.VISIBLE);
                    this.bottomLayout.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.push_up_out));
                    this.bottomLayout2.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.push_up_out));
                    // set keeps the same index, so the link between id and index holds after an
                    // update.
                    this.textItems.set(selectedId, new TextLayer(selectedId, this.textSticker, s));
                    // selectedText and currentTextSticker are refreshed from the stored entry.
                    selectedText = this.textItems.get(selectedId).getText();
                    this.currentTextSticker = this.textItems.get(selectedId).getTextView();
                } else {
                    // Handles on existing text layers are hidden before the new one is added.
                    this.hideControlItems();
                    // Each new layer gets the shared textEditListener, which runs onEdit for it.
                    this.textSticker = new EditableTextView(this.getApplicationContext(), this.textEditListener);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.editText.getWidth(), this.editText.getHeight(), Gravity.CENTER);
                    this.textSticker.setLayoutParams(params);
                    this.textSticker.setText(s);
                    this.textSticker.setGravity(this.editText.getGravity());
                    if (this.textSizeSeek.getProgress() <= 15) {
                        this.textSizeSeek.setProgress(16);
                    }

                    this.textSticker.setTextSize(this.textSizeSeek.getProgress());
                    this.textSticker.setTextColor(Color.BLACK);
                    // The new id equals the current list size, so the get(selectedId) calls below
                    // find the layer added just before them.
                    this.textSticker.setId(this.nextId);
                    selectedId = this.nextId;
                    container.addView(this.textSticker);
                    this.bottomLayout.setVisibility(LinearLayout.VISIBLE);
                    this.bottomLayout2.setVisibility(LinearLayout.VISIBLE);
                    this.bottomLayout.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.push_up_in));
                    this.bottomLayout2.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.push_up_in));
                    // The new view plays the fade_out animation as it appears.
                    this.textSticker.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fade_out));
                    this.textItems.add(new TextLayer(this.nextId, this.textSticker, s));
                    selectedText = this.textItems.get(selectedId).getText();
                    this.currentTextSticker = this.textItems.get(selectedId).getTextView();
                    // Bumped last, after the layer is stored at index nextId.
                    ++this.nextId;
                }

                // Tapping a layer selects it and slides up the first bar; its view id is also its
                // textItems index.
                this.textSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageEditingActivity.this.bottomLayout.setVisibility(LinearLayout.VISIBLE);
                        ImageEditingActivity.this.bottomLayout.startAnimation(AnimationUtils.loadAnimation(ImageEditingActivity.this.getApplicationContext(), R.anim.push_up_out));
                        // v.getId() is the layer's own id, set from nextId when it was made.
                        ImageEditingActivity.selectedId = v.getId();
                        ImageEditingActivity.selectedText = ImageEditingActivity.this.textItems.get(v.getId()).getText();
                        ImageEditingActivity.this.currentTextSticker = ImageEditingActivity.this.textItems.get(ImageEditingActivity.selectedId).getTextView();
                    }
                });
            }
        } else if (this.pendingAction.matches("fontdone")) {
            setDialogActions("", "", "Text");
        } else {
            setDialogActions("", "", "Text");
        }

    }

    /**
     * Reads the "_data" column of the first row. Returns null when there is no cursor, no such
     * column or no rows.
     */
    private String getPathFromUri(Uri contentUri) {
        String[] filePathColumn = new String[]{"_data"};
        Cursor cursor = this.getContentResolver().query(contentUri, filePathColumn, null, null, null);
        String picturePath = null;
        if (cursor == null) {
            return null;
        }
        int column = cursor.getColumnIndex(filePathColumn[0]);
        if (column >= 0 && cursor.moveToFirst()) {
            picturePath = cursor.getString(column);
        }

        cursor.close();
        return picturePath;
    }

    /**
     * Returns false when the JPEG could not be written.
     */
    private boolean saveImageToCache(Bitmap b) {
        Log.v("TAG", "saveImageInCache is called");
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath() + "/" + AppConstants.FOLDER_NAME);
        // mkdirs creates the app folder and its parents when missing. If it cannot, the stream
        // below fails to open and false is returned.
        dir.mkdirs();
        // The counter under the key fileCount is read through PrefsHelper, incremented, written
        // back and read again. A stored 0 yields FILE_PREFIX followed by 1.jpeg, and the next save
        // yields 2.jpeg.
        int fileCount = PrefsHelper.getInt(this.getApplicationContext(), "fileCount", 0);
        ++fileCount;
        PrefsHelper.putInt(this.getApplicationContext(), "fileCount", fileCount);
        fileCount = PrefsHelper.getInt(this.getApplicationContext(), "fileCount", 0);
        String fname = AppConstants.FILE_PREFIX + fileCount + ".jpeg";
        File file = new File(dir, fname);
        file.renameTo(file);
        String newUri = "file://" + root.getAbsolutePath() + "/" + AppConstants.FOLDER_NAME + "/" + fname;
        this.savedImagePath = root.getAbsolutePath() + "/" + AppConstants.FOLDER_NAME + "/" + fname;
        Log.d("cache uri=", newUri);

        // try-with-resources closes the stream on both the success and the failure path. Quality
        // 100 is the highest JPEG setting.
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The media scanner broadcast lets gallery apps index the new file.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Hides handles on every text layer still in the container. Ids of deleted layers find no view
     * and fail the instanceof test.
     */
    private void hideControlItems() {
        for (int i = 0; i < this.textItems.size(); i++) {
            View view = container.findViewById(this.textItems.get(i).getId());
            if (view instanceof EditableTextView) {
                ((EditableTextView) view).setControlItemsHidden(true);
            }
        }

    }

    /**
     * Request 11 comes from pickImageFromGallery and request 111 from saveAndShare.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // Gallery picks come back through getPathFromUri. The decoded image replaces
                    // the background, and the color is cleared so it does not show behind it. An
                    // image that cannot be read leaves the background as it was.
                    String imgPath = this.getPathFromUri(data.getData());
                    Bitmap picked = imgPath == null ? null : BitmapFactory.decodeFile(imgPath);
                    if (picked == null) {
                        Toast.makeText(this, "could not open the image", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    this.backgroundBitmap = picked;
                    this.backgroundView.setImageBitmap(this.backgroundBitmap);
                    this.backgroundView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                // When the share screen reports OK, this screen also finishes with OK, passing the
                // result back to its own caller.
                case 111:
                    this.setResult(RESULT_OK);
                    this.finish();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Creates the interstitial with the placement id from the fb_interstitial string and starts
     * loading. The listener acts only on dismissal.
     */
    private void initAds() {
        this.interstitialAd = new InterstitialAd(this, this.getResources().getString(R.string.fb_interstitial));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            // Reload the interstitial once it has been closed
            @Override
            public void onInterstitialDismissed(Ad ad) {
                ImageEditingActivity.this.interstitialAd.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.interstitialAd.loadAd();
    }

    /**
     * Shows the ad only when it exists and has loaded. Otherwise nothing happens, and this method
     * makes no retry.
     */
    private void showAd() {
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        }

    }

    /**
     * Draws source onto a new bitmap of the same size with the paint alpha set to opacity. 255
     * keeps the image as is, 128 gives roughly half and 0 gives a fully transparent bitmap. The
     * source bitmap is not modified.
     */
    public Bitmap applyOpacity(Bitmap source, int opacity) {
        Bitmap transBmp = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transBmp);
        // All zeros fill the canvas with transparent black before the source is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(opacity);
        canvas.drawBitmap(source, 0.0F, 0.0F, paint);
        return transBmp;
    }

    /**
     * Clears edit mode on the previous active sticker, then makes the given one active and puts it
     * in edit mode. The argument must not be null.
     */
    public static void setActiveSticker(StickerView sticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }

        activeSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Builds a sticker from an image file and gives it a random non-negative id. It records the
     * sticker as the opacity target at alpha 255 and adds it to the container, list and selection.
     * container and opacitySeekBar must already be set, which initViews does.
     */
    public static void addStickerFromPath(String path, Context context) {
        final StickerView sticker = new StickerView(context);
        // The file is decoded here and again below. This copy is what the view shows, and the
        // second is the undimmed source for opacity changes.
        sticker.setBitmap(BitmapFactory.decodeFile(path));
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                ImageEditingActivity.stickerViews.remove(sticker);
                ImageEditingActivity.container.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView sticker) {
                ImageEditingActivity.activeSticker.setInEdit(false);
                ImageEditingActivity.activeSticker = sticker;
                ImageEditingActivity.activeSticker.setInEdit(true);
                if (ImageEditingActivity.activeOverlay != null) {
                    ImageEditingActivity.activeOverlay.setInEdit(false);
                }

            }

            @Override
            public void onBringToTop(StickerView sticker) {
                int position = ImageEditingActivity.stickerViews.indexOf(sticker);
                if (position != ImageEditingActivity.stickerViews.size() - 1) {
                    StickerView tempSticker = (StickerView) ImageEditingActivity.stickerViews.remove(position);
                    ImageEditingActivity.stickerViews.add(ImageEditingActivity.stickerViews.size(), tempSticker);
                }

            }
        });
        // nextInt covers the full int range, so about half the draws are negative.
        Random rand = new Random();
        newStickerId = rand.nextInt();
        Log.e("id", String.valueOf(ImageEditingActivity.newStickerId));
        // Negate a negative random id so the view id is positive
        if (ImageEditingActivity.newStickerId < 0) {
            // Subtracting twice the value negates it: -7 - (-14) = 7.
            ImageEditingActivity.newStickerId -= newStickerId * 2;
        }

        ImageEditingActivity.opacityTargetId = ImageEditingActivity.newStickerId;
        sourceBitmap = BitmapFactory.decodeFile(path);
        // The entry is added before setProgress, so the listener can already see it.
        opacityItems.add(new OpacityItem(ImageEditingActivity.newStickerId, 255));
        // Resets the bar to full opacity for the new target. Any listener call this causes finds
        // no view yet, because the sticker gets its id and joins the container only below.
        opacitySeekBar.setProgress(255);
        sticker.setId(ImageEditingActivity.newStickerId);
        container.addView(sticker);
        ImageEditingActivity.stickerViews.add(sticker);
        setActiveSticker(sticker);
    }
}
