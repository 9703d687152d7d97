/*
 * Moment area shown for other people's pages and for Smoba pages: it has a single content text.
 * onEvent forwards every non-null moment to the presenter and, for type 1, shows formatted content
 * with leading blanks trimmed using the same 23dp sizes as the own-page view. Tab events keep the
 * base no-op, and isMine stays false.
 */
package com.tencent.gamehelper.ui.personhomepage.view.momentview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bili.DensityUtil;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.MomentInfo;
import bili.TextFormatter;
import bili.ViewIds3;

public class SmobaMomentView extends BaseMomentView {

    // 内容
    private TextView contentView;

    public SmobaMomentView(Context context, ViewGroup root, int viewType) {
        super(context, root, viewType);
    }

    @Override
    public void onEvent(MomentInfo momentInfo) {
        if (momentInfo == null) {
            return;
        }
        presenter.showMoment(momentInfo);

        if (momentInfo.type == 1) {
            int dp = DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 23.0F);
            CharSequence formatText = TextFormatter.format(momentInfo.content, momentInfo.extra, dp, dp);
            if (formatText != null) {
                formatText = trimSequence(formatText);
                contentView.setText(formatText);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return LayoutIds.personal_homepage_item_moment_others;
    }

    @Override
    public void bindViews(View view) {
        contentView = (TextView) view.findViewById(ViewIds3.othersMomentContent);
    }
}
