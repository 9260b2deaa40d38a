/*
 * Wires the text-editing toolbar of the poster screen to whichever TextElement was last handed to
 * bindText. The constructor looks up every button, panel, seek bar, palette and list once and
 * attaches listeners. Tabs switch which of the seven option panels is visible. Most edits are
 * applied to the bound element first and then recorded with saveUndoState using the element's
 * index in the sticker layer. Rotation keeps its own Matrix in step with the element so that
 * repeated small turns add up, and that matrix is re-seeded from the element on every bind.
 */
package app.poster.text;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.PosterActivity;
import com.dalrabex.postermaker.color_palette.LineColorPicker;
import com.dalrabex.postermaker.view.GridLine;
import com.dalrabex.postermaker.view.HorizontalProgressWheelView;

import app.poster.adapter.AssetThumbAdapter;
import app.poster.adapter.FontAdapter;
import app.ads.AppUtils;
import app.poster.maker.element.TextElement;
import app.callback.RepeatTouchListener;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.util.Locale;

/**
 * Holds no text of its own: every listener reads textElement when it fires, so rebinding redirects
 * all controls without re-attaching anything.
 */
public class TextControls {
    public LinearLayout controlsPanel;
    public LinearLayout rotationPanel;
    public LinearLayout fontsPanel;
    public LinearLayout colorPanel;
    public LinearLayout shadowPanel;
    public LinearLayout bgPanel;
    public RelativeLayout upButton;
    public RelativeLayout leftButton;
    public RelativeLayout rightButton;
    public RelativeLayout downButton;
    public RecyclerView fontsList;
    public SeekBar alphaSeekBar;
    public ImageView pickColorButton;
    public LineColorPicker textColorPicker;
    public SeekBar shadowSeekBar;
    public ImageView shadowPickerButton;
    public ImageView shadowMinusButton;
    public ImageView shadowPlusButton;
    public LineColorPicker shadowColorPicker;
    public SeekBar bgSeekBar;
    public LineColorPicker bgColorPicker;
    public RecyclerView bgList;
    public ImageView bgNoneButton;
    public ImageView pickBgColorButton;
    public RelativeLayout duplicateButton;
    public RelativeLayout editButton;
    public LinearLayout stylePanel;
    public ImageView boldButton;
    public ImageView italicButton;
    public ImageView boldItalicButton;
    public ImageView normalButton;
    public Activity activity;
    /**
     * Null until bindText runs, and the click and palette handlers dereference it, so bindText
     * must precede any user interaction with these controls.
     */
    public TextElement textElement;
    public GridLine gridLine;
    /**
     * Accumulates the turns applied through rotateBy; bindText resets it to the element's current
     * angle and a zero turn resets it to identity.
     */
    public Matrix rotationMatrix = new Matrix();
    /**
     * Reusable buffer for Matrix.getValues, which fills exactly nine entries.
     */
    public final float[] matrixValues = new float[9];
    public TextView rotateLabel;

