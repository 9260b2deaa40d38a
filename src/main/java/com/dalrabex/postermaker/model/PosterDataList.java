/*
 * Pairs a poster category's id and name with its list of PosterThumbFull entries. The getter
 * returns the stored list itself, so changes made through it show in this object.
 */
package com.dalrabex.postermaker.model;

import java.util.ArrayList;

/**
 * A poster category as the server lists it: its id, name and poster thumbnails.
 */
public class PosterDataList {
    public int cat_id;
    public String cat_name;
    public ArrayList<PosterThumbFull> poster_list;

    public PosterDataList(int cat_id, String cat_name, ArrayList<PosterThumbFull> poster_list) {
        this.cat_id = cat_id;
        this.cat_name = cat_name;
        this.poster_list = poster_list;
    }

    public int getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public ArrayList<PosterThumbFull> getPoster_list() {
        return poster_list;
    }
}
