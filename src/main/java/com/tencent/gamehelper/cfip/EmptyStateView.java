/*
 * Shows a title and an optional action button for empty or failed pages. Each constructor builds a
 * ContentView, a view factory over the empty-state layout, and adds its inflated view as this
 * FrameLayout's content. setState passes an immutable EmptyStateInfo to the factory, which stores
 * it and refreshes; bind then writes the title, shows the button only when the info has an action,
 * and routes clicks to the info's listener.
 */
package com.tencent.gamehelper.cfip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.SafeClickListener;
import bili.ConvertViewHolder;
import bili.AbstractViewFactory;
import bili.LayoutIds;
import bili.ViewIds3;

/**
 * 空状态页
 */
public class EmptyStateView extends FrameLayout {
    private ContentView contentView;

    public EmptyStateView(@NonNull Context context) {
        super(context);
        initContent(context);
    }

    public EmptyStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContent(context);
    }

    public EmptyStateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContent(context);
    }

    private void initContent(Context context) {
        contentView = new ContentView(context);
        addView(contentView.inflate(this, true));
    }

    public void setState(EmptyStateInfo state) {
        contentView.setInfo(state);
    }

    public static class EmptyStateInfo {
        public final CharSequence title;
        public final CharSequence buttonText;
        public final OnClickListener clickListener;

        public boolean hasAction() {
            // True only with both a non-empty button text and a listener: text "重试" with a null
            // listener gives false, so the button is hidden.
            return !TextUtils.isEmpty(buttonText) && clickListener != null;
        }

        private EmptyStateInfo(CharSequence title, CharSequence buttonText, OnClickListener clickListener) {
            this.title = title;
            this.buttonText = buttonText;
            this.clickListener = clickListener;
        }

        /**
         * Package-private blank default with empty texts and no listener; ContentView starts with
         * it.
         */
        EmptyStateInfo() {
            this("", "", null);
        }

        public static final class Builder {
            /**
             * Public fields with blank defaults; there is no listener setter, so a caller assigns
             * clickListener directly.
             */
            public CharSequence title = "";
            public CharSequence buttonText = "";
            public OnClickListener clickListener = null;

            public Builder() {
            }

            public Builder(EmptyStateInfo state) {
                // A null source keeps the blank defaults, giving the same values as the
                // no-argument constructor.
                if (state == null) {
                    return;
                }
                title = state.title;
                buttonText = state.buttonText;
                clickListener = state.clickListener;
            }

            public Builder setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            public Builder setButtonText(CharSequence buttonText) {
                this.buttonText = buttonText;
                return this;
            }

            public EmptyStateInfo build() {
                // Each call creates a new info from the builder's current fields, so one builder
                // can produce several.
                return new EmptyStateInfo(title, buttonText, clickListener);
            }
        }
    }

    private static class ContentView extends AbstractViewFactory {
        private EmptyStateInfo info = new EmptyStateInfo();

        public ContentView(Context context) {
            super(context, LayoutIds.layout_empty_state);
        }

        @Override
        protected void bind(ConvertViewHolder holder, boolean isUpdate) {
            TextView title = (TextView) holder.findView(ViewIds3.empty_state_title);
            title.setText(info.title);
            TextView actionButton = (TextView) holder.findView(ViewIds3.empty_state_button);
            // The text is set even when the button is hidden.
            actionButton.setVisibility(info.hasAction() ? View.VISIBLE : View.GONE);
            actionButton.setText(info.buttonText);
            // A new listener is attached on every bind; it reads the info field at click time, so
            // a click follows the most recently set info and does nothing when that info has no
            // listener.
            actionButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    if (info.clickListener != null) {
                        info.clickListener.onClick(v);
                    }
                }
            });
        }

        public void setInfo(EmptyStateInfo info) {
            // null is replaced by the empty default, so bind never reads a null info.
            this.info = info != null ? info : new EmptyStateInfo();
            refresh();
        }
    }
}
