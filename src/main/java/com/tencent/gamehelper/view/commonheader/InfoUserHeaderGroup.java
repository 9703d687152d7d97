/*
 * Extends the common avatar group with a title, a corner image and a VIP image, looked up in
 * initViews after the superclass views. bindData first runs the superclass avatar binding, then
 * binds the VIP tip through ComNickNameGroup.bindVipTip, hides the sex icon when a VIP tip is
 * present, and shows or hides the corner image.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.IdRes;
import bili.ImageViewLoader;
import bili.ImageOptions;
import bili.ResourceIds5;

import com.tencent.gamehelper.entity.CommonHeaderItem;

public class InfoUserHeaderGroup extends ComAvatarViewGroup {
    protected TextView titleView;
    private ImageView cornerImage;
    private ImageView vipImage;

    public InfoUserHeaderGroup(Context context) {
        super(context);
    }

    public InfoUserHeaderGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public InfoUserHeaderGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public View getHeaderView() {
        return this.avatarView;
    }

    public void setCornerImage(String url) {
        // A null or empty url hides the corner image and skips loading. Otherwise the image is
        // made visible before the load starts.
        this.cornerImage.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageViewLoader.loadWithOptions(url, this.cornerImage, ImageOptions.getDefaultOptions());
    }

    public void setTitle(String title) {
        // The title becomes visible even when the text is null or empty.
        this.titleView.setText(title);
        this.titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData(Context context, CommonHeaderItem commonHeaderItem) {
        super.bindData(context, commonHeaderItem);
        // The item is dereferenced without a null check here, so callers must pass a non-null
        // item.
        ComNickNameGroup.bindVipTip(this.context, this.vipImage, commonHeaderItem.vipTip, commonHeaderItem.avatar, false);
        if (!TextUtils.isEmpty(commonHeaderItem.vipTip)) {
            this.sexIconView.setVisibility(View.GONE);
        }
        setCornerImage(commonHeaderItem.corner);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds5.infoUserHeaderGroup;
    }

    @Override
    protected void initViews() {
        // The superclass views are found first; these three lookups only add this layout's extra
        // views.
        super.initViews();
        this.titleView = (TextView) findViewById(IdRes.titleView);
        this.cornerImage = (ImageView) findViewById(IdRes.cornerImage);
        this.vipImage = (ImageView) findViewById(IdRes.vipImage);
    }
}
