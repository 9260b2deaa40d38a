/*
 * Carries one sticker's placement through a Parcel. writeToParcel writes the image path, then x,
 * y, width, height and rotation as floats, then the order as an int. The Parcel constructor reads
 * them back in that exact order.
 */
package com.dalrabex.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A template's sticker: image path under the server, position and size in pixels of a 1080-wide
 * poster, rotation in degrees and z order.
 */
public class Sticker_info implements Parcelable {
    public String st_image;
    public float st_x, st_y, st_width, st_height, st_rotation;
    public int st_order;

    public Sticker_info(String st_image, float st_x, float st_y, float st_width, float st_height, float st_rotation, int st_order) {
        this.st_image = st_image;
        this.st_x = st_x;
        this.st_y = st_y;
        this.st_width = st_width;
        this.st_height = st_height;
        this.st_rotation = st_rotation;
        this.st_order = st_order;
    }

    /**
     * Must read in the order writeToParcel writes. A Parcel keeps no field names, so swapping two
     * float reads would quietly swap those values.
     */
    protected Sticker_info(Parcel in) {
        st_image = in.readString();
        st_x = in.readFloat();
        st_y = in.readFloat();
        st_width = in.readFloat();
        st_height = in.readFloat();
        st_rotation = in.readFloat();
        st_order = in.readInt();
    }

    /**
     * Lets PosterCo rebuild its sticker list with createTypedArrayList, and lets Android rebuild
     * single stickers and arrays.
     */
    public static final Creator<Sticker_info> CREATOR = new Creator<Sticker_info>() {
        @Override
        public Sticker_info createFromParcel(Parcel in) {
            return new Sticker_info(in);
        }

        @Override
        public Sticker_info[] newArray(int size) {
            return new Sticker_info[size];
        }
    };

    public String getSt_image() {
        return st_image;
    }

    public float getSt_x() {
        return st_x;
    }

    public float getSt_y() {
        return st_y;
    }

    public float getSt_width() {
        return st_width;
    }

    public float getSt_height() {
        return st_height;
    }

    public float getSt_rotation() {
        return st_rotation;
    }

    public int getSt_order() {
        return st_order;
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(st_image);
        dest.writeFloat(st_x);
        dest.writeFloat(st_y);
        dest.writeFloat(st_width);
        dest.writeFloat(st_height);
        dest.writeFloat(st_rotation);
        dest.writeInt(st_order);
    }
}
