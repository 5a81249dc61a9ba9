package com.game.entity;

import java.io.Serializable;

/**
 * One grid entry. Items made with a drawable keep a null image, so the adapter shows the drawable.
 */
public class ThemeItem implements Serializable {

    private final String name;
    public String rating;
    public int drawable;
    private String image;
    private final String pkg;

    public ThemeItem(String name, String rating, int drawable, String pkg) {
        this.name = name;
        this.rating = rating;
        this.drawable = drawable;
        this.pkg = pkg;
    }

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public String getImage() {
        return image;
    }

    public String getPkg() {
        return pkg;
    }
}
