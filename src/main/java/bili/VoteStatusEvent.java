package bili;

import android.content.Context;
import android.util.Pair;

import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.model.VoteListInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A vote whose state changed (sent with EventId.ONT_STG_FEED_VOTE_STATUS_CHANGE): the vote and its
 * rows, which feed views showing the same moment take over.
 */
public class VoteStatusEvent {
    public Pair<VoteListInfoBean, List<VoteBean>> pair;

    public VoteStatusEvent(Pair<VoteListInfoBean, List<VoteBean>> pair) {
        this.pair = pair;
    }

    /**
     * The rows a vote card shows: a title row, the options with their share of the votes, and the
     * vote button. Rows of other kinds in the given list are dropped and built anew.
     */
    public static Pair<VoteListInfoBean, List<VoteBean>> buildVoteInfo(Context context, VoteListInfoBean info, List<VoteBean> beans) {
        List<VoteBean> rows = new ArrayList<>();
        rows.add(new VoteBean.VoteBeanBuilder().setType(0).createVoteBean());
        int total = 0;
        for (VoteBean bean : beans) {
            if (bean.type == 1) {
                total += bean.currentItemVoteNum;
            }
        }
        for (VoteBean bean : beans) {
            if (bean.type != 1) {
                continue;
            }
            bean.percent = total == 0 ? 0 : bean.currentItemVoteNum * 100 / total;
            rows.add(bean);
        }
        rows.add(new VoteBean.VoteBeanBuilder().setType(3).createVoteBean());
        return new Pair<>(info, rows);
    }
}
