/*
 * Feeds a paged list of comment messages into an adapter: createRequest asks for the next page,
 * and isLastPage and parseItems read the reply's "data" object. The parent NewMsgListAdapter holds
 * the shared items list and page counter. An extra entry with f_id -1 acts as the footer.
 * addFooter and removeFooter keep at most one such entry at the tail, getItemViewType sends it to
 * the footer layout, and getView turns every other entry into a CommentMsgItemView.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bili.LayoutIds;
import bili.ReceiveCommentsRequest;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.common.NewMsgListAdapter;
import com.tencent.gamehelper.ui.information.comment.view.CommentMsgItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged list of comment messages. An entry with f_id -1 at the end of items stands for the list
 * footer.
 */
public class CommentMsgAdapter extends NewMsgListAdapter<CommentMsg> {
    protected CommentMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public LegacyNetScene createRequest() {
        // Asks for the page after the current page.
        return new ReceiveCommentsRequest(page + 1);
    }

    @Override
    public boolean isLastPage(JSONObject json) {
        JSONObject data;
        // A null reply is not treated as the last page. A reply with no "data" object, or whose
        // hasMore is false or absent, ends paging.
        if (json != null && ((data = json.optJSONObject("data")) == null || !data.optBoolean("hasMore"))) {
            return true;
        }
        return false;
    }

    @Override
    protected void notifyRefreshStart() {
    }

    @Override
    protected void notifyRefreshEnd() {
    }

    @Override
    public void removeFooter() {
        List<CommentMsg> list = this.items;
        // The entry is removed only when it is the footer marker, so repeated calls remove at most
        // one row. A list of one entry is left untouched.
        if (list != null && list.size() > 1 && this.items.get(this.items.size() - 1).f_id == -1) {
            this.items.remove(this.items.size() - 1);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id follows the row's position rather than the message.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds of row: the footer and a comment message.
        return 2;
    }

    /**
     * -1 is the value of AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list keeps footer views out of
     * its view recycler.
     */
    @Override
    public int getItemViewType(int i) {
        // -1 marks the footer entry
        return this.items.get(i).f_id == -1 ? -1 : 0;
    }

    @Override
    public List<CommentMsg> parseItems(JSONObject json) {
        // Never returns null: a null reply, a missing "data" object, or an empty or absent
        // "commentInfos" array all yield an empty list.
        ArrayList list = new ArrayList();
        if (json == null) {
            return list;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return list;
        }
        JSONArray commentInfos = data.optJSONArray("commentInfos");
        if (commentInfos == null || commentInfos.length() <= 0) {
            return list;
        }
        for (int i = 0; i < commentInfos.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and that null goes to
            // parseCommentMsg as is.
            list.add(CommentMsg.parseCommentMsg(commentInfos.optJSONObject(i)));
        }
        return list;
    }

    @Override
    public void addFooter() {
        List<CommentMsg> list = this.items;
        // Checking the last entry keeps a second footer from being appended. Lists with zero or
        // one entry get no footer, so a single comment shows no footer row.
        if (list != null && list.size() > 1 && this.items.get(this.items.size() - 1).f_id != -1) {
            CommentMsg commentMsg = new CommentMsg();
            commentMsg.f_id = -1;
            this.items.add(commentMsg);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on each call and returned in place of the view passed in.
        int itemViewType = getItemViewType(i);
        if (itemViewType == -1) {
            view = LayoutInflater.from(this.context).inflate(LayoutIds.item_list_footer, null);
            // The footer row carries no tag and no click handler, so taps on it do nothing here.
            view.setTag(null);
            view.setOnClickListener(null);
        } else if (itemViewType == 0) {
            view = LayoutInflater.from(this.context).inflate(LayoutIds.item_comment_msg, null);
            CommentMsgItemView commentMsgItemView = (CommentMsgItemView) view;
            // setupViews must run first, since it looks up the child views that setContext and
            // bind write into. The callback given here is null.
            commentMsgItemView.setupViews(null);
            commentMsgItemView.setContext(this.context);
            commentMsgItemView.bind(this.items.get(i));
        }
        return view;
    }
}
