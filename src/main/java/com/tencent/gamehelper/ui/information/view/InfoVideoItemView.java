/*
 * Binds one two-column row of the video feed and opens the video list page when a column is
 * tapped. setParams binds the views and removes the row's own click, long-click and background, so
 * only the two column layouts react to taps. bind fills each column from itemParams.items, tags
 * the column with its list position, attaches clickListener and sets f_showed on the entry.
 * openVideoPage reads that tag back to pick the entry and passes its ids to the pageInfoVideoList
 * page.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.FlutterNavigator;
import bili.IdRes;
import bili.ImageViewLoader;
import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;

import java.util.HashMap;

/**
 * Feed row showing two videos side by side. Row index i covers entries 2i (left) and 2i+1 (right)
 * of itemParams.items.
 */
public class InfoVideoItemView extends InfoItemView {

    /**
     * Left-column views. The right-column fields mirror them.
     */
    @BindView(IdRes.ivLeft)
    ImageView ivLeft;
    @BindView(IdRes.ivRight)
    ImageView ivRight;
    @BindView(IdRes.llLeft)
    View llLeft;
    @BindView(IdRes.llRight)
    View llRight;
    @BindView(IdRes.tvLeftTitle)
    TextView tvLeftTitle;
    @BindView(IdRes.tvLeftVideoTime)
    TextView tvLeftVideoTime;
    @BindView(IdRes.tvLeftLike)
    TextView tvLeftLike;
    @BindView(IdRes.tvLeftComment)
    TextView tvLeftComment;
    @BindView(IdRes.tvRightTitle)
    TextView tvRightTitle;
    @BindView(IdRes.tvRightVideoTime)
    TextView tvRightVideoTime;
    @BindView(IdRes.tvRightLike)
    TextView tvRightLike;
    @BindView(IdRes.tvRightComment)
    TextView tvRightComment;


