package bili;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment2.recycler.VoteAdapter;

/**
 * Shows the vote of a moment in a list: its title, options and vote button, through VoteAdapter.
 */
public class VoteViewHelper {

    /**
     * Told when the user sent a vote (true) or could not (false), and when a tap on a card asks
     * for the moment's own page.
     */
    public interface VoteCallback {
        void onVoted(boolean voted);

        void onOpenFeed();
    }

    /**
     * showAll: the moment's own page shows every option; a feed list card shows the first ones.
     */
    public static void bind(RecyclerView voteList, boolean showAll, FeedItem feed, VoteCallback callback) {
        if (voteList.getLayoutManager() == null) {
            voteList.setLayoutManager(new LinearLayoutManager(voteList.getContext()));
        }
        voteList.setAdapter(new VoteAdapter(new VotePresenter(feed.voteInfo, showAll), callback));
    }
}
