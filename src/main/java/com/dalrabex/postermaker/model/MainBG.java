/*
 * Groups background images under one category. It is Serializable, so the whole category, list
 * included, can be put in an Intent or Bundle.
 */
package com.dalrabex.postermaker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One background category from the server: its id, name and images.
 */
public class MainBG implements Serializable {
    public int category_id;
    public String category_name;
    public ArrayList<BackgroundImage> category_list;

    public MainBG(String category_id, String category_name, ArrayList<BackgroundImage> category_list) {
        // The id arrives as text; Integer.parseInt turns "12" into 12 and throws
        // NumberFormatException on anything that is not a whole number.
        this.category_id = Integer.parseInt(category_id);
        this.category_name = category_name;
        this.category_list = category_list;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public ArrayList<BackgroundImage> getCategory_list() {
        return category_list;
    }
}
