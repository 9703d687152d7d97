/*
 * Shows the empty state for battle lists: a full background holding a container with a message and
 * an optional action button. The container starts hidden. Callers must call showContainer before
 * the message or button can appear.
 */
package com.tencent.gamehelper.personcenter.battle.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import bili.ColorRes4;
import bili.LayoutIds;
import bili.ViewIds3;

public class BaseBattleEmptyView extends FrameLayout {
    private ViewGroup container;
    private TextView messageText;
    private TextView actionButton;

    public BaseBattleEmptyView(Context context) {
        super(context);
        initViews();
    }

    /**
     * All three constructors call this method, so every child view reference is set whichever
     * constructor is used.
     */
    private void initViews() {
        setBackgroundColor(getResources().getColor(ColorRes4.empty_bg));
        LayoutInflater.from(getContext()).inflate(LayoutIds.view_battle_empty, this);
        container = findViewById(ViewIds3.empty_container);
        messageText = findViewById(ViewIds3.empty_message);
        actionButton = findViewById(ViewIds3.empty_action);
        hideContainer();
    }

    public void hideContainer() {
        container.setVisibility(GONE);
    }

    public void hideActionButton() {
        actionButton.setVisibility(GONE);
        // Clearing the listener means a hidden button no longer holds the previous click callback.
        actionButton.setOnClickListener(null);
    }

    public void showContainer() {
        container.setVisibility(VISIBLE);
    }

    public void showActionButton(String text, View.OnClickListener listener) {
        actionButton.setVisibility(VISIBLE);
        actionButton.setText(text);
        actionButton.setOnClickListener(listener);
    }

    public void showMessage(String msg) {
        messageText.setVisibility(VISIBLE);
        messageText.setText(msg);
    }

    public BaseBattleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseBattleEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
