package com.tencent.gamehelper;

import com.tencent.gamehelper.nz.R;

/**
 * Resource styleable ids of the app, taken from its generated R class.
 */
public final class Styleable {
    public static final int DRAWABLE_STYLE = R.styleable.PULL_TO_REFRESH_DRAWABLE_STYLE;
    public static final int[] PULL_TO_REFRESH = R.styleable.PULL_TO_REFRESH;
    public static final int[] QuarterCircleStyleable = R.styleable.QuarterCircleStyleable;
    public static final int TEXT_STYLE = R.styleable.PULL_TO_REFRESH_TEXT_STYLE;
}
