/*
 * Carries one template text through a Parcel. writeToParcel writes the three strings (text, font,
 * colour), then size, x, y, width, height and rotation as floats, then the order as an int. The
 * Parcel constructor reads them back in the same order.
 */
package com.dalrabex.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A template's text: the words, font file name, colour ("#RRGGBB"), size, position and size in
 * pixels of a 1080-wide poster, rotation in degrees and z order.
 */
public class Text_info implements Parcelable {
    /**
     * The colour stays a string; nothing in this class parses or checks it.
     */
    public String text, font_family, txt_color;
    public float txt_size, txt_x, txt_y, txt_width, txt_height, txt_rotation;
    public int txt_order;

    public Text_info(String text, String font_family, String txt_color, float txt_size, float txt_x, float txt_y,
                     float txt_width, float txt_height, float txt_rotation, int txt_order) {
        this.text = text;
        this.font_family = font_family;
        this.txt_color = txt_color;
        this.txt_size = txt_size;
        this.txt_x = txt_x;
        this.txt_y = txt_y;
        this.txt_width = txt_width;
        this.txt_height = txt_height;
        this.txt_rotation = txt_rotation;
        this.txt_order = txt_order;
    }

    /**
     * Reads in writeToParcel's order. A Parcel holds no field names, so a read out of place would
     * put, say, the x value into txt_size.
     */
    protected Text_info(Parcel in) {
        text = in.readString();
        font_family = in.readString();
        txt_color = in.readString();
        txt_size = in.readFloat();
        txt_x = in.readFloat();
        txt_y = in.readFloat();
        txt_width = in.readFloat();
        txt_height = in.readFloat();
        txt_rotation = in.readFloat();
        txt_order = in.readInt();
    }

    /**
     * Used by PosterCo's createTypedArrayList to rebuild its text list, and by Android for single
     * objects and arrays.
     */
    public static final Creator<Text_info> CREATOR = new Creator<Text_info>() {
        @Override
        public Text_info createFromParcel(Parcel in) {
            return new Text_info(in);
        }

        @Override
        public Text_info[] newArray(int size) {
            return new Text_info[size];
        }
    };

    public String getText() {
        return text;
    }

    public String getFont_family() {
        return font_family;
    }

    public String getTxt_color() {
        return txt_color;
    }

    public float getTxt_size() {
        return txt_size;
    }

    public float getTxt_x() {
        return txt_x;
    }

    public float getTxt_y() {
        return txt_y;
    }

    public float getTxt_width() {
        return txt_width;
    }

    public float getTxt_height() {
        return txt_height;
    }

    public float getTxt_rotation() {
        return txt_rotation;
    }

    public int getTxt_order() {
        return txt_order;
    }

    @Override
    public int describeContents() {
        // 0 means nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(font_family);
        dest.writeString(txt_color);
        dest.writeFloat(txt_size);
        dest.writeFloat(txt_x);
        dest.writeFloat(txt_y);
        dest.writeFloat(txt_width);
        dest.writeFloat(txt_height);
        dest.writeFloat(txt_rotation);
        dest.writeInt(txt_order);
    }
}
