/*
 * Connects TelCheckActivity's number field and its next button to the layout, following
 * ButterKnife's Unbinder contract. The button gets a debounced listener that calls doNext. unbind
 * clears both fields and removes that listener through the view kept here.
 */
package com.tencent.gamehelper.ui.login.tel;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import bili.DebouncedClickListener;
import bili.IdResources;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.cf.ClearEditText;

public class TelCheckActivity_ViewBinding implements Unbinder {
    private TelCheckActivity target;
    private View doNextView;

    @UiThread
    public TelCheckActivity_ViewBinding(TelCheckActivity target) {
        // The activity's decor view is the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TelCheckActivity_ViewBinding(final TelCheckActivity target, View source) {
        this.target = target;
        View view;
        target.telNumInputEditor = ViewBindingUtils.findRequiredViewAsType(source, IdResources.telInput, "field 'telNumInputEditor'", ClearEditText.class);
        view = ViewBindingUtils.findRequiredView(source, IdResources.doNextBtn, "field 'doNext' and method 'doNext'");
        target.doNext = ViewBindingUtils.castView(view, IdResources.doNextBtn, "field 'doNext'", Button.class);
        doNextView = view;
        // Every tap reaches doNext only through the debounced listener.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.doNext(v);
            }
        });
    }

    @Override
    public void unbind() {
        TelCheckActivity target = this.target;
        // Throws if unbind was already called once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.telNumInputEditor = null;
        target.doNext = null;

        doNextView.setOnClickListener(null);
        doNextView = null;
    }
}
