/*
 * Backs a comment list view for the item selected by infoParams.startTime, keeping three source
 * lists (user, hot, normal) and flattening them into the shared items list that the view draws,
 * with synthetic rows for section titles, a load-more link, a fold notice, a loading footer and an
 * empty state. Data arrives from local storage in onAttached, from paged requests built by
 * createRequest and parsed by parseItems, and from side requests for user comments, reply pages,
 * likes and deletes. Network callbacks here parse and store on the callback thread, then post
 * their list changes to the main handler. A change to the source lists shows only after
 * rebuildDisplayList and then notifyDataSetChanged.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import bili.AddCommentLikeScene;
import bili.BasePageListAdapter;
import bili.ColorRes;
import bili.CommentActionListener;
import bili.CommentCallback;
import bili.CommentListScene;
import bili.CommentPageScene;
import bili.CommentViewIds;
import bili.CommonHeaderMapper;
import bili.DeleteCommentScene;
import bili.DensityUtil;
import bili.DimenRes;
import bili.DrawableIds;
import bili.GameToolsManager;
import bili.InfoStringIds;
import bili.InfoCommentsScene;
import bili.InfoSubCommentsRequest;
import bili.IntConstants;
import bili.LayoutRes;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.StatReporter;
import bili.CommentParams;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.information.comment.view.CommentViewItem;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the list adapter and the CommentActionListener that the constructor installs in
 * infoParams, so row actions come back into the on...Click methods below.
 */
public class CommentListAdapter extends BasePageListAdapter<Comment> implements CommentActionListener{
    /**
     * Shared with every comment row through setConfig; its startTime is the value matched against
     * f_iInfoId and sent in each request, and its name is stamped as f_targetId on parsed
     * comments.
     */
    private CommentParams infoParams;
    /**
     * Whether the server reports more user comments; when true, rebuildDisplayList adds the type-6
     * load-more row after the user section. Set by requestUserComments and parseCommentResponse.
     */
    private boolean userHasMore;
    private List<Comment> userComments = new ArrayList<>(); // 用户发的评论
    private List<Comment> hotComments = new ArrayList<>(); // 热门评论
    /**
     * Filled only through addItems, which keeps commentIds in step with it.
     */
    private List<Comment> normalComments = new ArrayList<>(); // 普通评论
    private Context context;
    /**
     * Main-thread handler; network callbacks here post their list changes and view callbacks
     * through it.
     */
    Handler handler;
    /**
     * Ids already placed in normalComments; addItems skips a comment whose f_commentId is in here,
     * so a page overlapping cached rows adds no duplicates.
     */
    private List<String> commentIds = new ArrayList<>();

    /**
     * Sent as the filter of each list request; empty means no filter, and while it is non-empty
     * parseItems appends no fold row.
     */
    public String filterType = "";
    private String sortType = "";
    /**
     * Click handler for the type-9 empty-state row, stored by showEmptyState and attached in
     * getView; may be null.
     */
    private View.OnClickListener emptyRetry;

    public CommentListAdapter(Context context, CommentParams params) {
        super(context);
        // The main handler is fetched once here and used by all posted callbacks.
        handler = GameToolsManager.getInstance().getMainHandler();
        this.infoParams = params;
        this.context = context;
        // Installing this adapter as the params listener routes row actions back here; the type-6
        // row's click depends on it, since it calls infoParams.listener.onAvatarClick.
        this.infoParams.listener = this;
    }

    // item types: 0 normal, 1 hot, 2 user, 3 hot title, 4 normal title, 5 user title,
    // 6 load more user comments, 7 folded comments, 8 loading footer, 9 empty state
    private synchronized void rebuildDisplayList() {
        // The display list is rebuilt from the three source lists, in the order user, hot, normal.
        // Each non-empty section gets a synthetic title row (5, 3, 4). Rows added only to
        // items, such as the loading footer (8), are dropped by every rebuild. This does not
        // notify the view; callers do.
        items.clear();
        // Example: two user comments with userHasMore set, no hot comments and three normal ones
        // give eight rows: 5, the two user rows, 6, then 4 and the three normal rows. On the
        // freshly cleared list add(0, ...) is the same as an append.
        if (userComments.size() > 0) {
            Comment userTitle = new Comment();
            userTitle.f_type = 5;
            items.add(0, userTitle);
            items.addAll(userComments);
            if (userHasMore) {
                Comment loadMore = new Comment();
                loadMore.f_type = 6;
                items.add(loadMore);
            }
        }
        if (hotComments.size() > 0) {
            Comment hotTitle = new Comment();
            hotTitle.f_type = 3;
            items.add(hotTitle);
            items.addAll(hotComments);
        }

        if (normalComments.size() > 0) {
            Comment normalTitle = new Comment();
            normalTitle.f_type = 4;
            items.add(normalTitle);
            items.addAll(normalComments);
        }
    }

