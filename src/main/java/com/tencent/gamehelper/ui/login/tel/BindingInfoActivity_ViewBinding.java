/*
 * Connects BindingInfoActivity's number label and its two buttons to the layout, following
 * ButterKnife's Unbinder contract. Each required view is found by id and cast into the target's
 * field. The change and unbind buttons get debounced listeners that call goChangeTel and
 * toUnbindTel. The two button views are kept so unbind can remove those listeners after clearing
 * the target's fields.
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

public class BindingInfoActivity_ViewBinding implements Unbinder {
    private BindingInfoActivity target;

    private View changeTelView;
    private View unbindTelView;

    @UiThread
    public BindingInfoActivity_ViewBinding(BindingInfoActivity target) {
        // Searches the activity's decor view when no root view is given.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindingInfoActivity_ViewBinding(final BindingInfoActivity target, View source) {
        this.target = target;

        View view;
        target.vTelNum = ViewBindingUtils.findRequiredViewAsType(source, IdResources.telNumText, "field 'vTelNum'", TextView.class);
        view = ViewBindingUtils.findRequiredView(source, IdResources.changeTelBtn, "field 'vChangeTel' and method 'goChangeTel'");
        target.vChangeTel =ViewBindingUtils.castView(view, IdResources.changeTelBtn, "field 'vChangeTel'", Button.class);
        changeTelView = view;
        // Debounced forwarding to goChangeTel. The unbind button below is wired the same way to
        // toUnbindTel.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.goChangeTel(v);
            }
        });
        view = ViewBindingUtils.findRequiredView(source, IdResources.unbindTelBtn, "field 'vUnbindTel' and method 'toUnbindTel'");
        target.vUnbindTel = ViewBindingUtils.castView(view, IdResources.unbindTelBtn, "field 'vUnbindTel'", Button.class);
        unbindTelView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.toUnbindTel(v);
            }
        });
    }

    @Override
    public void unbind() {
        BindingInfoActivity target = this.target;
        // A second unbind throws because target is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.vTelNum = null;
        target.vChangeTel = null;
        target.vUnbindTel = null;

        // Detaches listeners through the views held here so the handlers stop calling the target.
        changeTelView.setOnClickListener(null);
        changeTelView = null;
        unbindTelView.setOnClickListener(null);
        unbindTelView = null;
    }
}
