/*
 * Cover-image form with no function bar that shows a required-field hint marked by a red star.
 * Clicking anywhere on the form asks the shared input callback to start, and the chosen cover
 * arrives later through updateCover. updateCover shows the image and a delete button once a path
 * is present. toJson reports only the cover path.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bili.ColorRes;
import bili.DrawableRes3;
import bili.FormContext;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.MomentInputCallback;
import bili.StringIds;

import com.tencent.gamehelper.ui.moment.publish.FormData;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverForm extends BaseForm<FormData> implements View.OnClickListener{

    private TextView requiredHint;
    private ViewGroup container;
    private ImageView coverImage;
    private ImageView deleteButton;

    @Override
    protected boolean hasFunctionBar() {
        return false;
    }

    public CoverForm(@NonNull Context context) {
        super(context);
    }

    @Override
    public JSONObject toJson() {
        // Only a null path yields null here. An empty path is still written under "cover".
        if (formData != null && formData.imagePath != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("cover", formData.imagePath);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int getFormType() {
        return FormData.Form.COVER.value;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.form_cover;
    }

    @Override
    public void bind(FormContext formContext) {
        super.bind(formContext);
        container = findViewById(IdRes2.cover_container);
        coverImage = findViewById(IdRes2.cover_image);
        deleteButton = findViewById(IdRes2.cover_delete);
        requiredHint = findViewById(IdRes2.cover_hint);
        // Appends a red "*" to whatever hint text the layout already holds, which marks the cover
        // as required.
        SpannableString star = new SpannableString("*");
        star.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        requiredHint.append(star);
        // The listener is on the whole form rather than on a child, so a tap anywhere on it starts
        // cover input.
        setOnClickListener(this);
    }

    public void updateCover(FormData formData) {
        // This checks the data held before this call, not the new argument. So the hint is
        // restyled only while no cover has been shown yet.
        if (this.formData == null || TextUtils.isEmpty(this.formData.imagePath)) {
            requiredHint.setText(context.getString(StringIds.cover_add_hint));
            requiredHint.setTextColor(context.getResources().getColor(ColorRes.cover_hint_text));
            requiredHint.setCompoundDrawablesWithIntrinsicBounds(DrawableRes3.cover_add_icon, 0, 0, 0);
            // Android throws if a view that already has a parent is added again. Removing it first
            // lets it be re-added as the container's last child.
            container.removeView(requiredHint);
            container.addView(requiredHint);
        }
        super.setFormData(formData);
        // The button is reset to hidden on every update and shown again only when the new data
        // carries a non-empty path.
        deleteButton.setVisibility(INVISIBLE);
        if (formData != null && !TextUtils.isEmpty(formData.imagePath)) {
            deleteButton.setVisibility(VISIBLE);
            ImageViewLoader.loadInto(formData.imagePath, coverImage);
        }
    }

    @Override
    public void onClick(View v) {
        // Both formContext and its inputCallback may be null, for example before bind; the click
        // then does nothing.
        if (formContext != null) {
            MomentInputCallback callback = formContext.inputCallback;
            if (callback != null) callback.onStart();
        }
    }
}
