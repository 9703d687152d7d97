/*
 * Row of three action buttons attached below a form. Each click is routed to the FunctionListener
 * taken from the FormContext, together with the form that owns the bar. BaseForm calls setForm
 * when it creates the bar and setFormContext during bind. Until both have been called, clicks are
 * ignored.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import bili.DrawableRes3;
import bili.FormContext;
import bili.IdRes2;
import bili.LayoutRes;

public class FormFunction extends LinearLayout {

    private Context context;

    private FunctionListener listener;

    private FormContext formContext;

    /**
     * The form passed to every listener callback; it is set by BaseForm.addFunctionBar.
     */
    private BaseForm form;

    public void setForm(BaseForm form) {
        this.form = form;
    }

    public void setFormContext(FormContext formContext) {
        this.formContext = formContext;
        // The listener is always re-derived from the context, so passing null also clears a
        // previously set listener.
        listener = formContext != null ? formContext.formListener : null;
    }

    public FormFunction(Context context) {
        this(context, null);
    }

    public FormFunction(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormFunction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates the three buttons into this view and sends their clicks to one shared handler,
        // which tells them apart by id.
        View.inflate(context, LayoutRes.form_function, this);
        findViewById(IdRes2.function_second).setOnClickListener(clickListener);
        findViewById(IdRes2.function_third).setOnClickListener(clickListener);
        findViewById(IdRes2.function_first).setOnClickListener(clickListener);
        setBackgroundResource(DrawableRes3.form_function_background);
    }

    /**
     * Maps each button id to one listener method: first to onFirstAction, second to
     * onSecondAction, third to onThirdAction. Clicks from any other id are ignored.
     */
    private View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes2.function_third) {
                if (listener != null && form != null) {
                    listener.onThirdAction(form);
                }
            } else if (id == IdRes2.function_second) {
                if (listener != null && form != null) {
                    listener.onSecondAction(form);
                }
            } else if (id == IdRes2.function_first) {
                if (listener != null && form != null) {
                    listener.onFirstAction(form);
                }
            }
        }
    };

    /**
     * Callbacks for the three bar buttons. Each receives the form the bar belongs to.
     */
    public interface FunctionListener {

        void onFirstAction(BaseForm form);

        void onSecondAction(BaseForm form);

        void onThirdAction(BaseForm form);

    }

}
