/*
 * Groups three LayoutInfo entries, each of which stays null until assigned.
 */
package com.game.entity;

public class LayoutSet {

    public LayoutInfo BuilderBase;

    public LayoutInfo Layout;

    public LayoutInfo FunnyLayout;


}
