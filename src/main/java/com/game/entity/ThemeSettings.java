/*
 * Wraps a list of ThemeItem entries behind a getter and setter; the field is package-private and
 * starts null.
 */
package com.game.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeSettings implements Serializable {

    ArrayList<ThemeItem> appThems;

    public ArrayList<ThemeItem> getAppThems() {
        return appThems;
    }

    public void setAppThems(ArrayList<ThemeItem> appThems) {
        this.appThems = appThems;
    }
}
