/*
 * Binds the agreement activity's web view, agree button and checkbox to views looked up by id, and
 * clears them again on unbind.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.UiThread;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.smtt.sdk.WebView;

public class PkgLicenseActivity_ViewBinding implements Unbinder {
    private PkgLicenseActivity target;

    @UiThread
    public PkgLicenseActivity_ViewBinding(PkgLicenseActivity target) {
        // With no source view given, lookups run against the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PkgLicenseActivity_ViewBinding(PkgLicenseActivity target, View source) {
        this.target = target;

        // Each lookup passes the id, a description of the target field and the expected view
        // class.
        target.mWebView = ViewBindingUtils.findRequiredView(source, IdRes4.webView, "field 'mWebView'", WebView.class);
        target.mBtnAgree = ViewBindingUtils.findRequiredView(source, IdRes4.btnAgree, "field 'mBtnAgree'", Button.class);
        target.mCbAgree = ViewBindingUtils.findRequiredView(source, IdRes4.cbAgree, "field 'mCbAgree'", CheckBox.class);
    }

    public void unbind() {
        PkgLicenseActivity target = this.target;
        // Unbind can run once; a later call throws because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mBtnAgree = null;
        target.mCbAgree = null;
    }
}
