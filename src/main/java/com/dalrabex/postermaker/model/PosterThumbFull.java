/*
 * Pairs a poster id with its thumbnail location. Its fields are an int and a String, so default
 * Java serialization writes it with no custom code.
 */
package com.dalrabex.postermaker.model;

import java.io.Serializable;

/**
 * One poster's id and thumbnail URL in a category row. Serializable, as the "see more" screen
 * gets a category's list in a Bundle.
 */
public class PosterThumbFull implements Serializable {
    public int post_id;
    public String post_thumb;

    public PosterThumbFull(int post_id, String post_thumb) {
        this.post_id = post_id;
        this.post_thumb = post_thumb;
    }

    public int getPost_id() {
        return post_id;
    }

    public String getPost_thumb() {
        return post_thumb;
    }
}
