/*
 * Placeholder form for a local video that inflates no layout and contributes nothing to the JSON.
 * Its only content is the function bar that BaseForm adds, and its only distinct value is the
 * LOCAL_VIDEO type code.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.ui.moment.publish.FormData;

import org.json.JSONObject;

public class LocalVideoForm extends BaseForm {

    public LocalVideoForm(@NonNull Context context) {
        super(context);
    }

    public LocalVideoForm(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalVideoForm(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public JSONObject toJson() {
        // Returning null means this form adds nothing to the serialised output.
        return null;
    }

    @Override
    public int getFormType() {
        return FormData.Form.LOCAL_VIDEO.value;
    }

    @Override
    protected int getLayoutRes() {
        // Returning 0 makes BaseForm skip inflation.
        return 0;
    }

}
