/*
 * Renders one video card: cover image, title, play count, and an author block built from the JSON
 * in the bean's f_param, followed by the shared item tag. setParams binds the fields and sets the
 * avatar size, the nickname text size and the tag corner radius, so it must run before bind. The
 * column and row views above bind one card per bean.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.DensityUtil;
import bili.DimenIds;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.InformationItem;
import bili.ItemParams;
import bili.NumberUtil;
import bili.ResourceIds5;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;

import org.json.JSONObject;
import bili.IdRes;

/**
 * Item: 作者视频描述
 */
public class InfoAuthorVideoView extends InfoItemView {
    @BindView(IdRes.avatarViewGroup)
    ComAvatarViewGroup mAvatarViewGroup;
    @BindView(IdRes.nickNameGroup)
    ComLeftNickNameGroup mNickNameGroup;
    @BindView(IdRes.tvDesc)
    TextView mTvDesc;
    @BindView(IdRes.ivImage)
    ImageView mIvImage;
    @BindView(IdRes.tvPlayTimes)
    TextView mTvPlayTimes;
    @BindView(IdRes.tvTag)
    TextView mTvTag;
    @BindView(IdRes.userFrame)
    View mUserFrame;

    /**
     * Tag background corner radius in pixels, 2 dp, set in setParams; until then it is 0.
     */
    private int cornerRadius;

    public InfoAuthorVideoView(Context context) {
        super(context);
    }

    public InfoAuthorVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(InformationItem item) {
        super.bind(item);

        // On a null item or bean, the card keeps whatever it showed before.
        if (item == null || item.information == null) {
            return;
        }

        final InformationBean data = item.information;

        ImageViewLoader.loadWithOptions(data.f_icon, mIvImage, imageOptions);

        mTvDesc.setText(data.f_title);

        mTvPlayTimes.setText(data.f_playTimes);

        // f_param holds JSON. The user frame is made visible before parsing, so it stays visible
        // when anchorInfo is absent, and a parse failure hides it. When anchorInfo is absent the
        // nickname, avatar and tag keep their earlier values.
        if (!TextUtils.isEmpty(data.f_param)) {
            try {
                mUserFrame.setVisibility(View.VISIBLE);
                JSONObject params = new JSONObject(data.f_param);
                // optJSONObject returns null when the key is missing or is not an object, so that
                // case throws nothing.
                JSONObject userInfo = params.optJSONObject("anchorInfo");

                if (userInfo != null) {
                    CommonHeaderItem item2 = CommonHeaderItem.createItem(userInfo);
                    mNickNameGroup.bindItem(context, item2);
                    mAvatarViewGroup.jumpToItem(context, item2);

                    // optString returns an empty string when tagName is missing, which hides the
                    // tag below.
                    mTvTag.setVisibility(View.VISIBLE);
                    String tag = userInfo.optString("tagName");
                    mTvTag.setText(tag);
                    if (TextUtils.isEmpty(tag)) {
                        mTvTag.setVisibility(View.GONE);
                    } else {
                        mTvTag.setVisibility(View.VISIBLE);
                    }
                    // A new rounded drawable is built on each bind, coloured from tagColor through
                    // NumberUtil.parseColorOrDefault.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(cornerRadius);
                    drawable.setColor(NumberUtil.parseColorOrDefault(userInfo.optString("tagColor")));
                    mTvTag.setBackground(drawable);
                }

            } catch (Throwable e) {
                // Catching Throwable covers a malformed f_param as well as failures in the header
                // bindings. In either case the author block is hidden, but the item tag below is
                // still bound.
                e.printStackTrace();
                mUserFrame.setVisibility(View.INVISIBLE);
            }
        } else {
            mUserFrame.setVisibility(View.INVISIBLE);
        }

        // Runs whenever data is present, whatever happened with f_param.
        InfoItemView.bindItemTag(this, data, item.index);
    }

    @Override
    public void setParams(ItemParams params) {
        super.setParams(params);
        ButterKnife.bind(this);

        // 32 dp converted to pixels gives a square avatar.
        int size = DensityUtil.dpToPx(context, 32.0F);
        mAvatarViewGroup.setAvatarSize(size, size);
        mNickNameGroup.setNickNameTextSize(0, getResources().getDimension(DimenIds.dimenTitleTextSize));

        cornerRadius = DensityUtil.dpToPx(context, 2.0F);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.layoutInfoAuthorVideo;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }
}