    /**
     * Reads stored comments for this item, newest first by f_commentTime and limited to f_isNew 1:
     * up to 10 hot (f_type 1) and up to 3 user (f_type 2). They are appended to the current lists
     * without any duplicate check.
     */
    private void loadLocalComments() {
        List<Comment> hotComments = InfoCommentStorage.getInstance().getComments(
                "f_iInfoId = ? AND f_type = ? AND f_isNew = ?",
                new String[] {"" + infoParams.startTime, "" + 1, "" + 1}, 0,
                10, "f_commentTime DESC");

        if (hotComments != null && hotComments.size() > 0) {
            this.hotComments.addAll(hotComments);
        }

        List<Comment> userComments = InfoCommentStorage.getInstance().getComments(
                "f_iInfoId = ? AND f_type = ? AND f_isNew = ? ",
                new String[] {"" + infoParams.startTime, "" + 2, "" + 1}, 0, 3,
                "f_commentTime DESC");

        if (userComments != null && userComments.size() > 0) {
            this.userComments.addAll(userComments);
        }

        rebuildDisplayList();
    }

    /**
     * Handles a tap on the fold row: resets to page 1 and sets the filter so the next page request
     * is sent with "rubbish". Does nothing if infoParams or its config is missing.
     */
    private void onRubbishClicked(View v) {
        if (infoParams != null && infoParams.config != null) {
            page = 1;
            // Later refresh requests carry this filter, and parseItems adds no further fold row
            // while it is set.
            filterType = "rubbish";
            infoParams.config.onDismiss();
            StatReporter.report("540", "70225");
        }
    }

    /**
     * Builds the page request from the current page, task id, filterType and sortType; setSort and
     * setFilter reset page to 1 so the next request starts over under the new settings.
     */
    @Override
    public LegacyNetScene createRequest() {
        CommentListScene scene = new CommentListScene(infoParams.startTime, page, infoParams.taskId, filterType);
        scene.setSort(sortType);
        return scene;
    }

