package com.tencent.bible.skin.interfaces;

/**
 * Where a skin package comes from: BUILTIN skins ship in the app's assets (skins/NAME).
 */
public enum SkinType {
    BUILTIN
}
