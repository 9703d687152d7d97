/*
 * Inflates FRAGMENT_MY without attaching it to the container, then calls initContent, which calls
 * loadContent. loadContent is empty here, so an override runs while onCreateView is still in
 * progress.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bili.LayoutIds;

public class MyFragment extends BaseContentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.FRAGMENT_MY, container, false);
        initContent();
        return view;
    }

    protected void initContent() {
        loadContent();
    }

    @Override
    public void loadContent() {
    }
}