    /**
     * Fills the list from storage before any network page: page resets to 1, then stored hot and
     * user comments, then the first 10 stored normal comments. The view is told only when at least
     * one row was built, so an empty store leaves it untouched.
     */
    @Override
    public void onAttached() {
        page = 1;
        loadLocalComments();

        loadCachedNormalComments();

        if (items.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * A null response counts as not last; a response without data, or whose data.hasMore is false
     * or absent, counts as last. Example: {"data":{"hasMore":true}} returns false.
     */
    @Override
    public boolean isLastPage(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return true;
            }
            if (!data.optBoolean("hasMore")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the loading footer only when it is the last row and the list has at least two rows,
     * the same condition under which addFooter adds it.
     */
    @Override
    public void removeFooter() {
        if (items != null && items.size() > 1) {
            if (items.get(items.size() - 1).f_type == 8) {
                items.remove(items.size() - 1);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Turns one page response into comments in server order, each parsed with the page's
     * whiteStatus and tagged with infoParams.name, and stores them before returning. A missing
     * data object gives an empty list; a missing array gives an empty or fold-only list.
     */
    @Override
    public List parseItems(JSONObject jsonObject) {
        List<Comment> comments = new ArrayList<>();
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return comments;
            }

            int whiteStatus = data.optInt("whiteStatus");

            JSONArray commentArray = data.optJSONArray("commentInfos");
            if (commentArray != null && commentArray.length() > 0) {
                for (int i = 0; i < commentArray.length(); i++) {
                    JSONObject object = commentArray.optJSONObject(i);
                    Comment comment = Comment.parseComment(object, whiteStatus);
                    comment.f_targetId = infoParams.name;
                    comments.add(comment);
                }

                InfoCommentStorage.getInstance().addOrUpdateList(comments);
            }

            boolean hasMore = data.optBoolean("hasMore");
            // The key is read as spelled in the response; an absent value gives -1, which never
            // triggers the fold row.
            int rubbishNum = data.optInt("rubbitshCommentNum", -1);
            // The fold row is added only on the last page, when the server reports folded comments
            // and no filter is active. Example: hasMore false, rubbitshCommentNum 4 and filterType
            // "" append one type-7 row whose text carries 4.
            if (!hasMore && (rubbishNum > 0) && TextUtils.isEmpty(filterType)) {
                Comment comment = new Comment();
                // A time-based id keeps the fold row from being dropped by the id check in
                // addItems.
                comment.f_commentId = "" + System.currentTimeMillis();
                comment.f_type = 7;
                // extra holds the row text that getView shows in the fold row.
                comment.extra = String.format("已折叠%1s条对您帮助不大的评论", rubbishNum);
                comments.add(comment);
            }
        }
        return comments;
    }

    /**
     * Sorts comments into the hot (f_type 1) and user (f_type 2) lists by their type and ignores
     * every other type, including normal ones, which reach the list only through addItems. Nothing
     * is deduplicated here.
     */
    public void addCommentsByType(List<Comment> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        for (Comment comment : dataList) {
            if (comment.f_type == 1) {
                hotComments.add(comment);
            } else if (comment.f_type == 2) {
                userComments.add(comment);
            }
        }

        rebuildDisplayList();
    }

    /**
     * Puts a new comment at the top of the user section and also passes it to addItems, which
     * appends it to normalComments unless its id is already known, so it can show in both
     * sections.
     */
    public void addNewComment(final Comment comment) {
        userComments.add(0, comment);
        addItems(new ArrayList<Comment>() {
            {
                add(comment);
            }
        });
        rebuildDisplayList();
    }

    /**
     * Pages through stored normal comments (f_type 0), ten at a time, using the current size of
     * normalComments as offset. Example: with 20 normal comments loaded it reads stored rows 20 to
     * 29. Returns the number read, which can exceed the number added when addItems drops known
     * ids, or 0 when nothing is stored. Does not notify the view.
     */
    public int loadCachedNormalComments() {
        List<Comment> tmp = InfoCommentStorage.getInstance().getComments("f_iInfoId = ? AND f_type = ? AND f_isNew = ? ",
                new String[]{"" + infoParams.startTime, "" + 0, "" + 1},
                normalComments.size(), 10, "f_commentTime DESC");

        if (tmp != null && tmp.size() > 0) {
            addItems(tmp);

            rebuildDisplayList();
            return tmp.size();
        }

        return 0;
    }

    /**
     * Fetches user comments following commentId in the background and appends them to the user
     * section. Parsing and storage run on the callback thread; only the list change, rebuild and
     * notify are posted to the main thread. Errors and responses without data change nothing.
     */
    public void requestUserComments(long commentId) {
        final LegacyNetScene scene = new InfoCommentsScene(infoParams.startTime, commentId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int err, int errno, String msg, JSONObject jsonObject, Object o) {
                if (err == 0 && errno == 0 && jsonObject != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        return;
                    }

                    // userHasMore is written on the callback thread but only read by
                    // rebuildDisplayList after the posted runnable runs.
                    userHasMore = data.optBoolean("hasMore");
                    final JSONArray array = data.optJSONArray("commentInfos");
                    final int whiteStatus = data.optInt("whiteStatus");
                    final List<Comment> tmp = new ArrayList<>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            Comment comment = Comment.parseComment(object, whiteStatus);
                            comment.f_targetId = infoParams.name;
                            // Each result is forced to type 2 so getView draws it as a user row
                            // with the user-section divider logic.
                            comment.f_type = 2;
                            tmp.add(comment);
                        }

                        InfoCommentStorage.getInstance().addOrUpdateList(tmp);
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Appended after the existing ones, so repeated loads grow the section
                            // in server order without deduplication.
                            userComments.addAll(tmp);

                            rebuildDisplayList();

                            notifyDataSetChanged();
                        }
                    });
                }

            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /** The order of the normal comments ("" the server's own); the next page 1 asks for it. */
    public void setSort(String sort) {
        sortType = sort == null ? "" : sort;
        page = 1;
    }

    /** Which normal comments are listed ("" all); the next page 1 asks for them. */
    public void setFilter(String filter) {
        filterType = filter == null ? "" : filter;
        page = 1;
    }

    /**
     * Shows the list as empty: one row with the hint, which retries when tapped if a retry is
     * given. The next rebuild, when comments come, drops it.
     */
    public void showEmptyState(String hint, View.OnClickListener retry) {
        items.clear();
        Comment empty = new Comment();
        empty.f_type = 9;
        empty.extra = hint;
        emptyRetry = retry;
        items.add(empty);
        notifyDataSetChanged();
    }

    /**
     * Returns the live display list itself; changes made to it show after the next notify and are
     * lost on the next rebuild.
     */
    public List<Comment> getDisplayedComments() {
        return this.items;
    }

    /**
     * Builds a request carrying only the item and task id, with no page, filter or sort, unlike
     * createRequest.
     */
    public LegacyNetScene createCommentListRequest() {
        return new CommentPageScene(infoParams.startTime, infoParams.taskId);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so a row's id changes whenever rows are inserted or removed above
        // it.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every f_type value from 0 to 9, since getItemViewType returns f_type
        // directly.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on every row's f_type lying in 0..9.
        return items.get(position).f_type;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {


        // Only comment rows (0, 1, 2) reuse the recycled view; title, link, footer, fold and empty
        // rows are built fresh on each call.
        int type = getItemViewType(position);
        switch (type) {
            case 1:
            case 0:
            case 2: {
                Comment comment = (Comment) getItem(position);
                // A recycled view of another kind, or none, is replaced with a newly inflated
                // comment item.
                if (!(view instanceof CommentViewItem)) {
                    view = LayoutInflater.from(context).inflate(LayoutRes.commentItem, null);
                }

                CommentViewItem item = (CommentViewItem) view;
                item.setConfig(infoParams);
                item.bindComment(comment);

                View divider = item.findViewById(CommentViewIds.divider);
                // The divider under the last comment of its section is hidden, found by identity
                // against that section's source list; e.g. with three hot comments only the third
                // hides its divider.
                if (type == 1) {
                    int size = hotComments.size();
                    if (size > 0) {
                        if (hotComments.get(size - 1) == comment) {
                            divider.setVisibility(View.INVISIBLE);
                        } else {
                            divider.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (type == 2) {
                    int size = userComments.size();
                    if (size > 0) {
                        if (userComments.get(size - 1) == comment) {
                            divider.setVisibility(View.INVISIBLE);
                        } else {
                            divider.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    int size = normalComments.size();
                    if (size > 0) {
                        if (normalComments.get(size - 1) == comment) {
                            divider.setVisibility(View.INVISIBLE);
                        } else {
                            divider.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }

            case 3: {
                view = LayoutInflater.from(context).inflate(LayoutRes.sectionHeader, null);
                TextView title = view.findViewById(CommentViewIds.title);
                title.setText(context.getString(InfoStringIds.hotSection));
                if (GameManager.isNewCommon()){
                    title.setTextColor(context.getResources().getColor(ColorRes.titleText));
                    title.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                }else {
                    title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(DrawableIds.hotHeaderIcon), null, null, null);
                }
                View titleDivider = view.findViewById(CommentViewIds.titleDivider);
                // The hot title shows its divider only when a user section sits above it.
                if (userComments.size() > 0) {
                    titleDivider.setVisibility(View.VISIBLE);
                } else {
                    titleDivider.setVisibility(View.GONE);
                }

                view.setTag(null);
                view.setOnClickListener(null);
                break;
            }

            case 4: {
                view = LayoutInflater.from(context).inflate(LayoutRes.sectionHeader, null);
                TextView title = view.findViewById(CommentViewIds.title);
                title.setText(context.getString(InfoStringIds.normalSection));
                if (GameManager.isNewCommon()){
                    title.setTextColor(context.getResources().getColor(ColorRes.titleText));
                    title.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                }else {
                    title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(DrawableIds.normalHeaderIcon), null, null, null);
                }
                View titleDivider = view.findViewById(CommentViewIds.titleDivider);
                // The normal title shows its divider when either the hot or the user section sits
                // above it.
                if (hotComments.size() > 0 || userComments.size() > 0) {
                    titleDivider.setVisibility(View.VISIBLE);
                } else {
                    titleDivider.setVisibility(View.GONE);
                }
                view.setTag(null);
                view.setOnClickListener(null);
                break;
            }

            case 5: {
                view = LayoutInflater.from(context).inflate(LayoutRes.sectionHeader, null);
                TextView title = view.findViewById(CommentViewIds.title);
                title.setText(context.getString(InfoStringIds.userSection));
                if (GameManager.isNewCommon()){
                    title.setTextColor(context.getResources().getColor(ColorRes.titleText));
                    title.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                }else {
                    title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(DrawableIds.userHeaderIcon), null, null, null);
                }
                view.setTag(null);
                view.setOnClickListener(null);
                break;
            }

            case 6: {
                // The load-more row is right-aligned text with an arrow drawable at its end; the
                // drawable gets explicit bounds because setCompoundDrawables draws with the bounds
                // it is given, unlike the intrinsic-bounds variant used for the titles.
                TextView loadMore = new TextView(context);
                view = loadMore;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

                loadMore.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 5.0f));
                Drawable drawable = context.getResources().getDrawable(DrawableIds.arrowIcon);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                loadMore.setCompoundDrawables(null, null, drawable, null);

                view.setLayoutParams(params);
                loadMore.setText(context.getString(InfoStringIds.viewMore));
                loadMore.setGravity(Gravity.RIGHT);
                loadMore.setTextColor(context.getResources().getColor(ColorRes.loadMoreText));
                loadMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(DimenRes.loadMoreTextSize));
                loadMore.setPadding(0, 0, DensityUtil.dpToPx(context, 10.0f), 0);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tap asks for user comments after the last one shown:
                        // infoParams.listener is this adapter, so it lands in onAvatarClick and
                        // then requestUserComments with that comment's id. With no user comments
                        // it does nothing.
                        if (userComments.size() == 0) return;
                        infoParams.listener.onAvatarClick(userComments.get(userComments.size() - 1));
                    }
                });
                break;
            }

            case 8: {
                view = LayoutInflater.from(context).inflate(LayoutRes.loadingFooter, null);
                view.setTag(null);
                view.setOnClickListener(null);
                break;
            }
            case 7:
                // Inflated against the parent with attachToRoot false so the root's layout
                // attributes are applied without adding it to the list.
                view = LayoutInflater.from(context).inflate(LayoutRes.rubbishItem, viewGroup, false);
                view.setOnClickListener(v -> onRubbishClicked(v));

                Comment item = (Comment) getItem(position);
                TextView text = view.findViewById(CommentViewIds.rubbishText);
                // The text is set only if extra is a String; otherwise the layout's own text
                // stays.
                if (text != null && item != null && item.extra instanceof String) {
                    text.setText((String) item.extra);
                }
                break;
            case 9: {
                // The empty state: its hint, and a tap retries when a retry was given.
                TextView hint = new TextView(context);
                view = hint;
                hint.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                hint.setGravity(Gravity.CENTER);
                int padding = DensityUtil.dpToPx(context, 40.0f);
                hint.setPadding(0, padding, 0, padding);
                hint.setText((String) ((Comment) getItem(position)).extra);
                hint.setOnClickListener(emptyRetry);
                break;
            }
        }

        return view;
    }

    /**
     * Asks for confirmation in a dialog and, on confirm, sends a delete request for the given
     * comment; a comment without an id is ignored and no dialog is shown.
     */
    @Override
    public void onReplyClick(Comment comment, CommentCallback callback) {
        if (TextUtils.isEmpty(comment.f_commentId)) {
            return;
        }
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.dialogConfirm);
        dialog.setRichContent(context.getResources().getString(InfoStringIds.deleteConfirm));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id and comment id are sent as longs parsed by
                // MiscUtils.parseLongIfDigits.
                LegacyNetScene deleteCommentScene = new DeleteCommentScene(infoParams.startTime, MiscUtils.parseLongIfDigits(comment.f_userId), MiscUtils.parseLongIfDigits(comment.f_commentId));
                deleteCommentScene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int err, int errno, String msg, JSONObject jsonObject, Object o) {
                        // Success requires data to be true; on any other result the server message
                        // is shown as a toast and the lists are kept.
                        if (err == 0 && errno == 0 && jsonObject != null && jsonObject.optBoolean("data")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A comment without a parent id is top-level and is removed by
                                    // id from all three sections; one with a parent is a reply and
                                    // goes to the else branch.
                                    if (TextUtils.isEmpty(comment.f_parentCommentId)) {
                                        if (userComments.size() > 0) {
                                            List<Comment> tmp = new ArrayList<>();
                                            for (Comment c : userComments) {
                                                if (!(comment.f_commentId.equals(c.f_commentId))) {
                                                    tmp.add(c);
                                                }
                                            }

                                            userComments.clear();
                                            userComments.addAll(tmp);
                                        }

                                        if (hotComments.size() > 0) {
                                            List<Comment> tmp = new ArrayList<>();
                                            for (Comment c : hotComments) {
                                                if (!(comment.f_commentId.equals(c.f_commentId))) {
                                                    tmp.add(c);
                                                }
                                            }

                                            hotComments.clear();
                                            hotComments.addAll(tmp);
                                        }

                                        if (normalComments.size() > 0) {
                                            List<Comment> tmp = new ArrayList<>();
                                            for (Comment c : normalComments) {
                                                if (!(comment.f_commentId.equals(c.f_commentId))) {
                                                    tmp.add(c);
                                                }
                                            }
                                            normalComments.clear();
                                            // commentIds is cleared together with normalComments
                                            // so that addItems rebuilds both in step; a
                                            // stale id would block the comment from being
                                            // re-added.
                                            commentIds.clear();
                                            // Survivors go back through addItems, which
                                            // re-registers their ids and rebuilds the display
                                            // list.
                                            addItems(tmp);
                                        }

                                        rebuildDisplayList();

                                        notifyDataSetChanged();
                                    } else {
                                        // For a reply, only userComments is searched for the
                                        // parent: the first match drops the reply itself, its
                                        // resulting f_subCommentInfos is copied into any later
                                        // match with the same id, and the callback receives each
                                        // match.
                                        boolean first = true;
                                        String subList = "";
                                        for (Iterator<Comment> iterator = userComments.iterator(); iterator.hasNext();) {
                                            Comment c = iterator.next();
                                            if (comment.f_parentCommentId.equals(c.f_commentId)) {
                                                if (!first) {
                                                    c.f_subCommentInfos = subList;
                                                } else {
                                                    c.removeSubComment(comment.f_commentId);
                                                    subList = c.f_subCommentInfos;
                                                    first = false;
                                                }

                                                if (callback != null) {
                                                    callback.onComment(c);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            TGTToast.showToast("" + msg);
                        }
                    }
                });

                SceneCenter.getInstance().sendInBackground(deleteCommentScene);
                // The dialog closes as soon as the request is queued, without waiting for the
                // result.
                dialog.dismiss();
            }
        });
        // infoParams.activity must be a BaseActivity, whose fragment manager hosts the dialog.
        dialog.show(((BaseActivity) infoParams.activity).getSupportFragmentManager(), "comment_delete");
    }

    /**
     * Removes every row with this id from the display list and all three sections, then rebuilds
     * and notifies; commentId must not be null.
     */
    public void removeCommentById(String commentId) {
        removeCommentsById(items, commentId);
        removeCommentsById(userComments, commentId);
        removeCommentsById(hotComments, commentId);
        removeCommentsById(normalComments, commentId);

        rebuildDisplayList();
        notifyDataSetChanged();
    }

    /**
     * Only a fold row (type 7) at the end of normalComments is taken out.
     */
    public void removeRubbishEntry() {
        if (normalComments != null && normalComments.size() > 0) {
            int last = normalComments.size() - 1;
            if (normalComments.get(last).f_type == 7) {
                normalComments.remove(last);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Drops a reply with this id from every displayed row, both from its parsed subCommentList and
     * through removeSubComment; a null subCommentList is skipped by removeCommentsById.
     */
    public void removeSubCommentById(String commentId) {
        for (Comment c : items) {
            removeCommentsById(c.subCommentList, commentId);
            c.removeSubComment(commentId);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects matches first and removes them in one removeAll, so the list is not changed while
     * being iterated. A null src is ignored; a null commentId throws on the first element.
     */
    private static void removeCommentsById(List<Comment> src, String commentId) {
        List<Comment> garbage = new ArrayList<>();
        if (src != null) {
            for (Comment c : src) {
                if (commentId.equals(c.f_commentId)) {
                    garbage.add(c);
                }
            }
            src.removeAll(garbage);
        }
    }

    @Override
    public void onLongClick(Comment comment) {
        // Opens the target described by the comment's header item, the same way onTextClick does.
        CommonHeaderItem commonHeaderItem = CommonHeaderMapper.fromComment(comment);
        ComAvatarViewGroup.jumpToItem(context, commonHeaderItem);
    }

    /**
     * Appends the loading footer unless the list has fewer than two rows or already ends in one;
     * the next rebuildDisplayList drops it again.
     */
    @Override
    public void addFooter() {
        if (items == null || items.size() <= 1) {
            return;
        }

        if (items.get(items.size() - 1).f_type == 8) {
            return;
        }

        Comment comment = new Comment();
        comment.f_type = 8;
        items.add(comment);

        notifyDataSetChanged();
    }

    public void onPreLoad() {
    }

    public void onPostLoad() {
    }

    /**
     * Shows more replies of a comment: first by revealing replies already held in
     * f_subCommentInfos, and only once all of them show, by requesting the next page of replies
     * from the server.
     */
    @Override
    public void onPraiseClick(final Comment comment, final CommentCallback callback) {
        // 先判断回复是否全部已显示，如果未显示则加载更多
        if (TextUtils.isEmpty(comment.f_subCommentInfos)) {
            return;
        }

        // Example with a step of 5: total 12 and shown 3 becomes 8, the next tap gives 13, clamped
        // to 12; no request is sent while any stored reply is hidden.
        if (comment.f_totalReplyNum > comment.showReplyNum) {
            comment.showReplyNum += IntConstants.getMaxCount();
            if (comment.showReplyNum >= comment.f_totalReplyNum) {
                comment.showReplyNum = comment.f_totalReplyNum;
            }

            comment.subCommentList = Comment.getSubCommentList(comment);

            if (callback != null) {
                callback.onComment(comment);
            }

            return;
        }

        try {
            // f_moreReply 0 means the server reported no more replies, so nothing is requested.
            if (comment.f_moreReply == 0) {
                return;
            }
            final JSONArray array = new JSONArray(comment.f_subCommentInfos);
            if (array.length() <= 0) {
                return;
            }

            // The flag is 1 for a user comment (type 2) and 0 otherwise; the last stored reply's
            // time and id serve as the cursor for the next page.
            int flag = comment.f_type == 2 ? 1 : 0;
            Comment p = Comment.parseComment(array.optJSONObject(array.length() - 1), comment.whiteStatus);
            InfoSubCommentsRequest request = new InfoSubCommentsRequest(infoParams.startTime, MiscUtils.parseLongIfDigits(comment.f_commentId), p.f_commentTime, MiscUtils.parseLongIfDigits(p.f_commentId), flag);
            request.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int err, int errno, String msg, JSONObject jsonObject, Object o) {
                    if (err == 0 && errno == 0 && jsonObject != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            return;
                        }

                        // hasMore is stored before the replies, so a response with no replies and
                        // hasMore false still stops further requests.
                        comment.f_moreReply = data.optBoolean("hasMore") ? 1 : 0;
                        JSONArray subArray = data.optJSONArray("subCommentInfos");
                        if (subArray != null && subArray.length() > 0) {
                            for (int i = 0; i < subArray.length(); i++) {
                                JSONObject s = subArray.optJSONObject(i);
                                // New replies are appended to the same array parsed above and
                                // written back as f_subCommentInfos; shown and total counts both
                                // grow by the number added, so all of them show at once.
                                array.put(s);
                            }

                            comment.f_subCommentInfos = array.toString();
                            comment.showReplyNum += subArray.length();
                            comment.f_totalReplyNum += subArray.length();
                            InfoCommentStorage.getInstance().update(comment);
                        }

                        // The callback is posted even when the response carried no replies.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onComment(comment);
                                }
                            }
                        });
                    }
                }
            });

            SceneCenter.getInstance().sendInBackground(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAvatarClick(final Comment comment) {
        // The comment's id, parsed as a long, is the cursor passed to requestUserComments.
        requestUserComments(MiscUtils.parseLongIfDigits(comment.f_commentId));
    }

    @Override
    public void onMoreClick(final Comment comment, CommentCallback callback) {
        // Sends a like request whose flag is 1 when f_isGood is already true and 0 otherwise. When
        // the request fails the like state is flipped: f_goodAmount moves by one against the
        // current f_isGood, never below 0, f_isGood is negated, the comment is stored and the
        // callback is posted.
        AddCommentLikeScene scene = new AddCommentLikeScene(infoParams.startTime, comment.f_commentId, comment.f_isGood ? 1 : 0);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int err, int errno, String msg, JSONObject jsonObject, Object o) {
                boolean succ = err == 0 && errno == 0 && jsonObject != null && jsonObject.optBoolean("data");
                if (!succ) {
                    // Example: f_isGood true with 5 likes becomes false with 4; false with 0
                    // becomes true with 1.
                    comment.f_goodAmount += (comment.f_isGood ? -1 : 1);
                    if (comment.f_goodAmount < 0) {
                        comment.f_goodAmount = 0;
                    }
                    comment.f_isGood = !comment.f_isGood;
                    InfoCommentStorage.getInstance().addOrUpdate(comment);


                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onComment(comment);
                            }
                        }
                    });
                }

                // The comment is written to storage on the callback thread after every response,
                // success or not.
                InfoCommentStorage.getInstance().update(comment);
            }
        });

        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    public void onTextClick(Comment comment) {
        CommonHeaderItem commonHeaderItem = CommonHeaderMapper.fromComment(comment);
        ComAvatarViewGroup.jumpToItem(context, commonHeaderItem);
    }

    /**
     * Appends comments to normalComments in order, skipping any whose f_commentId was seen before,
     * repeats within the same batch included, then rebuilds without notifying. Example: ids a, b,
     * a on an empty list add a and b.
     */
    @Override
    public void addItems(List<Comment> comments) {
        if (comments == null || comments.size() == 0) {
            return;
        }

        for (Comment comment : comments) {
            if (!commentIds.contains(comment.f_commentId)) {
                commentIds.add(comment.f_commentId);
                normalComments.add(comment);
            }
        }

        rebuildDisplayList();
    }

    /**
     * Empties every source list, the id list and the display list, so the next addItems accepts
     * every id again; the view is not notified here.
     */
    @Override
    public void clearItems() {
        commentIds.clear();
        normalComments.clear();
        userComments.clear();
        hotComments.clear();

        items.clear();
    }

    /**
     * Replaces user and hot comments with those of one response: both lists are cleared, then user
     * comments (type 2) and hot comments (type 1, marked hot) are parsed, stored and returned,
     * user ones first. The lists are not refilled here; addCommentsByType can sort the result back
     * by f_type. A null response still clears both lists and returns an empty list.
     */
    public List parseCommentResponse(JSONObject jsonObject) {
        userComments.clear();
        hotComments.clear();
        List<Comment> comments = new ArrayList<>();
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                // userHasMore controls the user-section "load more" row, not paging of the normal
                // list.
                userHasMore = data.optBoolean("hasMore");

                int whiteStatus = data.optInt("whiteStatus");
                JSONArray userArray = data.optJSONArray("userCommentInfos");
                if (userArray != null && userArray.length() > 0) {
                    for (int i = 0; i < userArray.length(); i++) {
                        JSONObject object = userArray.optJSONObject(i);
                        Comment comment = Comment.parseComment(object, whiteStatus);
                        comment.f_type = 2;
                        comment.f_targetId = infoParams.name;
                        comments.add(comment);
                    }
                }

                JSONArray hotArray = data.optJSONArray("hotCommentInfos");
                if (hotArray != null && hotArray.length() > 0) {
                    for (int i = 0; i < hotArray.length(); i++) {
                        JSONObject object = hotArray.optJSONObject(i);
                        Comment comment = Comment.parseComment(object, whiteStatus);
                        comment.f_targetId = infoParams.name;
                        comment.f_type = 1;
                        comment.f_isHotComment = true;
                        comments.add(comment);
                    }
                }
            }
        }

        InfoCommentStorage.getInstance().addOrUpdateList(comments);
        return comments;
    }
}