    public TextControls(Activity activity, GridLine gridLine) {
        this.activity = activity;
        this.gridLine = gridLine;



        RelativeLayout controlsButton = activity.findViewById(R.id.btn_controls);
        RelativeLayout rotationButton = activity.findViewById(R.id.btn_rotation);
        RelativeLayout fontsButton = activity.findViewById(R.id.btn_fonts);
        RelativeLayout colorButton = activity.findViewById(R.id.btn_colors);
        RelativeLayout shadowButton = activity.findViewById(R.id.btn_shadow);
        RelativeLayout backgroundButton = activity.findViewById(R.id.btn_backgnd);
        RelativeLayout styleButton = activity.findViewById(R.id.btn_style);

        controlsPanel = activity.findViewById(R.id.ly_txt_controls);
        rotationPanel = activity.findViewById(R.id.ly_txt_rotation);
        fontsPanel = activity.findViewById(R.id.ly_fonts);
        colorPanel = activity.findViewById(R.id.ly_txt_color);
        shadowPanel = activity.findViewById(R.id.ly_txt_shadow);
        bgPanel = activity.findViewById(R.id.ly_txt_bg);
        stylePanel = activity.findViewById(R.id.ly_txt_style);

        upButton = activity.findViewById(R.id.txt_btn_up);
        leftButton = activity.findViewById(R.id.txt_btnLeft);
        rightButton = activity.findViewById(R.id.txt_btnRight);
        downButton = activity.findViewById(R.id.txt_btnDown);

        duplicateButton = activity.findViewById(R.id.lay_dupliText);
         editButton = activity.findViewById(R.id.lay_edit);

        fontsList = activity.findViewById(R.id.fonts_rv);
        bgList = activity.findViewById(R.id.txtBg_recycler);
        alphaSeekBar = activity.findViewById(R.id.txt_alpha_seekbar);
        shadowSeekBar = activity.findViewById(R.id.seekBar_txt_shadow);
        bgSeekBar = activity.findViewById(R.id.txt_bg_seekbar);
        pickColorButton = activity.findViewById(R.id.btn_pickColor);
        shadowPickerButton = activity.findViewById(R.id.btn_txt_shadow_picker);
        shadowMinusButton = activity.findViewById(R.id.btn_shadow_minus);
        shadowPlusButton = activity.findViewById(R.id.btn_shadow_plus);
        bgNoneButton = activity.findViewById(R.id.btn_bg_none);
        pickBgColorButton = activity.findViewById(R.id.btn_pick_bg_color);
        boldButton = activity.findViewById(R.id.boldIV);
        italicButton = activity.findViewById(R.id.italicIV);
        boldItalicButton = activity.findViewById(R.id.bold_italic_iv);
        normalButton = activity.findViewById(R.id.normalIV);

        textColorPicker = activity.findViewById(R.id.txt_color_LineColorPicker);
        shadowColorPicker = activity.findViewById(R.id.color_picker_txtShadow);
        bgColorPicker = activity.findViewById(R.id.colorPicker_Bg);
        rotateLabel = activity.findViewById(R.id.text_view_rotate);
        HorizontalProgressWheelView rotate_scroll_wheel = activity.findViewById(R.id.rotate_scroll_wheel);
        FrameLayout resetRotate = activity.findViewById(R.id.wrapper_reset_rotate);
        FrameLayout rotateBy90deg = activity.findViewById(R.id.wrapper_rotate_by_angle);


        // Each tab click routes through showPanel, so exactly one of the seven panels stays
        // visible afterwards.
        controlsButton.setOnClickListener(view -> {
            showPanel(controlsPanel);
        });
        rotationButton.setOnClickListener(view -> {
            showPanel(rotationPanel);
        });
        fontsButton.setOnClickListener(view -> {
            showPanel(fontsPanel);
        });
        colorButton.setOnClickListener(view -> {
            showPanel(colorPanel);
        });
        shadowButton.setOnClickListener(view -> {
            showPanel(shadowPanel);
        });
        backgroundButton.setOnClickListener(view -> {
            showPanel(bgPanel);
        });
        styleButton.setOnClickListener(view -> {
            showPanel(stylePanel);
        });

        // The four nudge buttons share the same 200 and 100 arguments and the grid line; only the
        // direction listener differs.
        upButton.setOnTouchListener(new RepeatTouchListener(200, 100, this.gridLine, new MoveUpListener(this)));
        leftButton.setOnTouchListener(new RepeatTouchListener(200, 100, this.gridLine, new MoveLeftListener(this)));
        rightButton.setOnTouchListener(new RepeatTouchListener(200, 100, this.gridLine, new MoveRightListener(this)));
        downButton.setOnTouchListener(new RepeatTouchListener(200, 100, this.gridLine, new MoveDownListener(this)));
        // Duplicates by building a fresh element and asking the activity to restore it from the
        // current element's text info; nothing happens if the host is not a PosterActivity.
        duplicateButton.setOnClickListener(view -> {
            if (this.activity instanceof PosterActivity) {
                TextElement textView = new TextElement(this.activity);

                ((PosterActivity) this.activity).restoreTextView(textView, textElement.getTextInfo());
            }
        });

        editButton.setOnClickListener(v -> {
            if (this.activity instanceof PosterActivity) {
                ((PosterActivity) this.activity).showTextEditDialog(textElement.getText(), textElement);
            }
        });

        fontsList.setLayoutManager(new GridLayoutManager(activity, 1));
        fontsList.setItemAnimator(new DefaultItemAnimator());
        // The undo entry is saved after setTextFont, so it captures the element with the new font
        // already applied.
        FontAdapter fontAdapter = new FontAdapter(activity, activity.getResources().getStringArray(R.array.fonts_array), (view, fontName) -> {
            textElement.setTextFont(fontName);
            ((PosterActivity) this.activity).saveUndoState("text", "nothing",
                    PosterActivity.stickerLayer.indexOfChild(textElement));
        });
        fontsList.setAdapter(fontAdapter);

        alphaSeekBar.setOnSeekBarChangeListener(new TextAlphaSeekListener(this));
        pickColorButton.setOnClickListener(this::pickTextColor);
        textColorPicker.setColors(activity.getResources().getIntArray(R.array.palette));
        textColorPicker.setOnColorChangedListener(new TextColorListener(this));

        shadowSeekBar.setOnSeekBarChangeListener(new TextShadowSeekListener(this));

        // Steps the shadow bar by one, stopping at 0 here and at 20 for the plus button.
        shadowMinusButton.setOnClickListener(view -> {
            if (shadowSeekBar.getProgress() == 0) {
                return;
            }
            shadowSeekBar.setProgress(shadowSeekBar.getProgress() - 1);
        });
        shadowPlusButton.setOnClickListener(view -> {
            if (shadowSeekBar.getProgress() == 20) {
                return;
            }
            shadowSeekBar.setProgress(shadowSeekBar.getProgress() + 1);
        });
        shadowPickerButton.setOnClickListener(this::pickShadowColor);

        shadowColorPicker.setColors(activity.getResources().getIntArray(R.array.palette));
        shadowColorPicker.setOnColorChangedListener(new TextShadowColorListener(this));
        bgSeekBar.setOnSeekBarChangeListener(new TextBgAlphaSeekListener(this));
        // Drops the background alpha bar to zero, which Android reports to that bar's listener
        // only if the progress actually changes, then records one undo entry regardless.
        bgNoneButton.setOnClickListener(view -> {
            bgSeekBar.setProgress(0);
            ((PosterActivity) this.activity).saveUndoState("text", "nothing",
                    PosterActivity.stickerLayer.indexOfChild(textElement));
        });
        bgList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bgList.setHasFixedSize(true);
        // Thumbnails come from the "background_img" asset folder; picking one applies it as a
        // background drawable and then records undo.
        AssetThumbAdapter assetAdapter = new AssetThumbAdapter(activity, AppUtils.listAssets(activity, "background_img"), (view, path) -> {
            textElement.setBgDrawable(path);
            ((PosterActivity) this.activity).saveUndoState("text", "nothing",
                    PosterActivity.stickerLayer.indexOfChild(textElement));
        });
        bgList.setAdapter(assetAdapter);
        pickBgColorButton.setOnClickListener(this::pickBgColor);

        bgColorPicker.setColors(activity.getResources().getIntArray(R.array.palette));
        bgColorPicker.setOnColorChangedListener(new TextBgColorListener(this));
        // All four style buttons follow the same pattern: set a Typeface style constant on the
        // element, then save one undo entry.
        boldButton.setOnClickListener(view -> {
            textElement.setTextStyle(Typeface.BOLD);
            ((PosterActivity) this.activity).saveUndoState("text", "nothing",
                    PosterActivity.stickerLayer.indexOfChild(textElement));
        });
        italicButton.setOnClickListener(view -> {
            textElement.setTextStyle(Typeface.ITALIC);
            ((PosterActivity) this.activity).saveUndoState("text", "nothing",
                    PosterActivity.stickerLayer.indexOfChild(textElement));
        });
        boldItalicButton.setOnClickListener(view -> {
            textElement.setTextStyle(Typeface.BOLD_ITALIC);
            ((PosterActivity) this.activity).saveUndoState("text", "nothing",
                    PosterActivity.stickerLayer.indexOfChild(textElement));
        });
        normalButton.setOnClickListener(view -> {
            textElement.setTextStyle(Typeface.NORMAL);
            ((PosterActivity) this.activity).saveUndoState("text", "nothing",
                    PosterActivity.stickerLayer.indexOfChild(textElement));
        });
        // Wheel movement rotates live without saving undo because setWheel is false; the single
        // undo entry for a drag is written in onScrollEnd. For example, a position of 84 turns the
        // element by 2 degrees.
        rotate_scroll_wheel.setScrollingListener(new HorizontalProgressWheelView.ScrollListener() {
            @Override
            public void onScroll(float position, float velocity) {
                // wheel distance is scaled down to degrees
                rotateBy(position / 42,false);
            }

            @Override
            public void onScrollEnd() {
                ((PosterActivity) activity).saveUndoState("text", "nothing",
                        PosterActivity.stickerLayer.indexOfChild(textElement));
            }

            @Override
            public void onScrollStart() {

            }
        });
        resetRotate.setOnClickListener(v ->{
            // Because -0.0f equals 0 in a float comparison, the reset is skipped whenever the
            // element already sits at zero, positive or negative.
            if (textElement.getRotation() !=0 || textElement.getRotation() != -0){
                rotateBy(0,true);
            }
        });
        // Adds 90 degrees to the accumulated matrix and, with setWheel true, records undo straight
        // away.
        rotateBy90deg.setOnClickListener(v ->{
            rotateBy(90,true);

        });

    }

