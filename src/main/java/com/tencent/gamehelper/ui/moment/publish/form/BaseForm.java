/*
 * Base for vertical form views that each turn their own content into a JSON fragment. The
 * three-argument constructor inflates the subclass layout into this view and then, unless
 * hasFunctionBar returns false, appends a full-width FormFunction bar linked back to this form.
 * bind stores the shared FormContext and passes it on to the bar. Subclasses override bind to look
 * up their child views, so bind has to run after construction and before those views are used.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.FormContext;

import org.json.JSONObject;

public abstract class BaseForm<T> extends LinearLayout {

    protected Context context;

    protected FormFunction functionBar;

    protected FormContext formContext;

    protected T formData;

    public T getFormData() {
        return formData;
    }

    public BaseForm(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The bar exists only when hasFunctionBar returned true during construction, so the null check
     * covers forms built without one.
     */
    public void bind(FormContext formContext) {
        this.formContext = formContext;
        if (functionBar != null) functionBar.setFormContext(formContext);
    }

    public void setFormData(T data) {
        this.formData = data;
    }

    protected boolean hasFunctionBar() {
        return true;
    }

    public void onHide() {

    }


    public BaseForm(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the layout is inflated first, so the function bar is added after it and
     * sits below the form's content. hasFunctionBar is an overridable method called from this
     * constructor, so an override must not depend on subclass fields, which are not yet
     * initialised at that point.
     */
    public BaseForm(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        inflateLayout();
        if (hasFunctionBar()) addFunctionBar();
    }

    private void inflateLayout() {
        int layout = getLayoutRes();
        // A layout id of 0 skips inflation, which leaves the form empty apart from any function
        // bar.
        if (layout != 0) {
            View.inflate(context, layout, this);
        }
    }

    private void addFunctionBar() {
        functionBar = new FormFunction(context);
        functionBar.setForm(this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        functionBar.setLayoutParams(params);
        this.addView(functionBar);
    }

    protected abstract int getLayoutRes();

    public abstract int getFormType();

    public abstract JSONObject toJson();

}
