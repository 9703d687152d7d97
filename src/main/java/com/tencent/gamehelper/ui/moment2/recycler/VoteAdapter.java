/*
 * Shows one vote as rows taken from the VotePresenter, where each VoteBean's type picks the row: 0
 * title, 1 option, 2 footer, 3 submit button, and anything else an empty View. The presenter holds
 * selection, voted state and counts, and each bind reads them again, so a notifyDataSetChanged
 * after a selection or submit refreshes every row. An option click selects it through the
 * presenter. Clicks on footer rows, and on options once voted or when there are more options than
 * getMaxShowNum, go to the callback's onOpenFeed. The button submits through the presenter and, in
 * the Runnable it passes, leaves edit mode and posts a vote-change event through EventCenter.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bili.DeviceInfoHelper;
import bili.EventCenter;
import bili.GameToolsManager;
import bili.IdRes2;
import bili.LayoutRes;
import bili.VotePresenter;
import bili.VoteViewHelper;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.ui.moment2.section.VoteItemView;

import java.util.List;

public class VoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken once from the presenter in the constructor; the item count and view types come from
     * this list.
     */
    private List<VoteBean> votes;
    private VotePresenter votePresenter;
    private VoteViewHelper.VoteCallback voteCallback;

    /**
     * 4 dp converted to pixels once, when the class loads, using GameToolsManager's context; used
     * as the top and bottom margin of visible option rows.
     */
    private static final int itemPadding = DeviceInfoHelper.dpToPx(GameToolsManager.getInstance().getContext(), 4.0F);

    public VoteAdapter (VotePresenter presenter, VoteViewHelper.VoteCallback voteCallback) {
        this.votePresenter = presenter;
        this.votes = presenter.getVoteItems();
        this.voteCallback = voteCallback;
    }

    /**
     * Does nothing when no callback was given.
     */
    private void dispatchVoteClick() {
        if (voteCallback != null) {
            voteCallback.onOpenFeed();
        }
    }

    /**
     * Receives the value returned by submitVote.
     */
    private void dispatchVoteState(boolean show) {
        if (voteCallback != null) {
            voteCallback.onVoted(show);
        }
    }


    @Override
    public int getItemCount() {
        return votes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return votes.get(position).type;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final VoteBean vote = votes.get(position);
        // The listener is set again on each bind, so it always holds the VoteBean of the row's
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (vote.type) {
                    case 1:
                        // Example: with 6 options and a max show count of 4, a click opens the
                        // feed instead of selecting.
                        if (votePresenter.hasVoted() || votePresenter.getOptionCount() > votePresenter.getMaxShowNum()) {
                            dispatchVoteClick();
                            return;
                        }

                        // Edit mode is set before the selection, and every row is rebound so the
                        // other options and the button show the new selection.
                        votePresenter.setEditing(true);
                        votePresenter.select(vote);
                        VoteAdapter.this.notifyDataSetChanged();
                        break;
                    case 2:
                        dispatchVoteClick();
                        break;

                    default:
                }
            }
        });

        if (holder instanceof VoteTitleHolder) {
            VoteTitleHolder titleHolder = (VoteTitleHolder) holder;
            // One choice or fewer shows "单选" (single choice). Otherwise the limit is the smaller
            // of the max select count and the option count, so a max of 5 with 3 options shows 3.
            titleHolder.titleText.setText(votePresenter.getMaxSelectCount() <= 1 ? "单选" :
                    String.format("多选（最多选择%d项）", Math.min(votePresenter.getMaxSelectCount(), votePresenter.getOptionCount())));
        } else if (holder instanceof VoteItemHolder){
            VoteItemHolder itemHolder = (VoteItemHolder) holder;
            ViewGroup.LayoutParams lp = itemHolder.itemView.getLayoutParams();

            // Hidden options get zero size and zero margins as well as GONE, so a recycled row
            // leaves no gap. Visible ones get their full size and margins back. The changed params
            // are set again so the view lays out with them.
            if (vote.isShow) {
                itemHolder.itemView.setVisibility(View.VISIBLE);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                    marginLayoutParams.topMargin = itemPadding;
                    marginLayoutParams.bottomMargin = itemPadding;
                }
            }else {
                itemHolder.itemView.setVisibility(View.GONE);
                lp.width = 0;
                lp.height = 0;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                    marginLayoutParams.topMargin = 0;
                    marginLayoutParams.bottomMargin = 0;
                }
            }
            itemHolder.itemView.setLayoutParams(lp);
            itemHolder.itemView.setVisibility(vote.isShow ? View.VISIBLE : View.GONE);
            itemHolder.voteItemView.bindVote(votePresenter, vote);
        } else if (holder instanceof VoteFooterHolder) {
            // the footer needs no binding
        } else if (holder instanceof  VoteButtonHolder){
            VoteButtonHolder footerHolder = (VoteButtonHolder) holder;
            // Once voted, the button shows "共有N人投票" (N people voted) with the voter count and is
            // disabled; before that it reads "投票" (vote).
            footerHolder.voteButton.setText(votePresenter.hasVoted() ?
                    String.format("共有%s人投票", votePresenter.getVoterCount()) : "投票");
            footerHolder.voteButton.setEnabled(!votePresenter.hasVoted());
            footerHolder.voteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The voted state is checked again at click time, because it may have changed
                    // since this row was bound.
                    if (votePresenter.hasVoted()){
                        dispatchVoteClick();
                        return;
                    }

                    // The Runnable given to submitVote rebinds all rows, then posts to the row's
                    // view so that edit mode ends and the event is sent in a later UI-thread pass.
                    // The value submitVote returns is passed to onVoted.
                    boolean isOutOfVoteTime = votePresenter.submitVote(holder.itemView.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            VoteAdapter.this.notifyDataSetChanged();
                            holder.itemView.post(new Runnable() {
                                @Override
                                public void run() {
                                    votePresenter.setEditing(false);
                                    Log.d("VOTE_TEST", "vote success " + "send event " + "momentId:" + votePresenter.getMoment().mFeedId + " maxShowNum:" + votePresenter.getMaxShowNum() + " class：" + holder.itemView.getContext().getClass().getSimpleName());
                                    EventCenter eventCenter = EventCenter.getInstance();
                                    eventCenter.postEventWithData(EventId.ONT_STG_FEED_VOTE_STATUS_CHANGE, votePresenter);
                                }
                            });
                        }
                    });
                    dispatchVoteState(isOutOfVoteTime);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown view types get a bare View in EmptyHolder, which onBindViewHolder leaves alone
        // apart from the click listener.
        if (viewType == 0) {
            return new VoteTitleHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.vote_title_item, parent, false));
        } else if (viewType == 1){
            return  new VoteItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.vote_option_item, parent, false));
        } else if (viewType == 2) {
            return  new VoteFooterHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.vote_footer_item, parent, false));
        } else if (viewType == 3){
            return new VoteButtonHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.vote_button_item, parent, false));
        } else
            return  new EmptyHolder(new View(parent.getContext()));
    }

    class VoteTitleHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        public VoteTitleHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(IdRes2.vote_title);
        }
    }

    /**
     * footerText is looked up here, but onBindViewHolder never sets it.
     */
    class VoteFooterHolder extends RecyclerView.ViewHolder {
        TextView footerText;
        public VoteFooterHolder(View itemView) {
            super(itemView);
            footerText = (TextView) itemView.findViewById(IdRes2.vote_action);
        }
    }

    class VoteItemHolder extends RecyclerView.ViewHolder {

        VoteItemView voteItemView;
        public VoteItemHolder(View itemView) {
            super(itemView);
            voteItemView = (VoteItemView) itemView.findViewById(IdRes2.vote_item_view);
        }
    }

    class VoteButtonHolder extends RecyclerView.ViewHolder {
        Button voteButton;
        public VoteButtonHolder(View itemView) {
            super(itemView);
            voteButton = (Button) itemView.findViewById(IdRes2.vote_action);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
