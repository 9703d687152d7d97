package com.tencent.gamehelper.model;

import android.text.TextUtils;
import android.util.Pair;

import bili.VoteStatusEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The vote of a moment (FeedItem.f_momentVoteInfo), as sent by moment add: maxVotedOptNum,
 * voteType, voteOpts; the server adds each option's count and whether the user voted.
 */
public class VoteListInfoBean {
    public long mFeedId;
    public int mVoteType;
    public int mMaxSelectNum = 1;
    public int mVoterCount;
    public boolean mHasVoted;

    /**
     * The vote of a feed and its rows (title, options, button), or null when the feed has none or
     * its vote text is not JSON.
     */
    public static Pair<VoteListInfoBean, List<VoteBean>> parse(FeedItem feedItem) {
        if (feedItem == null || TextUtils.isEmpty(feedItem.f_momentVoteInfo)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(feedItem.f_momentVoteInfo);
            VoteListInfoBean info = new VoteListInfoBean();
            info.mFeedId = feedItem.f_feedId;
            info.mVoteType = json.optInt("voteType", 1);
            info.mMaxSelectNum = Math.max(1, json.optInt("maxVotedOptNum", 1));
            info.mVoterCount = json.optInt("votedUserNum");
            info.mHasVoted = json.optInt("isVoted") == 1;
            List<VoteBean> options = new ArrayList<>();
            JSONArray opts = json.optJSONArray("voteOpts");
            for (int i = 0; opts != null && i < opts.length(); i++) {
                JSONObject opt = opts.optJSONObject(i);
                if (opt == null) {
                    continue;
                }
                VoteBean bean = new VoteBean.VoteBeanBuilder().setType(1).setTitle(opt.optString("content")).createVoteBean();
                bean.optionId = opt.optInt("optId", i);
                bean.currentItemVoteNum = opt.optInt("votedNum");
                bean.isCheckedOnAfterVote = opt.optInt("isVoted") == 1;
                options.add(bean);
            }
            if (options.isEmpty()) {
                return null;
            }
            return VoteStatusEvent.buildVoteInfo(null, info, options);
        } catch (JSONException e) {
            return null;
        }
    }
}
