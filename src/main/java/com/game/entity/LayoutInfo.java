/*
 * Carries one layout's data as public string fields; cc_troops and title start as empty strings,
 * while every other field starts null until it is assigned.
 */
package com.game.entity;

import java.io.Serializable;

public class LayoutInfo implements Serializable {

    public String id;

    public String cc_troops = "";

    public String title = "";

    public String hall;

    public String description;

    public String image;

    public String layout_link;

    public String view;

    public String like;

    public String download;

    public String type;

    public String modified;

    public String created;

    public String base_strength;

}
