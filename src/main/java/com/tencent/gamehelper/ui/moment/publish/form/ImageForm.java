/*
 * Form that shows one image and serialises its uploaded version. updateImage stores the data,
 * sizes the image view to the data's pixel dimensions when they are known, and loads the local
 * file into it. toJson describes the image by its remote URL, dimensions and the byte size of the
 * local file.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.FormContext;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.LayoutRes;

import com.tencent.gamehelper.ui.moment.publish.FormData;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageForm extends BaseForm<FormData> {

    private ImageView imageView;

    public ImageForm(@NonNull Context context) {
        super(context);
    }

    public ImageForm(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageForm(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public JSONObject toJson() {
        // Without a resourceUrl the image counts as not uploaded and adds nothing to the output.
        if (formData == null || TextUtils.isEmpty(formData.resourceUrl)) return null;
        JSONObject object = new JSONObject();
        try {
            object.put("type", getFormType());
            object.put("p", formData.resourceUrl);
            // Dimensions are written as "widthxheight", e.g. width 1080 and height 720 give
            // "1080x720".
            object.put("s", formData.width + "x" + formData.height);
            // File.length returns 0 when the local file does not exist, so a missing file is
            // reported as length 0.
            object.put("l", (new File(formData.imagePath)).length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public int getFormType() {
        return FormData.Form.IMAGE.value;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.form_image;
    }

    @Override
    public void bind(FormContext formContext) {
        super.bind(formContext);
        imageView = findViewById(IdRes2.form_image);
    }

    public void updateImage(FormData formData) {
        // The data is stored before the early return, so getFormData reflects the latest call even
        // when nothing is shown.
        super.setFormData(formData);
        if (formData == null || TextUtils.isEmpty(formData.imagePath)) return;
        // Sizing is skipped if either dimension is 0, and the view keeps its layout size.
        if (formData.width != 0 && formData.height != 0) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The view may have no layout params yet; new ones are created from the data's size in
            // that case.
            if (params == null) {
                params = new ViewGroup.LayoutParams(formData.width, formData.height);
            } else {
                params.width = formData.width;
                params.height = formData.height;
            }
            imageView.setLayoutParams(params);
        }
        ImageViewLoader.loadInto(formData.imagePath, imageView);
    }

}
