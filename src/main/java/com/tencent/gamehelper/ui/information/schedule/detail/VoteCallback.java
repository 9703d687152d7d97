/*
 * Handles the reply to a like request sent by submitVote. Success, or sub-code -31015, posts a
 * VoteResultTask to the UI thread so the activity credits the vote. Sub-code -31015 also shows a
 * toast with the server's text, or a fixed message when that text is null.
 */
package com.tencent.gamehelper.ui.information.schedule.detail;

import bili.NetEndListener;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

class VoteCallback implements NetEndListener {

    final ScheduleCourseDetailActivity activity;

    final long teamId;
    final long opponentId;
    final int voteType;

    VoteCallback(ScheduleCourseDetailActivity activity, long teamId, long opponentId, int voteType) {
        this.activity = activity;
        this.teamId = teamId;
        this.opponentId = opponentId;
        this.voteType = voteType;
    }

    @Override
    public void onNetEnd(int errCode, int subErrCode, String s, JSONObject jsonObject, Object o) {
        if ((errCode == 0 && subErrCode == 0) || subErrCode == -31015) {
            ThreadPool.runOnUiThread(new VoteResultTask(this));

            if (subErrCode == -31015) {
                TGTToast.showToast(activity, s == null ? "你已经点过赞了" : s);
            }
        }
    }
}
