/*
 * Vertical container for composing a post: it starts with a cover form and a title form, then
 * appends image, outer-video and text-input forms on request. Only the appended forms go into the
 * forms list, so list and child indices differ and the two fixed forms are checked separately.
 * bindPublishPresenter hands the shared FormContext to the fixed forms and stores formListener on
 * it; later forms are bound to whatever presenter is set when they are added, so binding should
 * come first. The listener's three actions delete a form after confirmation or move it one step up
 * or down.
 */
package com.tencent.gamehelper.ui.moment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import bili.DensityUtil;
import bili.IdRes2;
import bili.FormContext;
import bili.StringIds;

import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.form.BaseForm;
import com.tencent.gamehelper.ui.moment.publish.form.CoverForm;
import com.tencent.gamehelper.ui.moment.publish.form.FormFunction;
import com.tencent.gamehelper.ui.moment.publish.form.ImageForm;
import com.tencent.gamehelper.ui.moment.publish.form.InputForm;
import com.tencent.gamehelper.ui.moment.publish.form.OuterVideoForm;
import com.tencent.gamehelper.ui.moment.publish.form.TitleForm;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PublishLinearLayout extends LinearLayout {

    /**
     * Appended forms in display order; the cover and title forms are never in here.
     */
    private final List<BaseForm> forms         = new ArrayList<>();
    private CoverForm            coverForm;
    private TitleForm            titleForm;
    private FormContext     publishPresenter;
    private Context              context;

    //表单点击监听器
    private FormFunction.FunctionListener formListener = new FormFunction.FunctionListener() {
        @Override
        public void onFirstAction(final BaseForm form) {
            // Without a presenter or its activity there is no fragment manager to show the
            // confirmation dialog, so the delete is dropped.
            if (publishPresenter == null || publishPresenter.activity == null) {
                return;
            }
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setContent(context.getString(StringIds.D0));
            dialog.setRichContent(context.getString(StringIds.g));
            dialog.setConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On confirm the form leaves both the view tree and the list before onHide
                    // runs, keeping the two in step.
                    dialog.dismiss();
                    removeView(form);
                    forms.remove(form);
                    form.onHide();
                }
            });
            dialog.show(publishPresenter.activity.getSupportFragmentManager(), "del_form");
        }

        @Override
        public void onSecondAction(BaseForm form) {
            moveForm(form, true);
        }

        @Override
        public void onThirdAction(BaseForm form) {
            moveForm(form, false);
        }

    };

    public PublishLinearLayout(Context context) {
        this(context, null);
    }

    public PublishLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        addDefaultForms();
    }

    /**
     * 移动某个表单控件
     *
     * @param form 表单控件
     * @param up 是否向上移动
     */
    private void moveForm(BaseForm form, boolean up) {
        int direction = up ? -1 : 1;
        synchronized (forms) {
            int formIndex = -1;
            for (int i = 0; i < forms.size(); i++) {
                if (form == forms.get(i)) {
                    formIndex = i;
                    break;
                }
            }
            // A form not in the list, for example one already deleted, is ignored.
            if (formIndex < 0) {
                return;
            }
            // The first form cannot move up and the last cannot move down, so edges are no-ops.
            if (up && formIndex == 0) {
                return;
            } else if (!up && formIndex == forms.size() - 1) {
                return;
            }
            // Example: list [A, B, C], moving C up: C sits at 2, is removed and reinserted at 1,
            // giving [A, C, B].
            forms.remove(formIndex);
            forms.add(formIndex + direction, form);
            // The child index is searched separately because the cover and title views sit before
            // the listed forms; C at list index 2 is child index 4.
            int formViewIndex = -1;
            int formViewCount = getChildCount();
            for (int i = 0; i < formViewCount; i++) {
                if (getChildAt(i) == form) {
                    formViewIndex = i;
                    break;
                }
            }
            if (formViewIndex < 0) {
                return;
            }
            // After removal the child count drops by one, so reinserting the last view one step
            // lower would use an index past the end.
            if (!up && formViewIndex == formViewCount - 1) {
                return;
            }
            // After removing, the neighbour slides into the old slot, so adding at index minus or
            // plus one puts the form on the other side of it.
            removeView(form);
            addView(form, formViewIndex + direction);
        }
    }

    /**
     * Runs from the constructor, so the cover form is child 0 and the title form child 1 before
     * anything else is added.
     */
    private void addDefaultForms() {
        coverForm = new CoverForm(context);
        coverForm.setId(IdRes2.J2);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(coverForm, layoutParams);
        titleForm = new TitleForm(context);
        titleForm.setId(IdRes2.K2);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(titleForm, layoutParams);
    }

    public void addImageForm(FormData data) {
        // Data without an image path adds nothing and does not trigger the callback.
        if (data == null || TextUtils.isEmpty(data.imagePath)) {
            return;
        }
        data.formType = FormData.Form.IMAGE;
        ImageForm imageForm = new ImageForm(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dp(context, 10f);
        int width = titleForm.getWidth();
        // With known dimensions the image is capped at the title form's current width and its
        // height scaled to keep the ratio: a 2000x1500 image under a 1000-wide title becomes
        // 1000x750, while an 800x600 one stays 800x600. Unknown sizes become WRAP_CONTENT.
        if (data.height > 0 && data.width > 0) {
            int targetWidth = width;
            if (targetWidth > data.width) {
                targetWidth = data.width;
            }
            // Multiplying by 1d makes the division floating point, so the ratio is not cut by
            // integer division before the final truncation to int.
            data.height = (int) (targetWidth * 1d * data.height / data.width);
            data.width = targetWidth;
        } else {
            data.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            data.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        imageForm.bind(publishPresenter);
        imageForm.updateImage(data);
        addView(imageForm, layoutParams);
        forms.add(imageForm);
        // Each add notifies the presenter's input callback, if any, after the form is in both the
        // view tree and the list.
        if (publishPresenter != null && publishPresenter.inputCallback != null) {
            publishPresenter.inputCallback.onSend();
        }
    }

    public void addOuterVideoForm(FormData data) {
        if (data == null) {
            return;
        }
        data.formType = FormData.Form.OUTER_VIDEO;
        OuterVideoForm videoForm = new OuterVideoForm(context);
        titleForm.getWidth();
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dp(context, 10f);
        videoForm.setLayoutParams(layoutParams);
        videoForm.bind(publishPresenter);
        videoForm.updateVideo(data);
        addView(videoForm);
        forms.add(videoForm);
        if (publishPresenter != null && publishPresenter.inputCallback != null) {
            publishPresenter.inputCallback.onSend();
        }
    }

    public void addInputForm() {
        InputForm inputForm = new InputForm(context);
        inputForm.bind(publishPresenter);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dp(context, 10f);
        addView(inputForm, layoutParams);
        forms.add(inputForm);
        if (publishPresenter != null && publishPresenter.inputCallback != null) {
            publishPresenter.inputCallback.onSend();
        }
    }

    public FormData getCoverData() {
        return coverForm.getFormData();
    }

    public List<BaseForm> getForms() {
        return forms;
    }
    /**
     * Counts by the type each form reports, so only appended forms count; the cover never does.
     */
    public int countImageForms() {
        int count = 0;
        for (BaseForm form : forms) {
            if (form.getFormType() == FormData.Form.IMAGE.value) {
                count++;
            }
        }
        return count;
    }

    public int countOuterVideoForms() {
        int count = 0;
        for (BaseForm form : forms) {
            if (form.getFormType() == FormData.Form.OUTER_VIDEO.value) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sums the title text length collected from each input form, skipping null or empty data;
     * other form types add nothing.
     */
    public int countInputTextLength() {
        int count = 0;
        for (BaseForm form : forms) {
            if (form instanceof InputForm) {
                FormData data = ((InputForm) form).collectFormData();
                if (data != null && !TextUtils.isEmpty(data.title)) {
                    count += data.title.length();
                }
            }
        }
        return count;
    }

    public FormData getTitleData() {
        return titleForm.getFormData();
    }

    /**
     * True if the cover has a resource URL, the title has text, or at least one form has been
     * appended, even an empty input form.
     */
    public boolean hasContent() {
        FormData coverData = coverForm.getFormData();
        FormData titleData = titleForm.getFormData();
        return (coverData != null && !TextUtils.isEmpty(coverData.resourceUrl)) || (titleData != null && !TextUtils.isEmpty(titleData.title)) || forms.size() > 0;
    }

    public void bindPublishPresenter(FormContext publishPresenter) {
        this.publishPresenter = publishPresenter;
        // The argument is dereferenced at once, so it must not be null; this is the only place
        // formListener, with its delete and move handlers, is handed out.
        this.publishPresenter.formListener = formListener;
        titleForm.bind(publishPresenter);
        coverForm.bind(publishPresenter);
    }

    public void setCoverData(FormData data) {
        // Null data is ignored and the current cover kept.
        if (data == null || coverForm == null) {
            return;
        }
        coverForm.updateCover(data);
    }

}
