/*
 * Plain holder pairing a category id with its name; the fields are public and can also be set
 * directly.
 */
package com.dalrabex.postermaker.model;

/**
 * A category's id and name, as the category panel lists them.
 */
public class PosterData {
    public int cat_id;
    public String cat_name;

    public PosterData(int cat_id, String cat_name) {
        this.cat_id = cat_id;
        this.cat_name = cat_name;
    }

    public int getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }
}
