/*
 * Defaults for a new text: opaque black at size 40, no shadow, a transparent background with no
 * image, normal style, unlocked. TextElement's setters write these public fields.
 */
package app.poster.maker.element;

/**
 * Everything a TextElement shows: its text, look and place. color, alpha and drawableName are
 * the text background's (drawableName "0" means no background image); positions and sizes are
 * pixels in the editor's sticker layer, rotation in degrees.
 */
public class TextInfo {
    public String text = "";
    public String fontName = "";
    public float textSize = 40;
    public int textColor = 0xFF000000;
    public int textAlpha = 255;
    public int shadowProg = 0;
    public int shadowColor = 0xFF000000;
    public int color = 0;
    public int alpha = 255;
    public String drawableName = "0";
    public int style = 0;
    public float x, y;
    public int width, height;
    public float rotation;
    public boolean unlocked = true;
}
