/*
 * Poster text element built from three stacked children and one TextInfo. Each setter writes its
 * value into the TextInfo first and then applies it to the view, so the TextInfo always mirrors
 * what is shown. getTextInfo fills in the current place, size, rotation and lock before handing
 * back that same object. The font and the style share the stored typeface: setTextFont applies the
 * current style, and setTextStyle reapplies the current face. The background is either a colour or
 * an asset image, and setting one clears the other.
 */
package app.poster.maker.element;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.components.AutoResizeTextView;

import app.ads.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * A text on the poster. Children: 0 the selection frame, 1 the background image/colour, 2 the
 * AutoResizeTextView. Every setter also records its value in the TextInfo.
 */
public class TextElement extends RelativeLayout {
    public boolean unlocked = true;
    /**
     * getTextInfo returns this instance itself, not a copy, so later setter calls change what
     * callers already hold.
     */
    public TextInfo info = new TextInfo();
    /**
     * Kept so that a style change reuses the chosen face; starts as the default face.
     */
    public Typeface typeface = Typeface.DEFAULT;
    public ImageView background;
    public AutoResizeTextView textView;

    public TextElement(Context context) {
        super(context);
        View border = new View(context);
        border.setBackgroundResource(R.drawable.element_border);
        border.setVisibility(GONE);
        addView(border, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each child gets fresh params from insetParams, because one LayoutParams object belongs
        // to one view.
        addView(background, insetParams());
        textView = new AutoResizeTextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, insetParams());
    }

    public LayoutParams insetParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(4, 4, 4, 4);
        return params;
    }

    /** The full state, with the place, size, rotation and lock read from the view now. */
    public TextInfo getTextInfo() {
        info.x = getX();
        info.y = getY();
        // The width and height come from the layout params, so the element must already have
        // params set, or getLayoutParams returns null and this throws.
        info.width = getLayoutParams().width;
        info.height = getLayoutParams().height;
        info.rotation = getRotation();
        info.unlocked = unlocked;
        return info;
    }

    public boolean saveUnlockState(boolean unlocked) {
        info.unlocked = unlocked;
        return unlocked;
    }

    public String getText() {
        return info.text;
    }

    public void setText(String text) {
        info.text = text;
        textView.setText(text);
    }

    public void setTextSize(float px) {
        info.textSize = px;
        // Pixel units make the stored size apply exactly, whatever the screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /** The font file comes from the download folder when it is there, else from assets font/. */
    public void setTextFont(String fontName) {
        info.fontName = fontName;
        File file = new File(AppUtils.getDownloadFolder(), fontName);
        // A font file in the download folder takes priority over an asset font of the same name;
        // when neither exists, createFromAsset throws.
        typeface = file.exists() ? Typeface.createFromFile(file) : Typeface.createFromAsset(getContext().getAssets(), "font/" + fontName);
        textView.setTypeface(typeface, info.style);
    }

    /** 0 normal, 1 bold, 2 italic, 3 bold-italic (the Typeface style codes). */
    public void setTextStyle(int style) {
        info.style = style;
        textView.setTypeface(typeface, style);
    }

    public int getTextColor() {
        return info.textColor;
    }

    public void setTextColor(int color) {
        info.textColor = color;
        textView.setTextColor(color);
    }

    public int getTextAlpha() {
        return info.textAlpha;
    }

    public void setTextAlpha(int alpha) {
        info.textAlpha = alpha;
        // Maps 0..255 to 0..1, e.g. 128 gives about 0.5.
        textView.setAlpha(alpha / 255f);
    }

    public int getTextShadowProg() {
        return info.shadowProg;
    }

    /** The shadow's blur radius and offset grow with prog; 0 is no shadow. */
    public void setTextShadowProg(int prog) {
        info.shadowProg = prog;
        // The blur radius is prog and the offset prog/4 on both axes, e.g. 8 gives radius 8 and
        // offset 2,2; radius 0 removes the shadow.
        textView.setShadowLayer(prog, prog / 4f, prog / 4f, info.shadowColor);
    }

    public int getTextShadowColor() {
        return info.shadowColor;
    }

    public void setTextShadowColor(int color) {
        info.shadowColor = color;
        // Keeps the current strength and changes only the colour.
        textView.setShadowLayer(info.shadowProg, info.shadowProg / 4f, info.shadowProg / 4f, color);
    }

    public int getBgColor() {
        return info.color;
    }

    /** A background colour replaces a background image. */
    public void setBgColor(int color) {
        info.color = color;
        // Recording "0" marks that no background image remains.
        info.drawableName = "0";
        background.setImageDrawable(null);
        background.setBackgroundColor(color);
    }

    public int getBgAlpha() {
        return info.alpha;
    }

    public void setBgAlpha(int alpha) {
        info.alpha = alpha;
        // This alpha is separate from the text's own alpha.
        background.setAlpha(alpha / 255f);
    }

    /** An image from assets as the background, replacing a background colour; "0" is none. */
    public void setBgDrawable(String path) {
        info.drawableName = path;
        // Colour 0 is fully transparent, so no colour shows behind the image.
        info.color = 0;
        background.setBackgroundColor(Color.TRANSPARENT);
        background.setImageDrawable(null);
        // "0" means no image; a missing asset is caught and leaves the background empty.
        if (!path.equals("0")) {
            try {
                background.setImageBitmap(BitmapFactory.decodeStream(getContext().getAssets().open(path)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
