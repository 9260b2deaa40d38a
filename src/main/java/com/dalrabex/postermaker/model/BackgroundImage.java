/*
 * Holds one background's category id and two image locations. It is Serializable, so it can travel
 * whole in an Intent or Bundle.
 */
package com.dalrabex.postermaker.model;

import java.io.Serializable;

/**
 * One background from the server: its category, thumbnail URL and full image URL.
 */
public class BackgroundImage implements Serializable {
    public int category_id;
    public String image_name;
    public String image_path;

    public BackgroundImage(int category_id, String image_name, String image_path) {
        this.category_id = category_id;
        this.image_name = image_name;
        this.image_path = image_path;
    }

    /**
     * The thumbnail URL is read from image_name.
     */
    public String getThumb_url() {
        return image_name;
    }

    public String getImage_url() {
        return image_path;
    }
}
