/*
 * Connects BindTelActivity's annotated fields and click handlers to its layout views, following
 * ButterKnife's Unbinder contract. The constructor looks up each required view by id, casts it to
 * the field's type and stores it on the target. For the two buttons, it installs debounced
 * listeners that forward to requestVerifyCode and doBind. The button views are also kept here so
 * unbind can detach their listeners and clear every field on the target.
 */
package com.tencent.gamehelper.ui.login.tel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.DebouncedClickListener;
import bili.IdResources;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.cf.ClearEditText;

public class BindTelActivity_ViewBinding implements Unbinder {
    private BindTelActivity target;

    private View requestVerifyCodeView;
    private View doBindView;

    @UiThread
    public BindTelActivity_ViewBinding(BindTelActivity target) {
        // Uses the activity's decor view as the root to search for views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindTelActivity_ViewBinding(final BindTelActivity target, View source) {
        this.target = target;

        View view;
        target.bindGuideText = ViewBindingUtils.findRequiredViewAsType(source, IdResources.bindGuideText, "field 'bindGuideText'", TextView.class);
        target.telInputEditor = ViewBindingUtils.findRequiredViewAsType(source, IdResources.telInput, "field 'telInputEditor'", ClearEditText.class);
        target.verifyCodeInputEditor = ViewBindingUtils.findRequiredViewAsType(source, IdResources.verifyCodeInput, "field 'verifyCodeInputEditor'", ClearEditText.class);
        // The description string names both the field and the method, so a failure message shows
        // what needed this view.
        view = ViewBindingUtils.findRequiredView(source, IdResources.requestVerifyCodeBtn, "field 'requestVerifyCode' and method 'requestVerifyCode'");
        target.requestVerifyCode = ViewBindingUtils.castView(view, IdResources.requestVerifyCodeBtn, "field 'requestVerifyCode'", TextView.class);
        requestVerifyCodeView = view;
        // Clicks pass through DebouncedClickListener before reaching the activity handler.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.requestVerifyCode(v);
            }
        });
        view = ViewBindingUtils.findRequiredView(source, IdResources.doBindBtn, "field 'doBind' and method 'doBind'");
        target.doBind = ViewBindingUtils.castView(view, IdResources.doBindBtn, "field 'doBind'", Button.class);
        doBindView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.doBind(v);
            }
        });
    }

    @Override
    public void unbind() {
        BindTelActivity target = this.target;
        // unbind can run only once. A second call throws because target was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.bindGuideText = null;
        target.telInputEditor = null;
        target.verifyCodeInputEditor = null;
        target.requestVerifyCode = null;
        target.doBind = null;

        // Listeners are removed via the views kept here, since the target's fields are nulled just
        // above.
        requestVerifyCodeView.setOnClickListener(null);
        requestVerifyCodeView = null;
        doBindView.setOnClickListener(null);
        doBindView = null;
    }
}
