/*
 * Marks a page indicator; adds nothing to ViewPager's page-change callbacks.
 */
package com.tencent.base.ui;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
