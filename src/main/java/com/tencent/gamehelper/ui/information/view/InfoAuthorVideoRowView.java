/*
 * Shows up to two videos from an item's nested bean list side by side, in two fixed
 * InfoAuthorVideoView slots from the layout. setParams binds the fields and passes the params to
 * both slots, so it must run before bind. bind then wraps each chosen bean in a new
 * InformationItem that carries the parent's index, and hands it to a slot.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;

import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.InformationBean;

import java.util.List;
import bili.IdRes;

/**
 * Item: 2列视频集合（数据展示为一条推送）
 */
public class InfoAuthorVideoRowView extends InfoItemView {
    private static final String TAG = InfoAuthorVideoRowView.class.getSimpleName();

    @BindView(IdRes.leftVideo)
    InfoAuthorVideoView mLeftVideo;
    @BindView(IdRes.rightVideo)
    InfoAuthorVideoView mRightVideo;
    @BindView(IdRes.divider)
    View mDivider;

    public InfoAuthorVideoRowView(Context context) {
        super(context);
    }

    /**
     * A null bean makes its slot INVISIBLE rather than GONE, so the other slot keeps its place in
     * the row.
     */
    private void bindVideo(InformationBean data, InfoAuthorVideoView view, int index) {
        if (data == null) {
            view.setVisibility(View.INVISIBLE);
            return;
        }

        InformationItem item = new InformationItem();
        item.information = data;
        item.viewType = data.f_type;
        item.index = index;
        view.bind(item);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(InformationItem item) {
        super.bind(item);

        TLog.d(TAG, "updateView:" + hashCode() + " data:" + item);
        // Missing data hides both slots and the divider. Valid data shows the divider again.
        if (item == null || item.information == null || item.information.list == null) {
            mLeftVideo.setVisibility(View.INVISIBLE);
            mRightVideo.setVisibility(View.INVISIBLE);
            mDivider.setVisibility(View.GONE);
            return;
        }

        mDivider.setVisibility(View.VISIBLE);
        List<InformationBean> videos = item.information.list;
        // One entry fills only the left slot. Two or more fill both, and any further entries are
        // ignored. An empty list hides both slots while the divider stays visible.
        if (videos.size() == 1) {
            InformationBean p1 = videos.get(0);
            bindVideo(p1, mLeftVideo, item.index);
            mRightVideo.setVisibility(View.INVISIBLE);
        } else if (videos.size() >= 2) {
            InformationBean p1 = videos.get(0);
            InformationBean p2 = videos.get(1);
            bindVideo(p1, mLeftVideo, item.index);
            bindVideo(p2, mRightVideo, item.index);
        } else {
            mLeftVideo.setVisibility(View.INVISIBLE);
            mRightVideo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setParams(ItemParams params) {
        super.setParams(params);
        ButterKnife.bind(this);
        setOnClickListener(null);
        setOnLongClickListener(null);

        // The slot fields are set only by ButterKnife.bind above, so this forwarding must follow
        // it.
        mLeftVideo.setParams(params);
        mRightVideo.setParams(params);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.layoutInfoAuthorVideoRow;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }
}
