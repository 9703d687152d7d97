/*
 * Required title field with no function bar. Its hint carries a red star, and its length can be
 * capped by the article config. bind creates a fresh FormData, and a text watcher keeps
 * formData.title equal to the editor text. toJson returns null, so the title is read from
 * getFormData rather than serialised here.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bili.FormContext;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MomentArticleConfig;
import bili.StringIds;

import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.view.CEditText;

import org.json.JSONObject;

public class TitleForm extends BaseForm<FormData> {

    private CEditText titleEditor;

    private TextView countHint;

    public TitleForm(@NonNull Context context) {
        super(context);
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public int getFormType() {
        return FormData.Form.TITLE.value;
    }

    @Override
    protected boolean hasFunctionBar() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.form_title;
    }

    @Override
    public void bind(FormContext formContext) {
        super.bind(formContext);
        titleEditor = findViewById(IdRes2.title_input);
        countHint = findViewById(IdRes2.title_count);
        // The hint is built from the string resource followed by a red "*" marking the field as
        // required.
        SpannableStringBuilder hint = new SpannableStringBuilder(context.getString(StringIds.title_hint));
        SpannableString star = new SpannableString("*");
        star.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        hint.append(star);
        titleEditor.setHint(hint);
        titleEditor.addTextChangedListener(textWatcher);
        if (formContext != null) {
            MomentArticleConfig config = formContext.articleConfig;
            // The length cap applies only to a positive firstLimitMax; a value of 0 or less leaves
            // the title unlimited.
            if (config != null && config.firstLimitMax > 0) {
                titleEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(formContext.articleConfig.firstLimitMax)});
            }
        }
        // Each bind replaces any earlier formData with an empty one, which the watcher then fills
        // as the user types.
        formData = new FormData();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length against `firstLimitMax` on every edit when a config is
            // present, and copies the text into `formData.title`.
            if (formContext != null && formContext.articleConfig != null) {
                countHint.setText(context.getString(StringIds.title_count_format, s.length(), formContext.articleConfig.firstLimitMax));
            }
            if (formData != null) formData.title = titleEditor.getText().toString();
        }
    };
}
