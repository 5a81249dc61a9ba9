/*
 * Holds lists of layout sets grouped into six categories; only war has a getter and setter, and
 * the other five lists are read and written directly as public fields.
 */
package com.game.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LayoutCategories implements Serializable {

    public ArrayList<LayoutSet> farming;

    public ArrayList<LayoutSet> hybrid;

    public ArrayList<LayoutSet> trophy;

    public ArrayList<LayoutSet> bases;

    public ArrayList<LayoutSet> fun;

    public ArrayList<LayoutSet> war;

    public ArrayList<LayoutSet> getWar() {
        return war;
    }

    public void setWar(ArrayList<LayoutSet> war) {
        this.war = war;
    }
}
