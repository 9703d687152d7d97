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

/**
 * Avatar group that adds a title, a corner image and a VIP image.
 */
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

    public InfoUserHeaderGroup(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public View getHeaderView() {
        return this.avatarView;
    }

    public void setCornerImage(String str) {
        // An empty or null URL hides the corner image (GONE) and skips loading. Any previously
        // loaded image stays set but is not shown.
        this.cornerImage.setVisibility(TextUtils.isEmpty(str) ? 8 : 0);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ImageViewLoader.loadWithOptions(str, this.cornerImage, ImageOptions.getDefaultOptions());
    }

    public void setTitle(String str) {
        this.titleView.setText(str);
        // The title becomes visible whenever it is set, even with empty text.
        this.titleView.setVisibility(0);
    }

    @Override
    public void bindData(Context context, CommonHeaderItem commonHeaderItem) {
        super.bindData(context, commonHeaderItem);
        ComNickNameGroup.bindVipTip(this.context, this.vipImage, commonHeaderItem.vipTip, commonHeaderItem.avatar, false);
        // A non-empty VIP tip hides the sex icon. Without a tip, the icon keeps whatever
        // visibility super.bindData gave it.
        if (!TextUtils.isEmpty(commonHeaderItem.vipTip)) {
            this.sexIconView.setVisibility(8);
        }
        setCornerImage(commonHeaderItem.corner);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds5.infoUserHeaderGroup;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.titleView = (TextView) findViewById(IdRes.titleView);
        this.cornerImage = (ImageView) findViewById(IdRes.cornerImage);
        this.vipImage = (ImageView) findViewById(IdRes.vipImage);
    }
}
