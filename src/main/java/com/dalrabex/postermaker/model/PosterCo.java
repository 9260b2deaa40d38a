/*
 * Holds one template and moves it through a Parcel. writeToParcel writes the id, background and
 * ratio, then the sticker and text lists, each element through its own writeToParcel. The Parcel
 * constructor reads them back in that same order.
 */
package com.dalrabex.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A template as the server sends it: background image URL, ratio ("w:h") and its stickers and
 * texts. Parcelable, as the editor gets it in a list extra.
 */
public class PosterCo implements Parcelable {
    public int post_id;
    public String back_image;
    public String ratio;
    public ArrayList<Sticker_info> sticker_info;
    public ArrayList<Text_info> text_info;

    public PosterCo(int post_id, String back_image, String ratio, ArrayList<Sticker_info> sticker_info, ArrayList<Text_info> text_info) {
        this.post_id = post_id;
        this.back_image = back_image;
        this.ratio = ratio;
        this.sticker_info = sticker_info;
        this.text_info = text_info;
    }

    protected PosterCo(Parcel in) {
        post_id = in.readInt();
        back_image = in.readString();
        ratio = in.readString();
        // Each list is rebuilt element by element through that type's CREATOR, so Sticker_info and
        // Text_info must be Parcelable too.
        sticker_info = in.createTypedArrayList(Sticker_info.CREATOR);
        text_info = in.createTypedArrayList(Text_info.CREATOR);
    }

    /**
     * Used by Android to rebuild PosterCo objects and arrays from a Parcel, such as an Intent
     * extra.
     */
    public static final Creator<PosterCo> CREATOR = new Creator<PosterCo>() {
        @Override
        public PosterCo createFromParcel(Parcel in) {
            return new PosterCo(in);
        }

        @Override
        public PosterCo[] newArray(int size) {
            return new PosterCo[size];
        }
    };

    public int getPost_id() {
        return post_id;
    }

    public String getBack_image() {
        return back_image;
    }

    public String getRatio() {
        return ratio;
    }

    public ArrayList<Sticker_info> getSticker_info() {
        return sticker_info;
    }

    public ArrayList<Text_info> getText_info() {
        return text_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must be read at the same position in the Parcel constructor, or every
        // later value comes back shifted.
        dest.writeInt(post_id);
        dest.writeString(back_image);
        dest.writeString(ratio);
        dest.writeTypedList(sticker_info);
        dest.writeTypedList(text_info);
    }
}
