package com.tencent.gamehelper.model;

/**
 * One row of a vote card. type picks the row kind: 0 title, 1 option, 2 footer, 3 button.
 */
public class VoteBean {
    public int type;
    public String title;
    public int optionId;
    public int currentItemVoteNum;
    /** Share of all votes, 0 to 100. */
    public int percent;
    /** Picked by the user in the card, before the vote is sent. */
    public boolean isCheckedOnBeforeVote;
    /** Picked by the user in a vote already counted. */
    public boolean isCheckedOnAfterVote;
    public boolean isShow = true;

    public static class VoteBeanBuilder {
        private final VoteBean bean = new VoteBean();

        public VoteBeanBuilder setType(int type) {
            bean.type = type;
            return this;
        }

        public VoteBeanBuilder setTitle(String title) {
            bean.title = title;
            return this;
        }

        public VoteBean createVoteBean() {
            return bean;
        }
    }
}
