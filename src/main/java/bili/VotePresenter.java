package bili;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.model.VoteListInfoBean;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONObject;

/**
 * The state of one moment's vote card: its rows, the options picked before voting, and the vote
 * sent with MomentVoteScene. Posted with ONT_STG_FEED_VOTE_STATUS_CHANGE after a vote, so that the
 * other views of the moment take over its rows.
 */
public class VotePresenter extends VoteStatusEvent implements VoteStatus {

    /**
     * A card in a feed list shows this many options; the moment's own page shows all.
     */
    private static final int LIST_MAX_SHOW_NUM = 3;

    private final int maxShowNum;

    private boolean editing;

    public VotePresenter(Pair<VoteListInfoBean, List<VoteBean>> voteInfo, boolean showAll) {
        super(voteInfo);
        maxShowNum = showAll ? Integer.MAX_VALUE : LIST_MAX_SHOW_NUM;
        int option = 0;
        for (VoteBean bean : getVoteItems()) {
            if (bean.type == 1) {
                bean.isShow = option++ < maxShowNum;
            }
        }
    }

    public List<VoteBean> getVoteItems() {
        return pair.second;
    }

    public VoteListInfoBean getMoment() {
        return pair.first;
    }

    @Override
    public boolean hasVoted() {
        return pair.first.mHasVoted;
    }

    /**
     * Changes are animated while the user picks options and sends the vote.
     */
    @Override
    public boolean isAnimated() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public int getOptionCount() {
        int count = 0;
        for (VoteBean bean : getVoteItems()) {
            if (bean.type == 1) {
                count++;
            }
        }
        return count;
    }

    public int getMaxShowNum() {
        return maxShowNum;
    }

    public int getMaxSelectCount() {
        return pair.first.mMaxSelectNum;
    }

    public int getVoterCount() {
        return pair.first.mVoterCount;
    }

    /**
     * Picks the option: a single-choice vote drops the other pick, a multiple-choice one turns the
     * option on or off, up to getMaxSelectCount picks.
     */
    public void select(VoteBean vote) {
        if (getMaxSelectCount() <= 1) {
            for (VoteBean bean : getVoteItems()) {
                bean.isCheckedOnBeforeVote = bean == vote;
            }
            return;
        }
        if (vote.isCheckedOnBeforeVote) {
            vote.isCheckedOnBeforeVote = false;
        } else if (selectedCount() < getMaxSelectCount()) {
            vote.isCheckedOnBeforeVote = true;
        }
    }

    private int selectedCount() {
        int count = 0;
        for (VoteBean bean : getVoteItems()) {
            if (bean.type == 1 && bean.isCheckedOnBeforeVote) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sends the picked options; false (and a tip) when none is picked. When the server takes the
     * vote, the options count it, the card shows the results and onVoted runs on the main thread.
     */
    public boolean submitVote(Context context, final Runnable onVoted) {
        StringBuilder opts = new StringBuilder();
        for (VoteBean bean : getVoteItems()) {
            if (bean.type == 1 && bean.isCheckedOnBeforeVote) {
                if (opts.length() > 0) {
                    opts.append(',');
                }
                opts.append(bean.optionId);
            }
        }
        if (TextUtils.isEmpty(opts)) {
            TGTToast.showToast("请选择投票选项");
            return false;
        }
        MomentVoteScene scene = new MomentVoteScene(String.valueOf(pair.first.mFeedId), opts.toString());
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String msg, JSONObject data, Object userData) {
                if (errCode != 0 || retCode != 0) {
                    TGTToast.showToast(TextUtils.isEmpty(msg) ? "投票失败" : msg);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        countVote();
                        if (onVoted != null) {
                            onVoted.run();
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
        return true;
    }

    private void countVote() {
        int total = 0;
        for (VoteBean bean : getVoteItems()) {
            if (bean.type != 1) {
                continue;
            }
            if (bean.isCheckedOnBeforeVote) {
                bean.isCheckedOnAfterVote = true;
                bean.currentItemVoteNum++;
            }
            total += bean.currentItemVoteNum;
        }
        for (VoteBean bean : getVoteItems()) {
            if (bean.type == 1) {
                bean.percent = total == 0 ? 0 : bean.currentItemVoteNum * 100 / total;
            }
        }
        pair.first.mHasVoted = true;
        pair.first.mVoterCount++;
    }
}