    /**
     * Hides all seven panels before showing the requested one; passing a view outside this set
     * leaves all seven hidden.
     */
    public final void showPanel(View view) {
        controlsPanel.setVisibility(View.GONE);
        rotationPanel.setVisibility(View.GONE);
        fontsPanel.setVisibility(View.GONE);
        colorPanel.setVisibility(View.GONE);
        shadowPanel.setVisibility(View.GONE);
        bgPanel.setVisibility(View.GONE);
        stylePanel.setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the full colour dialog seeded with the element's current background colour; its result
     * goes to TextBgColorDialogListener.
     */
    public void pickBgColor(View view) {
        (new AmbilWarnaDialog(this.activity, textElement.getBgColor(), new TextBgColorDialogListener(this))).show();
    }

    public void pickTextColor(View view) {
        (new AmbilWarnaDialog(this.activity, textElement.getTextColor(), new TextColorDialogListener(this))).show();
    }

    public void pickShadowColor(View view) {
        (new AmbilWarnaDialog(this.activity, this.textElement.getTextShadowColor(), new TextShadowColorDialogListener(this))).show();
    }

    /**
     * A zero argument means reset to zero rotation, not "no change": the matrix goes back to
     * identity and the element is set to 0.
     */
    public void rotateBy(float deg, boolean setWheel) {
        if (deg != 0) {
            // postRotate composes onto earlier turns, so angles accumulate across calls instead of
            // replacing each other.
            rotationMatrix.postRotate(deg);
            rotationMatrix.getValues(matrixValues);
            // read the accumulated angle back from the matrix, in degrees
            float rotationInDegrees = (float) -(Math.atan2(matrixValues[1], matrixValues[0]) * (180/Math.PI));
            applyRotation(rotationInDegrees, setWheel);
        } else {
            rotationMatrix.reset();
            applyRotation(0, setWheel);
        }
    }

    /**
     * Call this whenever selection changes; it points every control at the new element and pulls
     * the element's alpha, shadow and background-alpha values into the three seek bars.
     */
    public void bindText(TextElement text, GridLine grid) {
        this.textElement = text;
        this.gridLine = grid;
        alphaSeekBar.setProgress(text.getTextAlpha());
        shadowSeekBar.setProgress(text.getTextShadowProg());
        bgSeekBar.setProgress(text.getBgAlpha());
        // Seeds the matrix from the element's angle so the next rotateBy continues from it rather
        // than from the previously bound element.
        rotationMatrix.setRotate(text.getRotation());
        rotateLabel.setText(String.format(Locale.getDefault(), "%.1f°", text.getRotation()));
    }


    /**
     * Sets the element's rotation and label directly; setWheel true also saves an undo entry,
     * which is how the reset and 90-degree buttons record their change.
     */
    public void applyRotation(float deg, boolean setWheel) {
        textElement.setRotation(deg);

        // The int literal -0 compares equal to both 0.0f and -0.0f, so this branch catches
        // negative zero and prints 0.0° instead of -0.0°.
        if (deg == -0){
            rotateLabel.setText(String.format(Locale.getDefault(), "%.1f°", 0f));
        }else {
            rotateLabel.setText(String.format(Locale.getDefault(), "%.1f°", deg));
        }

       if (setWheel) {
          ((PosterActivity) activity).saveUndoState("text", "nothing", PosterActivity.stickerLayer.indexOfChild(textElement));
        }
    }
}
