/*
 * A content page with nothing to load. It inflates an empty layout, shows its header only when
 * asked and applies an optional background resource, while loadContent does nothing. Both options
 * are plain fields read in onCreateView, so they must be set before the view is created.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;

import bili.IdRes3;
import bili.LayoutIds4;

public class EmptyFragment extends BaseContentFragment {
    private int backgroundRes;
    private boolean showHeader;

    public static EmptyFragment newInstance(boolean showHeader) {
        EmptyFragment f = new EmptyFragment();
        f.setShowHeader(showHeader);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds4.EMPTY_FRAGMENT_LAYOUT, container, false);

        View header = view.findViewById(IdRes3.HEADER_VIEW);
        // The header is only ever made visible here. When showHeader is false, the layout's own
        // visibility for it stays.
        if (showHeader) {
            header.setVisibility(View.VISIBLE);
        }
        // 0, the default, keeps the layout's own background.
        if (backgroundRes > 0) {
            view.setBackgroundResource(backgroundRes);
        }

        loadContent();
        return view;
    }

    @Override
    public void loadContent() {
    }

    public void setBackgroundRes(@ColorRes int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }
}
