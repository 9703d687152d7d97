/*
 * Compound view that shows a cover image with a close button on top of it. Tapping close clears
 * the image and hides the button first, and only then tells the registered listener. Callers load
 * the picture themselves through getCoverImage.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bili.IdRes;
import bili.ResourceIds5;

public class WorkCoverView extends RelativeLayout implements View.OnClickListener {

    private ImageView coverImage;
    private ImageView closeButton;
    private OnCoverClickListener clickListener;

    public WorkCoverView(Context context) {
        super(context);
        initView();
    }

    public WorkCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WorkCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates straight into this layout, so both ids below must exist in that layout, or the
        // listener call on closeButton throws.
        View.inflate(getContext(), ResourceIds5.layoutWorkCover, this);
        coverImage = (ImageView) findViewById(IdRes.workCoverImage);
        closeButton = (ImageView) findViewById(IdRes.workCoverClose);
        closeButton.setOnClickListener(this);
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    /**
     * Expects one of View's visibility constants. onClick hides the button again whenever it is
     * tapped.
     */
    public void setCloseVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    public void setOnCoverClickListener(OnCoverClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only the close button is wired to this listener, so any click here means the cover was
     * dismissed.
     */
    @Override
    public void onClick(View v) {
        // The image is cleared before the callback runs, so the listener already sees an empty
        // cover.
        coverImage.setImageDrawable(null);
        closeButton.setVisibility(GONE);
        if (this.clickListener != null) {
            this.clickListener.onCoverClick(this);
        }
    }

    public interface OnCoverClickListener {
        void onCoverClick(View view);
    }
}
