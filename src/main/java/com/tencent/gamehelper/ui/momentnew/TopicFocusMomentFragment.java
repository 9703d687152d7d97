/*
 * Shows the moment feed for one topic on top of FocusMomentFragment. setupLazyContent reads the
 * topic name, its game id and the tag name from the arguments, stamps the game id onto queryParams
 * and hides the post button. New-feed events are checked on the main thread, and matching feeds
 * are inserted at the top only under the "最新" tag. Before posting, a dialog warns when the topic's
 * game differs from the current sub game.
 */
package com.tencent.gamehelper.ui.momentnew;

import android.content.DialogInterface;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import bili.CommonDialogHelper;
import bili.IdRes2;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.FocusMomentFragment;
import com.tencent.gamehelper.ui.moment.model.TopicItem;

import java.util.List;

public class TopicFocusMomentFragment extends FocusMomentFragment {

    /**
     * Stays 0 when the argument is missing, which turns off the cross-area check in
     * startSubmitMoment.
     */
    private int curTopicGameId = 0;
    private String topic = "";
    private String tagName3;

    /**
     * 该话题所属大区在tips中的提示
     */
    private String getTopicGameName() {
        // Id 10011 keeps this default, and 20003 and 10038 get their own text. Any other id
        // returns "" unless GameManager.isCFIP() is true, in which case the default stays.
        // Example: id 555 with isCFIP false gives "".
        String topicGameName = "CF穿越火线专区内";
        switch (curTopicGameId) {
            case 10011:
                break;
            case 20003:
                topicGameName = "CFM枪战王者专区内";
                break;
            case 10038:
                topicGameName = "CFHD高清专区内";
                break;
            default:
                if(!GameManager.isCFIP()){
                    topicGameName = "";
                }
                break;
        }
        return topicGameName;
    }

    /**
     * 判断动态是否带有当前话题
     */
    private boolean hasMatchingTopic(FeedItem item) {
        // A null item, a null or empty topic list, or blank names all give false. A match needs
        // exact, case-sensitive equality with topic, so a null topic never matches.
        boolean has = false;
        if (item == null) {
            return false;
        }
        List<TopicItem> itemTopicItem = item.topicItems;
        if (itemTopicItem != null && itemTopicItem.size() > 0) {
            for (TopicItem topicItem : itemTopicItem) {
                if (topicItem != null
                        && !TextUtils.isEmpty(topicItem.name)
                && topicItem.name.equals(topic)) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    /**
     *  新的话题动态插入到列表顶部
     */
    private void insertLatestFeed(FeedItem item) {

        // 话题页只在最新的tag中自动插入帖子
        if ("topic".equals(getPageName()) && "最新".equals(tagName3)) {
            adapter.insertFeedItem(0, item);
            // 自动滚动到第一个item
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 页面类型
     */
    @Override
    protected String getPageName() {
        return "topic";
    }

    /**
     * 跨大区参与话题提示
     */
    @Override
    protected void startSubmitMoment() {
        // All five conditions must hold: a positive topic game id other than 1001, a positive
        // current sub game id that differs from it, and GameManager.isDNFIP() false. Example:
        // topic game 20003 with sub game 10011 shows the dialog.
        if (curTopicGameId > 0
            && curTopicGameId != 1001
            && AccountMgr.getInstance().getCurrentSubGameId() > 0
            && curTopicGameId != AccountMgr.getInstance().getCurrentSubGameId()
            && !GameManager.isDNFIP()){
            CommonDialogHelper.showTextDialog(getActivity(), null, "参与" + topic + "话题的动态会发布到"+ getTopicGameName(),
                    "依然参与", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button posts, and it calls the superclass directly
                            // so the check above is not run again.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // 发布动态
                                TopicFocusMomentFragment.super.startSubmitMoment();
                            }
                        }
                    });
            return ;
        } else {
            super.startSubmitMoment();
        }
    }

    @Override
    public void eventProc(EventId id, final Object param) {
        switch (id) {
            case ON_STG_FEED_ITEM_ADD:
                // 新的话题动态自动插入到列表中
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the post to the main thread, so the activity may have gone in
                        // the meantime.
                        if(isActivityGone()) {
                            return;
                        }
                        // Params that are not a FeedItem, and feeds without this topic, are
                        // dropped.
                        if (param instanceof FeedItem) {
                            FeedItem feedItem = (FeedItem) param;
                            if(!hasMatchingTopic(feedItem)){
                                return;
                            }
                            insertLatestFeed(feedItem);
                        }
                    }
                });
                break;
            default:
                super.eventProc(id, param);
                break;
        }
    }

    @Override
    protected void setupLazyContent(ViewGroup viewGroup) {
        // The superclass setup runs first and the arguments are read afterwards; queryParams is
        // null-checked, so the game id is set only when it exists.
        super.setupLazyContent(viewGroup);
		BaseBundle data = getArguments();
        curTopicGameId = data.getInt("curtopicgameid");
        topic = data.getString("topic");
        tagName3 = data.getString("tagName");
        // 设置话题所属游戏
        if(queryParams != null){
            queryParams.feedGameId = curTopicGameId;
        }
        // The post button stays hidden on this page.
        getView().findViewById(IdRes2.start_create).setVisibility(View.GONE);
    }
}
