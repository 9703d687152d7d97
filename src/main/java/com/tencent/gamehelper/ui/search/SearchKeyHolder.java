package com.tencent.gamehelper.ui.search;

import android.view.View;
import android.widget.TextView;

/**
 * Holds a "more" row's title and the button that opens the column's own search.
 */
public class SearchKeyHolder {
    View moreButton;
    TextView titleView;
}
