/*
 * Loads a poster in onCreate from a saved design, a bare background or a template's parcelled
 * stickers and texts, then edits it. Elements are added on top of stickerLayer through addToLayer,
 * dragged by onElementTouch, restacked from the layer list and restyled by the text controls.
 * Every finished change calls saveUndoState, which snapshots the whole poster with captureState.
 * undo drops the newest snapshot and rebuilds from the previous one through addElement, with
 * restoring true, because restoreTextView itself records an entry.
 */
package com.dalrabex.postermaker.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.model.PosterCo;
import com.dalrabex.postermaker.model.Sticker_info;
import com.dalrabex.postermaker.model.TemplateInfo;
import com.dalrabex.postermaker.model.Text_info;
import com.dalrabex.postermaker.view.GridLine;
import com.woxthebox.draglistview.DragListView;

import app.ads.AppUtils;
import app.callback.NameSelectListener;
import app.poster.adapter.CategoryPagerAdapter;
import app.poster.adapter.ImageAdapter;
import app.poster.adapter.LayerAdapter;
import app.poster.maker.element.ImageElement;
import app.poster.maker.element.TextElement;
import app.poster.maker.element.TextInfo;
import app.poster.text.TextControls;
import lib.poster.app.utils.ActivityTracker;
import lib.poster.app.utils.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The poster editor: hosts the background, the stickers and texts in stickerLayer, and every
 * editing part. The poster is laid out at 1080 px wide (the templates' unit) and scaled to fit
 * the screen, so element positions and sizes are poster pixels. Every state worth undoing is a
 * list of rows (first the background, then the elements in z order) in the format the designs
 * database stores.
 */
public class PosterActivity extends AppCompatActivity implements NameSelectListener {
    /**
     * Static so the text listeners can reach it as PosterActivity.stickerLayer. Child order is z
     * order, with index 0 at the bottom, and each onCreate replaces it with the new screen's view.
     */
    public static RelativeLayout stickerLayer;
    public FrameLayout posterArea;
    public RelativeLayout posterFrame;
    public ImageView bgImage;
    public GridLine gridLine;
    public LinearLayout textTools;
    public View stickerPanel, layersPanel, effectsPanel;
    public TextControls textControls;
    public View selected;
    public String bgPath;
    public Bitmap bgBitmap;
    /**
     * Background width to height as "w:h". The two defaults agree, since "1:1" gives a 1080 px
     * tall frame.
     */
    public String ratio = "1:1";
    /**
     * Poster height in poster pixels: 1080 × h / w from ratio.
     */
    public int frameHeight = 1080;
    /**
     * Full snapshots from captureState, oldest first. Entry 0 is the opening state, and undo never
     * removes it.
     */
    public ArrayList<ArrayList<ContentValues>> undoStates = new ArrayList<>();
    /** While a state is rebuilt nothing is recorded for undo. */
    public boolean restoring;
    /**
     * Screen position of the finger and poster position of the element at ACTION_DOWN. moved
     * records whether a drag actually changed the position.
     */
    public float downX, downY, startX, startY;
    public boolean moved;
    /** The saved design's id (0 until saved) and its files. */
    public int templateId;
    public String previewPath, framePath;
    public DragListView layerList;
    public ImageView effectImage;
    /** The effect's asset path, null while there is none. */
    public String effectPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);
        stickerLayer = findViewById(R.id.sticker_layer);
        posterArea = findViewById(R.id.poster_area);
        posterFrame = findViewById(R.id.poster_frame);
        bgImage = findViewById(R.id.bg_image);
        gridLine = findViewById(R.id.grid_line);
        textTools = findViewById(R.id.lay_text_tools);
        stickerPanel = findViewById(R.id.sticker_panel);
        layersPanel = findViewById(R.id.layers_panel);
        effectsPanel = findViewById(R.id.effects_panel);
        textControls = new TextControls(this, gridLine);
        // Refitting on every layout change of the area keeps the poster fitted after a rotation or
        // any resize of the space it has.
        posterArea.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> fitPoster());
        bgImage.setOnClickListener(v -> hideAllPanels());
        findViewById(R.id.btn_undo).setOnClickListener(v -> undo());
        findViewById(R.id.btn_save).setOnClickListener(v -> saveDesign());
        findViewById(R.id.btn_add_text).setOnClickListener(v -> showTextEditDialog("", null));
        // Request codes 1001, 1002 and 1003 (background, gallery pick, crop) are told apart in
        // onActivityResult.
        findViewById(R.id.btn_background).setOnClickListener(v ->
                startActivityForResult(new Intent(this, SelectBgActivity.class).putExtra("mode", "user"), 1001));
        findViewById(R.id.btn_sticker).setOnClickListener(v -> togglePanel(stickerPanel));
        findViewById(R.id.btn_layers).setOnClickListener(v -> showLayers());
        findViewById(R.id.btn_effects).setOnClickListener(v -> togglePanel(effectsPanel));
        findViewById(R.id.btn_photo).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1002));
        // inflate with a root attaches the layout to the panel and returns the panel, so
        // findViewById searches inside it.
        ViewPager stickerPager = getLayoutInflater().inflate(R.layout.sticker_pager, (ViewGroup) stickerPanel).findViewById(R.id.sticker_pager);
        stickerPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager()));
        layerList = getLayoutInflater().inflate(R.layout.layer_list, (ViewGroup) layersPanel).findViewById(R.id.layer_list);
        layerList.setLayoutManager(new LinearLayoutManager(this));
        // Layer rows are reordered by dragging, and each drop calls moveLayer with the row
        // positions.
        layerList.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                moveLayer(fromPosition, toPosition);
            }
        });
        RecyclerView effectList = getLayoutInflater().inflate(R.layout.effect_list, (ViewGroup) effectsPanel).findViewById(R.id.effect_list);
        // The effects are the files under the assets folder "effect". A tap calls onEffectSelected
        // with the path and whether that effect is locked.
        effectList.setAdapter(new ImageAdapter(this, AppUtils.listAssets(this, "effect"), this::onEffectSelected));
        effectImage = findViewById(R.id.effect_image);

        Intent intent = getIntent();
        // restoring stays true through the whole load, because restoreTextView records an undo
        // entry for every text. The one opening snapshot is taken after the flag is cleared.
        restoring = true;
        if ("USER".equals(intent.getStringExtra("Temp_Type"))) {
            // A saved design: its background file, ratio and element rows.
            ActivityTracker tracker = new ActivityTracker(this);
            TemplateInfo template = tracker.getTemplate(intent.getIntExtra("template_id", 0));
            templateId = template.getTEMPLATE_ID();
            previewPath = template.getTHUMB_URI();
            framePath = template.getFRAME_NAME();
            setBackground(framePath, template.getRATIO());
            // Rows come back in the order they were saved, bottom to top, and each addElement puts
            // its element on top, so the stacking is rebuilt as it was.
            for (ContentValues row : tracker.getElements(templateId)) {
                addElement(row);
            }
            // A saved effect is reapplied with locked false, so it is drawn directly.
            if (template.effect != null) {
                onEffectSelected(template.effect, false);
            }
            tracker.close();
        } else if (intent.getBooleanExtra("loadUserFrame", false)) {
            // A ratio of null makes setBackground take the image's own width and height.
            setBackground(intent.getStringExtra("bg_path"), null);
        } else {
            // A template: the files were downloaded beforehand under their URL's file name.
            PosterCo poster = intent.<PosterCo>getParcelableArrayListExtra("template").get(0);
            setBackground(AppUtils.toLocalPath(poster.getBack_image()), poster.getRatio());
            ArrayList<Object> items = new ArrayList<>(intent.<Sticker_info>getParcelableArrayListExtra("sticker"));
            items.addAll(intent.<Text_info>getParcelableArrayListExtra("text"));
            // Stickers and texts are merged and sorted by their order fields, so lower numbers are
            // added first and lie lower. For example, a text with order 1 ends up beneath a
            // sticker with order 2.
            Collections.sort(items, (a, b) -> order(a) - order(b));
            for (Object item : items) {
                if (item instanceof Sticker_info) {
                    Sticker_info st = (Sticker_info) item;
                    // Stickers without an image path are skipped, and width and height are cut to
                    // whole pixels.
                    if (!st.getSt_image().equals("")) {
                        addImage(AppUtils.toLocalPath(st.getSt_image()), st.getSt_x(), st.getSt_y(), (int) st.getSt_width(),
                                (int) st.getSt_height(), st.getSt_rotation(), true);
                    }
                } else {
                    Text_info txt = (Text_info) item;
                    TextInfo info = new TextInfo();
                    info.text = txt.getText();
                    info.fontName = txt.getFont_family();
                    // Color.parseColor takes the template's colour string in #RRGGBB or #AARRGGBB
                    // form.
                    info.textColor = Color.parseColor(txt.getTxt_color());
                    info.textSize = txt.getTxt_size();
                    info.x = txt.getTxt_x();
                    info.y = txt.getTxt_y();
                    info.width = (int) txt.getTxt_width();
                    info.height = (int) txt.getTxt_height();
                    info.rotation = txt.getTxt_rotation();
                    // Fields not set here keep whatever a new TextInfo holds.
                    restoreTextView(new TextElement(this), info);
                }
            }
        }
        restoring = false;
        // Taken after restoring is cleared, this is the base state that undo returns to and never
        // discards.
        undoStates.add(captureState());
    }

    /**
     * Gives both kinds one sort key: a sticker's St_order or a text's Txt_order. Any item that is
     * not a Sticker_info is read as a Text_info.
     */
    public static int order(Object item) {
        return item instanceof Sticker_info ? ((Sticker_info) item).getSt_order() : ((Text_info) item).getTxt_order();
    }

    /** Shows the image at path (a file path or a file:/content: URI); ratio null takes the image's. */
    public void setBackground(String path, String ratio) {
        bgPath = path;
        // A plain file path parses to a Uri with no scheme, and getPath then returns it as
        // written. A file: URI loses its scheme the same way, so both reach decodeFile.
        Uri uri = Uri.parse(path);
        if ("content".equals(uri.getScheme())) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bgBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bgBitmap = BitmapFactory.decodeFile(uri.getPath());
        }
        bgImage.setImageBitmap(bgBitmap);
        // Example: with ratio null and a 1080 × 1920 image, the ratio becomes "1080:1920", giving
        // frameHeight round(1080 × 1920 / 1080) = 1920. A ratio of "4:5" gives 1350.
        this.ratio = ratio != null ? ratio : bgBitmap.getWidth() + ":" + bgBitmap.getHeight();
        String[] parts = this.ratio.split(":");
        frameHeight = Math.round(1080 * Float.parseFloat(parts[1]) / Float.parseFloat(parts[0]));
        posterFrame.getLayoutParams().height = frameHeight;
        posterFrame.requestLayout();
    }

    /** Scales the 1080 px poster down to fit the space it has, centred. */
    public void fitPoster() {
        // Example: a 720 × 1200 area with frameHeight 1350 gives scale min(0.667, 0.889) = 0.667.
        // The poster then shows at 720 × 900, with translation 0 across and 150 down.
        float scale = Math.min(posterArea.getWidth() / 1080f, posterArea.getHeight() / (float) frameHeight);
        // Pivots at the top-left corner keep the scaled frame anchored at its own origin, so the
        // translations alone do the centring.
        posterFrame.setPivotX(0);
        posterFrame.setPivotY(0);
        posterFrame.setScaleX(scale);
        posterFrame.setScaleY(scale);
        posterFrame.setTranslationX((posterArea.getWidth() - 1080 * scale) / 2);
        posterFrame.setTranslationY((posterArea.getHeight() - frameHeight * scale) / 2);
    }

    public ImageElement addImage(String path, float x, float y, int width, int height, float rotation, boolean unlocked) {
        ImageElement element = new ImageElement(this);
        element.setImage(path);
        // The element keeps the flag as returned by saveUnlockState.
        element.unlocked = element.saveUnlockState(unlocked);
        addToLayer(element, x, y, width, height, rotation);
        return element;
    }

    public void addToLayer(View element, float x, float y, int width, int height, float rotation) {
        // Appending puts the element above every other one. Width and height are in poster pixels,
        // and the position is set after adding.
        stickerLayer.addView(element, new RelativeLayout.LayoutParams(width, height));
        element.setX(x);
        element.setY(y);
        element.setRotation(rotation);
        element.setOnTouchListener(this::onElementTouch);
    }

    /** A sticker picked in StickerFragment (an assets path) goes in the middle of the poster. */
    @Override
    public void onNameSelected(String name) {
        // Example: x 390 = (1080 − 300) / 2, and on a square poster y = (1080 − 300) / 2 = 390, so
        // the 300 px sticker sits in the middle. The new element is the last child, and its index
        // goes to the undo entry.
        addImage(name, 390, (frameHeight - 300) / 2f, 300, 300, 0, true);
        saveUndoState("image", "add", stickerLayer.getChildCount() - 1);
    }

    /** Builds element from info and puts it on top of the poster. */
    public void restoreTextView(TextElement element, TextInfo info) {
        element.setText(info.text);
        element.setTextSize(info.textSize);
        element.setTextStyle(info.style);
        // An empty font name leaves the element's font as it is.
        if (!info.fontName.isEmpty()) {
            element.setTextFont(info.fontName);
        }
        element.setTextColor(info.textColor);
        element.setTextAlpha(info.textAlpha);
        element.setTextShadowColor(info.shadowColor);
        element.setTextShadowProg(info.shadowProg);
        // The drawable name "0" selects a plain background colour; any other name is set as a
        // drawable.
        if (info.drawableName.equals("0")) {
            element.setBgColor(info.color);
        } else {
            element.setBgDrawable(info.drawableName);
        }
        element.setBgAlpha(info.alpha);
        element.unlocked = element.saveUnlockState(info.unlocked);
        addToLayer(element, info.x, info.y, info.width, info.height, info.rotation);
        // Every text added this way records an "add" entry, unless restoring is true, as it is
        // during load and undo.
        saveUndoState("text", "add", stickerLayer.indexOfChild(element));
    }

    /** A tap selects the element; a drag moves it unless it is locked. */
    public boolean onElementTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Selection happens on every touch, locked elements included. Returning true
                // claims the gesture, so the MOVE and UP events that follow come to this listener.
                selectElement(view);
                downX = event.getRawX();
                downY = event.getRawY();
                startX = view.getX();
                startY = view.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (view instanceof TextElement ? ((TextElement) view).unlocked : ((ImageElement) view).unlocked) {
                    // Finger travel in screen pixels is divided by the poster's scale to give
                    // poster pixels: at scale 0.5, a 40 px move shifts the element 80.
                    view.setX(startX + (event.getRawX() - downX) / posterFrame.getScaleX());
                    view.setY(startY + (event.getRawY() - downY) / posterFrame.getScaleY());
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A plain tap, or any gesture on a locked element, leaves moved false and records
                // nothing.
                if (moved) {
                    saveUndoState(view instanceof TextElement ? "text" : "image", "move", stickerLayer.indexOfChild(view));
                }
                return true;
            default:
                return false;
        }
    }

    /** Frames the element; a text also gets the text tools. */
    public void selectElement(View view) {
        // The element's first child is shown for the selected element and hidden again on the one
        // selected before.
        if (selected != null) {
            ((RelativeLayout) selected).getChildAt(0).setVisibility(View.GONE);
        }
        selected = view;
        ((RelativeLayout) view).getChildAt(0).setVisibility(View.VISIBLE);
        hideAllPanels();
        if (view instanceof TextElement) {
            // Binding comes before the text tools are shown, so the controls show this element's
            // values.
            textControls.bindText((TextElement) view, gridLine);
            textTools.setVisibility(View.VISIBLE);
            textControls.showPanel(textControls.controlsPanel);
        }
    }

    /** Closes the text tools, the stickers and the effects (the layer list stays). */
    public void hideAllPanels() {
        textTools.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        effectsPanel.setVisibility(View.GONE);
    }

    public void togglePanel(View panel) {
        // Visibility is read before hideAllPanels, so tapping the button of an open panel closes
        // it, while a different panel replaces the open one.
        boolean show = panel.getVisibility() != View.VISIBLE;
        hideAllPanels();
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Lists the poster's elements, top first, each with its lock toggle. */
    public void showLayers() {
        ArrayList<Pair<Long, View>> layers = new ArrayList<>();
        // Rows go top element first and carry the child index as id: with three children, the rows
        // hold indexes 2, 1 and 0.
        for (int i = stickerLayer.getChildCount() - 1; i >= 0; i--) {
            layers.add(new Pair<>((long) i, stickerLayer.getChildAt(i)));
        }
        layerList.setAdapter(new LayerAdapter(this, layers, R.layout.layer_item, R.id.item_layout, true), false);
        togglePanel(layersPanel);
    }

    /** A layer row dragged to another place: its element takes that place (the top row is the topmost element). */
    public void moveLayer(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            // Row positions count from the top, child indexes from the bottom. With three
            // children, dragging row 0 to row 2 takes child 2 and reinserts it at index 0, the
            // bottom.
            int top = stickerLayer.getChildCount() - 1;
            View element = stickerLayer.getChildAt(top - fromPosition);
            stickerLayer.removeView(element);
            stickerLayer.addView(element, top - toPosition);
            saveUndoState(element instanceof TextElement ? "text" : "image", "order", top - toPosition);
        }
    }

    /** A free effect lies over the background; a locked one opens the purchase screen. */
    public void onEffectSelected(String path, boolean locked) {
        // A locked effect opens the purchase screen and leaves the current effect unchanged.
        if (locked) {
            startActivity(new Intent(this, BuySubscriptionActivity.class));
            return;
        }
        try (InputStream in = getAssets().open(path)) {
            effectImage.setImageBitmap(BitmapFactory.decodeStream(in));
            effectPath = path;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Asks for the text; OK changes element's text, or adds a new text when element is null. */
    public void showTextEditDialog(String text, TextElement element) {
        EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setText(text);
        new AlertDialog.Builder(this)
                .setTitle(element == null ? "Add text" : "Edit text")
                .setView(input)
                .setPositiveButton("OK", (dialog, which) -> {
                    if (element == null) {
                        TextInfo info = new TextInfo();
                        info.text = input.getText().toString();
                        info.textSize = 80;
                        // Example: an 800 × 200 box at x 140 = (1080 − 800) / 2 and y =
                        // (frameHeight − 200) / 2 sits in the middle of the poster.
                        info.width = 800;
                        info.height = 200;
                        info.x = 140;
                        info.y = (frameHeight - 200) / 2f;
                        // restoreTextView adds the new text on top and records its "add" entry.
                        restoreTextView(new TextElement(this), info);
                    } else {
                        element.setText(input.getText().toString());
                        saveUndoState("text", "edit", stickerLayer.indexOfChild(element));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Records the poster as it is now as one undo step. type ("text", "image", "bg"), action and
     * index tell what changed; the whole state is kept, so any change can be undone the same way.
     */
    public void saveUndoState(String type, String action, int index) {
        // Steps taken while a state is rebuilt are skipped, so undo and loading never add entries
        // of their own.
        if (!restoring) {
            undoStates.add(captureState());
        }
    }

    /** Goes back one step; the state the poster opened in is the last one. */
    public void undo() {
        // With only the opening state left, nothing happens. Example: states A, B and C drop C and
        // rebuild the poster from B.
        if (undoStates.size() > 1) {
            undoStates.remove(undoStates.size() - 1);
            ArrayList<ContentValues> state = undoStates.get(undoStates.size() - 1);
            restoring = true;
            hideAllPanels();
            // The old views are about to be removed, so nothing stays selected.
            selected = null;
            // The background is reloaded only when its path differs, and the current ratio is
            // kept, so the frame size does not change.
            if (!state.get(0).getAsString("path").equals(bgPath)) {
                setBackground(state.get(0).getAsString("path"), ratio);
            }
            // All elements are rebuilt from the rows, bottom to top, while restoring is true, so
            // restoreTextView adds no entries.
            stickerLayer.removeAllViews();
            for (int i = 1; i < state.size(); i++) {
                addElement(state.get(i));
            }
            restoring = false;
        }
    }

    /** The background row, then one row an element, bottom to top. */
    public ArrayList<ContentValues> captureState() {
        // Positions and rotation are stored as floats, width and height as the layout sizes in
        // poster pixels; addElement reads the same keys back.
        ArrayList<ContentValues> state = new ArrayList<>();
        ContentValues bg = new ContentValues();
        bg.put("type", "bg");
        bg.put("path", bgPath);
        state.add(bg);
        for (int i = 0; i < stickerLayer.getChildCount(); i++) {
            View view = stickerLayer.getChildAt(i);
            ContentValues row = new ContentValues();
            row.put("x", view.getX());
            row.put("y", view.getY());
            row.put("width", view.getLayoutParams().width);
            row.put("height", view.getLayoutParams().height);
            row.put("rotation", view.getRotation());
            // A text row carries its full style, while an image row holds only its path and lock
            // flag beside the shared geometry.
            if (view instanceof TextElement) {
                TextInfo info = ((TextElement) view).getTextInfo();
                row.put("type", "text");
                row.put("unlocked", info.unlocked ? 1 : 0);
                row.put("text", info.text);
                row.put("font", info.fontName);
                row.put("text_size", info.textSize);
                row.put("text_color", info.textColor);
                row.put("text_alpha", info.textAlpha);
                row.put("shadow_prog", info.shadowProg);
                row.put("shadow_color", info.shadowColor);
                row.put("bg_color", info.color);
                row.put("bg_alpha", info.alpha);
                row.put("bg_drawable", info.drawableName);
                row.put("style", info.style);
            } else {
                row.put("type", "image");
                row.put("unlocked", ((ImageElement) view).unlocked ? 1 : 0);
                row.put("path", ((ImageElement) view).path);
            }
            state.add(row);
        }
        return state;
    }

    public void addElement(ContentValues row) {
        // The lock flag is stored as 1 or 0, and every row whose type is not "image" is built as a
        // text.
        boolean unlocked = row.getAsInteger("unlocked") == 1;
        if (row.getAsString("type").equals("image")) {
            addImage(row.getAsString("path"), row.getAsFloat("x"), row.getAsFloat("y"), row.getAsInteger("width"),
                    row.getAsInteger("height"), row.getAsFloat("rotation"), unlocked);
            return;
        }
        TextInfo info = new TextInfo();
        info.x = row.getAsFloat("x");
        info.y = row.getAsFloat("y");
        info.width = row.getAsInteger("width");
        info.height = row.getAsInteger("height");
        info.rotation = row.getAsFloat("rotation");
        info.unlocked = unlocked;
        info.text = row.getAsString("text");
        info.fontName = row.getAsString("font");
        info.textSize = row.getAsFloat("text_size");
        info.textColor = row.getAsInteger("text_color");
        info.textAlpha = row.getAsInteger("text_alpha");
        info.shadowProg = row.getAsInteger("shadow_prog");
        info.shadowColor = row.getAsInteger("shadow_color");
        info.color = row.getAsInteger("bg_color");
        info.alpha = row.getAsInteger("bg_alpha");
        info.drawableName = row.getAsString("bg_drawable");
        info.style = row.getAsInteger("style");
        // Rebuilding through restoreTextView puts each text on top, as addImage does for images,
        // so rows taken in order restore the stacking.
        restoreTextView(new TextElement(this), info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The background screen in mode "user" gives a downloaded file's path, or with "local"
        // a gallery content URI; setBackground reads both.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            // The current ratio is passed, so the frame keeps its size. The index -1 marks a
            // change that is not an element.
            setBackground(data.getStringExtra("bg_image"), ratio);
            saveUndoState("bg", "change", -1);
        }
        // A gallery pick goes to the crop screen, whose result becomes a sticker.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            // The crop screen gets the picked image's content URI as a string. Its "sticker"
            // result is added like a picked sticker: in the middle, and recorded.
            startActivityForResult(new Intent(this, CropActivity.class).putExtra("selectedImage", data.getData().toString()), 1003);
        }
        if (requestCode == 1003 && resultCode == RESULT_OK && data != null) {
            onNameSelected(data.getStringExtra("sticker"));
        }
    }

    /**
     * Saves the background and a half-size preview as PNGs in the app's files and the design in
     * the database as a "USER" template; saving again updates the same design. A new design counts
     * one created poster.
     */
    public void saveDesign() {
        // Panels close and the selection is cleared first, so neither is drawn into the preview.
        hideAllPanels();
        if (selected != null) {
            ((RelativeLayout) selected).getChildAt(0).setVisibility(View.GONE);
            selected = null;
        }
        // Only a design without files gets new names, built from the current time; later saves
        // overwrite the same two files.
        if (previewPath == null) {
            File folder = new File(getFilesDir(), "designs");
            folder.mkdirs();
            String name = "design_" + System.currentTimeMillis();
            previewPath = new File(folder, name + "_preview.png").getPath();
            framePath = new File(folder, name + "_bg.png").getPath();
        }
        // The preview is half size: the frame is drawn at its 1080 px layout size and the canvas
        // scale halves it, so a frameHeight of 1350 gives a 540 × 675 image.
        Bitmap preview = Bitmap.createBitmap(540, frameHeight / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        canvas.scale(0.5f, 0.5f);
        posterFrame.draw(canvas);
        // Both streams close through try-with-resources. On failure a message shows, and nothing
        // is written to the database.
        try (FileOutputStream bgOut = new FileOutputStream(framePath); FileOutputStream previewOut = new FileOutputStream(previewPath)) {
            // Only the background bitmap goes to framePath; the elements are saved as rows.
            bgBitmap.compress(Bitmap.CompressFormat.PNG, 100, bgOut);
            preview.compress(Bitmap.CompressFormat.PNG, 100, previewOut);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues template = new ContentValues();
        template.put("thumb_uri", previewPath);
        template.put("frame_name", framePath);
        template.put("ratio", ratio);
        template.put("type", "USER");
        template.put("effect", effectPath);
        ArrayList<ContentValues> state = captureState();
        // templateId is 0 only before the first save, so sessionCount grows once per new design.
        if (templateId == 0) {
            AppPrefs prefs = new AppPrefs(this);
            prefs.preferences.edit().putInt("sessionCount", prefs.getSessionCount() + 1).apply();
        }
        ActivityTracker tracker = new ActivityTracker(this);
        // The background row is dropped, since frame_name already points at the saved background.
        // The returned id is kept so that the next save updates this same design.
        templateId = tracker.saveTemplate(templateId, template, new ArrayList<>(state.subList(1, state.size())));
        tracker.close();
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
    }
}