    public InfoVideoItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.infoVideoItem;
    }

    public View getRightLayout() {
        return llRight;
    }

    public View getLeftLayout() {
        return llLeft;
    }

    /**
     * Opens the video list page for the tapped column. The 0-based position stored with
     * bindItemTag overrides the argument (the 1-based position that clicks report). Returns false
     * if params are incomplete, the position is past the list, or the entry is not a video
     * (f_isVideo != 1).
     */
    @Override
    protected boolean openVideoPage(InformationBean newsInfo, View view, int position) {
        // Each of these is read when building the page parameters, so a missing one aborts the
        // open.
        if (itemParams == null || itemParams.channel == null || itemParams.items == null || itemParams.gameItem == null) {
            return false;
        } else {
            // The tag is set on the column by bindItemTag in bind.
            Object tag = view.getTag(IdRes.key_information_position);
            if (tag instanceof Integer) {
                position = (Integer) tag;
            }
            if (position >= itemParams.items.size()) {
                return false;
            }
            final InformationBean info = itemParams.items.get(position);
            // Entries that are not videos (f_isVideo other than 1) fall through and return false.
            if (info != null && info.f_isVideo == 1) {
                // Page parameters, filled in an anonymous HashMap subclass that captures info and
                // itemParams.
                HashMap<String, Object> map = new HashMap<String, Object>() {
                    {
                        put("parentType", itemParams.channel.parenChannelid);
                        put("type", itemParams.channel.channelId);
                        put("iInfoId", info.f_infoId);
                        put("iDocId", info.f_docid);
                        put("sIsVideo", itemParams.isVideo);
                        put("gameId", itemParams.gameItem.f_gameId);
                        // The API version is always sent as 3.
                        put("apiVersion", 3);
                        put("sVid", info.f_sVid);
                        put("isFromBiliBili", info.f_isBilibliVideo);
                        put("source", itemParams.source);
                    }
                };
                Log.d("InfoVideoItemView", "openVideo param:" + map);
                FlutterNavigator.openPageWithParams(context, "pageInfoVideoList", map, 1, true, 0);
                return true;
            }
        }
        return false;
    }

    @Override
    public void bind(InformationItem informationItem) {
        // Without a list, bind returns before touching any view.
        if (itemParams == null || itemParams.items == null) {
            return;
        }
        int left = informationItem.index;
        // Skips rows whose left entry falls past the list. For example, 5 entries and
        // index 3 give left entry 6.
        if (itemParams.items.size() <= left * 2) {
            return;
        }

        // The superclass's imageOptions gets a 15 corner radius, which both cover loads below use.
        imageOptions.setCornerRadius(15f);

        InformationBean leftData = itemParams.items.get(left * 2);
        ImageViewLoader.loadWithOptions(leftData.f_icon, ivLeft, imageOptions);
        tvLeftTitle.setText(leftData.f_title);
        tvLeftVideoTime.setText(leftData.f_videoTime);
        tvLeftLike.setText(leftData.f_likedCount + "赞");
        // The column is tagged with its list position. For example, index 2 tags the left column
        // with entry 4.
        bindItemTag(llLeft, leftData, left * 2);
        llLeft.setOnClickListener(clickListener);
        // f_showed is set on the shared bean in itemParams.items, not on a copy made here.
        leftData.f_showed = 1;
        // Live channels hide the duration icon and text in both columns.
        boolean isLive = Channel.isLive(itemParams.channel.type);
        if (isLive) {
            findViewById(IdRes.leftVideoTimeIcon).setVisibility(GONE);
            tvLeftVideoTime.setVisibility(GONE);
        } else {
            findViewById(IdRes.leftVideoTimeIcon).setVisibility(VISIBLE);
            // An empty duration hides only the text. The icon stays visible.
            tvLeftVideoTime.setVisibility(TextUtils.isEmpty(leftData.f_videoTime) ? GONE : VISIBLE);
        }
        tvLeftComment.setText(leftData.f_commentNum + "评论");


        // For example, 5 entries at index 2 give right index 5, which is past the list, so the
        // right column is hidden.
        int right = left * 2 + 1;
        if (right < itemParams.items.size()) {
            InformationBean rightData = itemParams.items.get(right);
            llRight.setVisibility(VISIBLE);
            ImageViewLoader.loadWithOptions(rightData.f_icon, ivRight, imageOptions);
            tvRightTitle.setText(rightData.f_title);
            tvRightVideoTime.setText(rightData.f_videoTime);
            tvRightLike.setText(rightData.f_likedCount + "赞");
            bindItemTag(llRight, rightData, right);
            llRight.setOnClickListener(clickListener);
            if (isLive) {
                findViewById(IdRes.rightVideoTimeIcon).setVisibility(GONE);
                tvRightVideoTime.setVisibility(GONE);
            } else {
                findViewById(IdRes.rightVideoTimeIcon).setVisibility(VISIBLE);
                tvRightVideoTime.setVisibility(TextUtils.isEmpty(rightData.f_videoTime) ? GONE : VISIBLE);
            }
            tvRightComment.setText(rightData.f_commentNum + "评论");
            rightData.f_showed = 1;
        } else {
            // INVISIBLE keeps the left column's width. Removing the listener stops a tap from
            // opening a previous binding's entry.
            llRight.setVisibility(INVISIBLE);
            llRight.setOnClickListener(null);
        }

    }

    @Override
    public void setParams(ItemParams itemParams) {
        super.setParams(itemParams);
        ButterKnife.bind(this);
        // Row-level handlers are cleared, so taps reach only llLeft and llRight.
        setOnClickListener(null);
        setOnLongClickListener(null);
        setBackgroundResource(0);

    }

    /**
     * Left empty, so this row shows no author description.
     */
    @Override
    protected void updateAuthorDesc() {

    }

    @Override
    protected int getTitleId() {
        // Returns 0, so no title view id is provided for this row.
        return 0;
    }
}
