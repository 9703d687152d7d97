package com.tencent.skin;

/**
 * Which property of a view a skin item sets from the theme: an image source, a background, a text,
 * a text colour, compound drawables (all four or one side) or a button drawable.
 */
public enum SkinSupportType {
    Src,
    Background,
    Text,
    TextColor,
    TextDrawable,
    Button,
    TextDrawableLeft,
    TextDrawableRight,
    TextDrawableTop,
    TextDrawableBottom
}
