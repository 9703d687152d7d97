/*
 * A title bar that logs its background and visibility changes and passes background changes to a
 * ViewWrapper. Routine setter calls are logged only when DebugEnvironment reports a debuggable
 * context. A null drawable, a zero resource id, and hiding the view are logged as errors with a
 * stack trace in every build. The constructor loads both a forView wrapper and a forThemedView
 * selector from the same attributes, but the setters use only the wrapper.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import bili.BaseSelector;
import bili.ViewWrapper;
import bili.SkinViewHelper;
import bili.SkinListener;
import bili.DelegatingLogger;
import bili.DebugEnvironment;

import com.tencent.skin.SkinTitlebarView;

public class GHSkinTitlebarView extends SkinTitlebarView implements SkinListener {

    private ViewWrapper skinHelper;
    /**
     * Loaded in the constructor and kept; no method in this class reads it again.
     */
    private BaseSelector secondarySkinHelper;

    public GHSkinTitlebarView(Context context) {
        this(context, null);
    }

    private void logIfEnabled(String str) {
        // Routine changes are logged only in a debuggable build; empty backgrounds
        // and hiding are always logged, with a stack trace.
        if (DebugEnvironment.isDebuggable(getContext())) {
            DelegatingLogger.info("SkinTitlebarView", str);
        }
    }

    private void logEmptyBackground() {
        logWithStack("setEmptyBackground");
    }

    // Logs together with the caller's stack trace.
    private void logWithStack(String str) {
        DelegatingLogger.errorWithTrace("SkinTitlebarView", str, new Throwable());
    }

    @Override
    public void setBackground(Drawable drawable) {
        // A null drawable gets the stack-traced error log first, then the normal debug-only log.
        if (drawable == null) {
            logEmptyBackground();
        }
        logIfEnabled("setBackground:" + drawable);
        super.setBackground(drawable);

        if (skinHelper != null) {
            skinHelper.applyBackground();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        logIfEnabled("setBackgroundColor:" + color);
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // z ends up true only for a BitmapDrawable whose bitmap is null. For example, a null
        // background is not a BitmapDrawable, so z becomes false and the log reads
        // isBitmapEmpty:false.
        boolean z = true;
        if (background == null) {
            logEmptyBackground();
        }
        if (!(background instanceof BitmapDrawable) || ((BitmapDrawable) background).getBitmap() != null) {
            z = false;
        }
        logIfEnabled("setBackgroundDrawable:" + background + ",isBitmapEmpty:" + z);
        super.setBackgroundDrawable(background);

        if (skinHelper != null) {
            skinHelper.applyBackground();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // In the framework, resource id 0 removes the background, so it is logged like a null
        // drawable.
        if (resid == 0) {
            logEmptyBackground();
        }
        logIfEnabled("setBackgroundResource:" + resid);
        super.setBackgroundResource(resid);
        skinHelper.setBackgroundRes(resid);
    }

    @Override
    public void setBackgroundTintList(@Nullable ColorStateList tint) {
        logIfEnabled("setBackgroundTintList:" + tint);
        super.setBackgroundTintList(tint);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 4 and 8 are View.INVISIBLE and View.GONE. Both log "visibility is gone." with a trace,
        // and VISIBLE logs nothing.
        if (visibility == 4 || visibility == 8) {
            logWithStack("visibility is gone.");
        }
    }

    public GHSkinTitlebarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinTitlebarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The wrapper serves the background setters. The themed selector is loaded from the same
        // attrs and defStyleAttr right after it.
        skinHelper = SkinViewHelper.forView(this);
        skinHelper.load(attrs, defStyleAttr);

        secondarySkinHelper = SkinViewHelper.forThemedView(this);
        secondarySkinHelper.load(attrs, defStyleAttr);
    }

}
