package com.tencent.gamehelper.ui.skin;

/**
 * A side of a view (where a compound drawable or padding goes, or where a card is swiped to);
 * NONE when there is no side.
 */
public enum Direction {
    LEFT, TOP, RIGHT, BOTTOM, NONE
}
