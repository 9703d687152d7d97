package com.tencent.gamehelper.model;

/**
 * A header or description row of the circle contact list; its type is the row's view type.
 */
public class CircleDescItem {
    public int type;
}
