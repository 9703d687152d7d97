package com.tencent.gamehelper.ui.search;

import android.view.View;
import android.widget.TextView;

/**
 * Holds a keyword row's container view and its text label.
 */
public class SearchKeyHolder {
    View container;
    TextView label;
}
