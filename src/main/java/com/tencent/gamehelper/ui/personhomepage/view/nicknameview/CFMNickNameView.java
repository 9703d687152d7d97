/*
 * Concrete nickname header built for type 20003. It supplies its own layout and binds the base
 * class's shared view fields, wiring the avatar and three visit entries to the base click handler.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bili.LayoutIds;
import bili.ViewIds3;

/**
 * 非SMOBA类型nickname view
 */
public class CFMNickNameView extends BaseNickNameView {

    /**
     * All setup happens in the base constructor, which inflates the layout from getLayoutId and
     * then calls initViews.
     */
    public CFMNickNameView(Context context, ViewGroup parent, int type) {
        super(context, parent, type);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.cfmNickNameView;
    }

    /**
     * Runs from the base constructor. Every view found here must exist in the layout, since
     * several are dereferenced at once. The remark icon is hidden and gets no click listener, so
     * this variant offers no remark entry. Badge, subtitle and extra views stay null.
     */
    @Override
    protected void initViews(View view) {
        avatarView = (ImageView) view.findViewById(ViewIds3.avatar);
        avatarView.setOnClickListener(this);
        visitCountText = (TextView) view.findViewById(ViewIds3.visitCount);
        nicknameText = (TextView) view.findViewById(ViewIds3.nickname);
        genderView = view.findViewById(ViewIds3.gender);
        levelIcon = (ImageView) view.findViewById(ViewIds3.userLevel);
        followedCountText = (TextView) view.findViewById(ViewIds3.followedCount);
        todayCountText = (TextView) view.findViewById(ViewIds3.todayCount);
        totalCountText = (TextView) view.findViewById(ViewIds3.totalCount);
        recentVisitView = view.findViewById(ViewIds3.recentVisit);
        recentVisitView.setOnClickListener(this);
        visitHistoryView = view.findViewById(ViewIds3.visitHistory);
        visitHistoryView.setOnClickListener(this);
        visitRecordView = view.findViewById(ViewIds3.visitRecord);
        visitRecordView.setOnClickListener(this);
        remarkIcon = (ImageView) view.findViewById(ViewIds3.remark);
        remarkIcon.setVisibility(View.GONE);
    }
}
