/*
 * Moment area for one's own page, bound to an avatar, a content text and an action view. onEvent
 * forwards each moment to the presenter and, for type 1, loads the avatar and shows formatted,
 * left-trimmed content. Tab changes and taps on the action view switch fragment state through the
 * presenter, and isMine reports true.
 */
package com.tencent.gamehelper.ui.personhomepage.view.momentview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ConfigHolder;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.MomentInfo;
import bili.TextFormatter;
import bili.ViewIds3;

// 自己的动态区
public class MyMomentView extends BaseMomentView implements View.OnClickListener{

    // 头像
    private ImageView avatarView;
    // 内容
    private TextView contentView;
    // 行动
    private View actionView;

    public MyMomentView(Context context, ViewGroup root, int viewType) {
        super(context, root, viewType);
    }

    @Override
    public void onEvent(MomentInfo momentInfo) {
        // A null event is dropped before reaching the presenter.
        if (momentInfo == null) {
            return;
        }
        presenter.showMoment(momentInfo);
        // Other types are still passed to showMoment but leave the avatar and text unchanged.
        if (momentInfo.type == 1) {
            ImageViewLoader.loadWithOptions(momentInfo.avatarUrl, avatarView, ConfigHolder.primaryConfig);
            // The same 23dp value is passed for both size arguments of the formatter.
            int dp = DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 23.0F);
            CharSequence formatText = TextFormatter.format(momentInfo.content, momentInfo.extra, dp, dp);
            // A null result leaves the previous text shown.
            if (formatText != null) {
                formatText = trimSequence(formatText);
                contentView.setText(formatText);
            }
        }
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // Only tabs 8 and 0 change state, differing in the first flag; any other index does
        // nothing.
        if (tabIndex == 8) {
            presenter.updateFragmentState(false, true);
        } else if (tabIndex == 0) {
            presenter.updateFragmentState(true, true);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.personal_homepage_item_moment_my;
    }

    @Override
    public void bindViews(View view) {
        avatarView = (ImageView) view.findViewById(ViewIds3.avatarImage);
        contentView = (TextView) view.findViewById(ViewIds3.phItemMomentContent);
        actionView = view.findViewById(ViewIds3.phItemMomentAction);

        // This view is the only one registered with the listener, so onClick sees only the action
        // view.
        actionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds3.phItemMomentAction) {
             // 点击行为按钮
            presenter.updateFragmentState(false, true);
        }
    }

    @Override
    public boolean isMine() {
        return true;
    }
}
