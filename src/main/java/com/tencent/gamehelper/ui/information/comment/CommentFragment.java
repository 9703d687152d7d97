/*
 * Shows an article's comment list with a separate hot-comment section, filling it first from
 * locally stored comments and then from two network requests, and lets the user post comments or
 * replies. Network callbacks are posted to the shared handler, then the normal and hot response
 * handlers merge parsed comments into the lists the adapter reads, persist them, and queue a role
 * lookup that fills role fields in place. The flags normalLoaded, hotLoaded, loadedCount, hasMore,
 * needRefresh and loading are shared by the handlers, the scroll listener and onRefresh. Together
 * they decide whether the state view shows loading, an error, an empty message or content, and
 * whether reaching the list end pages from storage or from the server. initArguments must run
 * initViews before anything touches listView, adapter, footerView or listAdapter, since those stay
 * null until then.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.NetworkUtil;
import bili.CommentTimelineScene;
import bili.PlatformAccountInfo;
import bili.GameStatsReporter;
import bili.CommentRequest;
import bili.InfoStringIds;
import bili.AccountHelper;
import bili.GameToolsManager;
import bili.RoleBindingHelper;
import bili.NetworkUtil2;
import bili.StatsReporter;
import bili.NetEndListener;
import bili.LayoutRes;
import bili.LruStringCache;
import bili.MainRolesRequest;
import bili.MiscUtils;
import bili.CommentListAdapter2;
import bili.ArticleHotCommentScene;
import bili.MmkvPrefs;
import bili.UriParamUtil;
import bili.SceneCenter;
import bili.CommentDbHelper;
import bili.StateViewHelper;
import bili.CommentViewIds;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.InfoCommentStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章评论类
 */
@Deprecated
public class CommentFragment extends BaseCommentFragment
        implements SwipeRefreshLayout.OnRefreshListener, CommentListAdapter2.CommentActionListener{
    // 默认Fragment展示的普通文章评论列表
    private List<Comment> comments = new ArrayList<>();
    //热评的
    private List<Comment> hotComments = new ArrayList<>();
    private ListView listView;
    private CommentListAdapter2 adapter;
    /**
     * Load-more footer below the list; shown only while the scroll listener requests a next page,
     * and hidden again when a response arrives.
     */
    private View footerView;
    /**
     * 1-based page number sent with the normal timeline request; reset to 1 on refresh and retry,
     * incremented by the scroll listener.
     */
    private int pageIndex;
    /**
     * When true, reaching the list end pages further comments out of local storage; when false it
     * requests the next network page. A first response sets it false, and the load-error paths set
     * it true when cached comments are already showing.
     */
    private boolean hasMore = true;
    private int commentSource;
    private String readDomain;
    /**
     * Liked state per comment for the current user, keyed "targetId_commentId"; re-read from the
     * database on every normal or hot response.
     */
    private HashMap<String, Boolean> goodFlags;
    /**
     * Set once the corresponding first response has arrived (hot also by most errors); both true
     * is what allows the empty message to be shown.
     */
    private boolean hotLoaded;
    private boolean normalLoaded;
    /**
     * Number of comments received in the first normal and hot pages since the last refresh; zero
     * tells the error handlers that nothing came from the network yet.
     */
    private int loadedCount;
    /**
     * True while a scroll-triggered page request is outstanding so further end-of-list scrolls
     * don't send duplicates; cleared in the request callback.
     */
    private boolean loading;
    /**
     * Comments still waiting for role info, keyed "userId_commentId"; entries are removed once
     * fetchUserRoles fills them.
     */
    private Map<String, Comment> userComments = new HashMap<>();
    /**
     * Reply target captured by setReplyTarget and sent by submitReply; replyRoleId stays 0 when
     * the target comment has no role name.
     */
    private String replyCommentId;
    private String replyName;
    private long replyRoleId = 0L;

    /**
     * 请求普通评论出现错误
     */
    private void onNormalLoadError() {
        // Stops the pull-to-refresh spinner whichever branch follows.
        refreshLayout.setRefreshing(false);
        // Normal request failed before its first success while the hot request already finished
        // and nothing came from the network: normalLoaded stays false so a later success still
        // counts as the first page.
        if (!normalLoaded && hotLoaded && loadedCount == 0) {
            if (comments.size() == 0 && hotComments.size() == 0) {
                // The retry resets to page 1 and re-requests only the normal list.
                listAdapter.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pageIndex = 1;
                        requestNormalComments();
                        listAdapter.showLoading();
                    }
                });
            } else {
                // Cached comments are showing, so end-of-list scrolling falls back to paging from
                // local storage.
                hasMore = true;
            }
            return;
        }

        // needRefresh true stops the scroll listener from paging again while comments exist, until
        // a later success clears it.
        normalLoaded = true;
        needRefresh = true;
        footerView.setVisibility(View.GONE);
        if (comments.size() == 0 && hotComments.size() == 0) {
            listAdapter.showError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pageIndex = 1;
                    requestNormalComments();
                    listAdapter.showLoading();
                }
            });
        }
    }

    /**
     * 普通评论请求成功
     */
    private void handleNormalResponse(JSONObject response) {
        // Captured before normalLoaded is set: the first response after start or refresh replaces
        // the list, later pages append.
        boolean isFirstPage = !normalLoaded;

        normalLoaded = true;
        listAdapter.showContent();
        footerView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);

        String userId = AccountHelper.getUserId();
        goodFlags = CommentDbHelper.getInstance().queryGoodTags(userId);

        JSONObject responseData = response.optJSONObject("data");
        if (responseData != null) {
            JSONArray comments = responseData.optJSONArray("commentid");
            JSONObject parentInfo = responseData.optJSONObject("parentinfo");
            if (comments != null && comments.length() > 0) {
                needRefresh = false;

                int len = comments.length();
                List<Comment> cmts = new ArrayList<>();
                String userIds = "";
                for (int i = 0; i < len; i++) {
                    JSONObject cmtObj = comments.optJSONObject(i);
                    // Top-level comments carry parent "0"; the default also covers a JSON failure
                    // just below.
                    String parent = "0";

                    try {
                        cmtObj.put("targetid", targetId);
                        String key = targetId + "_" + cmtObj.optString("id");
                        // A missing map entry counts as not liked, e.g. with key "5_88" absent
                        // isgood becomes false.
                        cmtObj.put("isgood", goodFlags.get(key) == null ? false : goodFlags.get(key));
                        parent = cmtObj.optString("parent");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Comment comment = new Comment(cmtObj);
                    comment.f_isHotComment = false;
                    // Role and reviewed fields are not read from the response; they are copied
                    // from the stored copy of the same comment id so a known role shows before the
                    // role lookup returns.
                    Comment cmtInDb = InfoCommentStorage.getInstance().getCommentByCommentId(comment.f_commentId);
                    if (cmtInDb != null) {
                        comment.f_roleIcon = cmtInDb.f_roleIcon;
                        comment.f_roleId = cmtInDb.f_roleId;
                        comment.f_roleJob = cmtInDb.f_roleJob;
                        comment.f_roleLevel = cmtInDb.f_roleLevel;
                        comment.f_roleName = cmtInDb.f_roleName;

                        comment.f_reviewedContent = cmtInDb.f_reviewedContent;
                        comment.f_reviewedName = cmtInDb.f_reviewedName;
                        comment.f_reviewedId = cmtInDb.f_reviewedId;
                        comment.f_roleDesc = cmtInDb.f_roleDesc;
                    }
                    // For a reply, the quoted text comes from parentinfo keyed by the parent id;
                    // getJSONObject throws when the key is missing, which the catch swallows,
                    // leaving the stored values.
                    if (!TextUtils.equals("0", parent)) {
                        try {
                            JSONObject parentInfo1 = parentInfo.getJSONObject(parent);
                            if (parentInfo1 != null) {
                                comment.f_reviewedContent = parentInfo1.getString("content");
                                // The parent author's nick is used only when no reviewed name came
                                // from storage.
                                if (TextUtils.isEmpty(comment.f_reviewedName)) {
                                    JSONObject userInfo = parentInfo1.getJSONObject("userinfo");
                                    if (userInfo != null) {
                                        comment.f_reviewedName = userInfo.getString("nick");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    cmts.add(comment);
                    if (!TextUtils.isEmpty(comment.f_userId)) {
                        // Registers the comment for role filling; the key joins user and comment
                        // id so all of one user's comments are found by prefix.
                        userComments.put(comment.f_userId + "_" + comment.f_commentId, comment);
                        // Pipe-delimited dedupe: with userIds "12|34|", user 34 is skipped because
                        // "|12|34|" already contains "|34|"; the added leading pipe lets the first
                        // id match too.
                        if (!("|" + userIds).contains("|" + comment.f_userId + "|")) {
                            userIds += comment.f_userId + "|";
                        }
                    }
                }

                // First page clears stale or cached entries and adds the received count to
                // loadedCount.
                if (isFirstPage) {
                    this.comments.clear();
                    hasMore = false;
                    loadedCount += cmts.size();
                }

                // The adapter holds this same list instance, so appending and notifying is enough
                // to redraw.
                this.comments.addAll(cmts);
                adapter.notifyDataSetChanged();

                // Persisting lets loadNormalFromDb serve these comments later when paging from
                // storage.
                InfoCommentStorage.getInstance().addOrUpdateList(cmts);
                // Drops the trailing pipe, e.g. "12|34|" becomes "12|34"; a length above 1 means
                // at least one id was collected.
                if (userIds.length() > 1) {
                    fetchUserRoles(userIds.substring(0, userIds.length() - 1));
                }
            } else {
                // An empty page sets needRefresh, which stops end-of-list paging until a later
                // success clears it.
                needRefresh = true;
            }
        }

        // The empty message appears only once both requests have answered; until then content is
        // shown only if either list has items.
        if (normalLoaded && hotLoaded) {
            if (comments.size() == 0 && hotComments.size() == 0) {
                Context context = GameToolsManager.getInstance().getContext();
                listAdapter.showMessage(context.getString(InfoStringIds.emptyComment));
            } else {
                listAdapter.showContent();
            }
        } else if (comments.size() > 0 || hotComments.size() > 0) {
            listAdapter.showContent();
        }
    }

    /**
     * 处理热评加载错误
     */
    private void onHotLoadError(int errNo, String errMsg) {
        // Unless the normal list already loaded, hot hasn't, and nothing came from the network,
        // the failure just marks hot as done and hides the footer.
        if (!normalLoaded || hotLoaded || loadedCount != 0) {
            hotLoaded = true;
            footerView.setVisibility(View.GONE);
            return;
        }

        // Otherwise hotLoaded stays false; with nothing to show the retry re-requests the normal
        // list, else the cached content stays and paging uses local storage.
        if (comments.size() == 0 && hotComments.size() == 0) {
            listAdapter.showError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pageIndex = 1;
                    requestNormalComments();
                    listAdapter.showLoading();
                }
            });
        } else {
            hasMore = true;
        }
    }

    /**
     * 处理热评回包
     */
    private void handleHotResponse(JSONObject response) {
        // Same first-page rule as the normal handler, keyed on hotLoaded, which requestHotComments
        // clears before each request.
        boolean isFirstPage = !hotLoaded;

        hotLoaded = true;
        listAdapter.showContent();
        footerView.setVisibility(View.GONE);
        String userId = AccountHelper.getUserId();
        goodFlags = CommentDbHelper.getInstance().queryGoodTags(userId);

        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            JSONArray comments = data.optJSONArray("commentid");
            if (comments != null && comments.length() > 0) {
                int len = comments.length();
                List<Comment> cmts = new ArrayList<>();
                String userIds = "";
                for (int i = 0; i < len; i++) {
                    JSONObject cmtObj = comments.optJSONObject(i);
                    try {
                        cmtObj.put("targetid", targetId);
                        String key = targetId + "_" + cmtObj.optString("id");
                        cmtObj.put("isgood", goodFlags.get(key) == null ? false : goodFlags.get(key));
                        cmtObj.optString("parent");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Comment comment = new Comment(cmtObj);
                    // Hot entries are flagged so loadHotFromDb's f_isHotComment filter returns
                    // them from storage.
                    comment.f_isHotComment = true;
                    // Only role fields are taken from storage here; hot comments get no
                    // quoted-parent text.
                    Comment cmtInDb = InfoCommentStorage.getInstance().getCommentByCommentId(comment.f_commentId);
                    if (cmtInDb != null) {
                        comment.f_roleIcon = cmtInDb.f_roleIcon;
                        comment.f_roleId = cmtInDb.f_roleId;
                        comment.f_roleJob = cmtInDb.f_roleJob;
                        comment.f_roleLevel = cmtInDb.f_roleLevel;
                        comment.f_roleName = cmtInDb.f_roleName;
                        comment.f_roleDesc = cmtInDb.f_roleDesc;
                    }

                    cmts.add(comment);
                    if (!TextUtils.isEmpty(comment.f_userId)) {
                        userComments.put(comment.f_userId + "_" + comment.f_commentId, comment);
                        if (!("|" + userIds).contains("|" + comment.f_userId + "|")) {
                            userIds += comment.f_userId + "|";
                        }
                    }
                }

                // First hot response replaces the list and adds its count to loadedCount.
                if (isFirstPage) {
                    this.hotComments.clear();
                    hasMore = false;
                    loadedCount += cmts.size();
                }

                this.hotComments.addAll(cmts);
                // Hot comments reach the adapter through setHotComments rather than through the
                // shared normal list.
                adapter.setHotComments(this.hotComments);

                InfoCommentStorage.getInstance().addOrUpdateList(cmts);
                if (userIds.length() > 1) {
                    fetchUserRoles(userIds.substring(0, userIds.length() - 1));
                }
            }
        }

        if (normalLoaded && hotLoaded) {
            if (comments.size() == 0 && hotComments.size() == 0) {
                listAdapter.showMessage("还没有评论哦，赶紧来抢沙发吧！");
            } else {
                listAdapter.showContent();
            }
        } else if (comments.size() > 0 || hotComments.size() > 0) {
            listAdapter.showContent();
        }
    }

    /**
     * 处理回复评论回包
     */
    private void handleReplyResponse(JSONObject response) {
        // Shows content and sets the inherited loaded flag before building the new comment.
        listAdapter.showContent();
        loaded = true;

        JSONObject mo = response.optJSONObject("data");
        try {
            mo.put("targetid", targetId);
            // The server returns the new id as commentid; it is copied into id, the key list items
            // use, with "" when absent.
            mo.put("id", mo.optString("commentid", ""));
            // Quoted text and name come from the target set by setReplyTarget; the name is the
            // role name, or the user name when no role name exists.
            mo.put("reviewedContent", replyComment.f_content);
            if(!TextUtils.isEmpty(replyComment.f_roleName)){
                mo.put("reviewedName", replyComment.f_roleName);
            }else{
                mo.put("reviewedName", replyComment.f_userName);
            }
            mo.put("reviewedId", replyComment.f_roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Comment comment = new Comment(mo);
        // Author fields come from the current user's main role in the current game; user id and
        // role data are set only when such a role exists, and sex only when the contact is known.
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem != null) {
                Role role = RoleManager.getInstance().getMainRoleByGameId(gameItem.f_gameId);
                if (role != null) {
                    comment.f_userId = platformAccountInfo.userId;
                    comment.f_roleIcon = role.f_roleIcon;
                    comment.f_roleId = role.f_roleId;
                    comment.f_roleJob = role.f_roleJob;
                    comment.f_roleLevel = role.f_stringLevel;
                    comment.f_roleName = role.f_roleName;
                    comment.f_roleDesc = role.f_roleDesc;
                }

                AppContact appContact = AppContactManager.getInstance().getAppContact(MiscUtils.parseLongOrZero(platformAccountInfo.userId));
                if (appContact != null) {
                    comment.f_sex = appContact.f_sex;
                }
            }
        }

        // Inserted at index 0 so the new reply appears at the top without reloading.
        comments.add(0, comment);
        adapter.notifyDataSetChanged();
        showToast("回复评论成功！");

        InfoCommentStorage.getInstance().add(comment);

        //发表评论统计
        reportComment(comment.f_content);
    }

    /**
     * 处理发表评论失败
     */
    private void handleCommentError(int errNo, String errMsg, JSONObject jsonObject) {
        // Reports the failure with an event id offset by 33 from eventId before choosing a
        // message.
        GameStatsReporter.reportReturnEvent(errNo, errMsg, eventId + 33, modId);
        // Known server codes map to fixed messages; 7 and 100 share the generic one.
        switch (errNo) {
            case 7:
                showToast("评论系统开小差啦，请稍后再试！");
                break;
            case 12:
                showToast("发的太快咯，请等等再发吧！");
                break;
            case 8:
                showToast("登录信息失效啦，请重新登录！");
                break;
            case 9:
                showToast("由于您的不当行为，您已被关进小黑屋！");
                break;
            case 14:
                showToast("请不要发表重复的内容哦！ ");
                break;
            case 100:
                showToast("评论系统开小差啦，请稍后再试！");
                break;
            default:
                // Other codes show the generic message unless the response carries popup 1; a null
                // response always gets the generic message.
                if (jsonObject == null||jsonObject.optInt("popup", 0) != 1) {
                    showToast("评论系统开小差啦，请稍后再试！ ");
                }
                break;
        }
    }


    /**
     * 处理发表评论回包
     */
    private void handleCommentResponse(JSONObject response) {
        // Same flow as handleReplyResponse, without the quoted-parent fields.
        listAdapter.showContent();
        loaded = true;

        JSONObject mo = response.optJSONObject("data");
        try {
            mo.put("targetid", targetId);
            mo.put("id", mo.optString("commentid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Comment comment = new Comment(mo);
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem != null) {
                Role role = RoleManager.getInstance().getMainRoleByGameId(gameItem.f_gameId);
                if (role != null) {
                    comment.f_userId = platformAccountInfo.userId;
                    comment.f_roleIcon = role.f_roleIcon;
                    comment.f_roleId = role.f_roleId;
                    comment.f_roleJob = role.f_roleJob;
                    comment.f_roleLevel = role.f_stringLevel;
                    comment.f_roleName = role.f_roleName;
                    comment.f_roleDesc = role.f_roleDesc;
                }

                AppContact appContact = AppContactManager.getInstance().getAppContact(MiscUtils.parseLongOrZero(platformAccountInfo.userId));
                if (appContact != null) {
                    comment.f_sex = appContact.f_sex;
                }
            }
        }

        // The new comment goes to the top of the normal list.
        comments.add(0, comment);
        adapter.notifyDataSetChanged();
        showToast("评论成功！");

        InfoCommentStorage.getInstance().add(comment);

        //发表评论统计
        reportComment(comment.f_content);

    }

    /**
     * 加载新界面
     */
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    private void initViews() {
        FragmentActivity activity = getActivity();
        View contentView = getView();
        // Without the activity or the inflated root view nothing is set up.
        if (activity == null || contentView == null) {
            return;
        }
        Intent intent = activity.getIntent();
        boolean fromBanner = intent.getBooleanExtra("fromBanner", false);
        boolean fromWebview = intent.getBooleanExtra("fromWebview", false);
        // Banner and webview launches pass source and read domain in the intent (source -1 when
        // missing); other launches read the values saved in the default MMKV store.
        if (fromBanner || fromWebview) {
            commentSource = intent.getIntExtra("comment_source_value", -1);
            readDomain = intent.getStringExtra("comment_read_domain");
        } else {
            commentSource = MmkvPrefs.getDefault().getInt("comment_source_value");
            readDomain = MmkvPrefs.getDefault().getString("comment_read_domain");
        }

        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) contentView.findViewById(CommentViewIds.commentListView);
        listView.setOnItemClickListener(itemClickListener);

        // Inflated without a parent and kept hidden until the scroll listener requests another
        // page.
        footerView = LayoutInflater.from(activity.getApplicationContext()).inflate(LayoutRes.loadMoreFooter, null);
        footerView.setVisibility(View.GONE);

        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);

        // The adapter gets the same comments list instance, so handlers mutate it directly and
        // call notifyDataSetChanged; this fragment is also its action listener.
        adapter = new CommentListAdapter2(activity.getApplicationContext(), comments, eventId, modId, this, activity);
        listView.setAdapter(adapter);

        // State helper switches between the list and the empty view for loading, error, message
        // and content; it starts in loading.
        listAdapter = new StateViewHelper(activity.getApplicationContext(),
                (LinearLayout) contentView.findViewById(CommentViewIds.emptyView),
                refreshLayout);
        listAdapter.showLoading();

    }

    //加载数据
    private void requestNormalComments() {
        String readDomainUri0 = UriParamUtil.parse(readDomain);
        // Without a parsable read domain no request is sent and neither handler runs.
        if (TextUtils.isEmpty(readDomainUri0)) {
            return;
        }
        LegacyNetScene commentTimelineScene = new CommentTimelineScene(targetId,
                pageIndex, commentSource, readDomain);
        commentTimelineScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg,
                                 final JSONObject jsonObject, Object obj) {
                // Results are posted to the handler so list and view updates run there; loading is
                // cleared on both outcomes before dispatch.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success requires both the end type and the code to be 0.
                        if (type == 0 && code == 0) {
                            loading = false;
                            handleNormalResponse(jsonObject);
                        } else {
                            loading = false;
                            onNormalLoadError();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendAsync(commentTimelineScene);
    }

    /**
     * 加载数据库中的信息
     */
    private void loadNormalFromDb() {
        // Pages cached normal comments: the offset is the current list size, 10 rows, newest
        // first, limited to non-hot, f_isNew 0 rows of this target. With 20 comments shown it
        // reads rows 20 to 29.
        List<Comment> cmtList = InfoCommentStorage.getInstance().getComments(
                "f_targetId = ? AND f_isHotComment = ? AND f_isNew = ?",
                new String[]{"" + targetId, "0", "0"}, comments.size(), 10, "f_commentTime DESC");
        if (cmtList != null && cmtList.size() > 0) {
            comments.addAll(cmtList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载数据库中的信息
     */
    private void loadHotFromDb() {
        // Same paging as loadNormalFromDb for hot rows; the grown list is handed back to the
        // adapter.
        List<Comment> cmtList = InfoCommentStorage.getInstance().getComments(
                "f_targetId = ? AND f_isHotComment = ? AND f_isNew = ?",
                new String[]{"" + targetId, "1", "0"}, hotComments.size(), 10, "f_commentTime DESC");
        if (cmtList != null && cmtList.size() > 0) {
            hotComments.addAll(cmtList);
            adapter.setHotComments(hotComments);
        }
    }

    // 加载评论数据
    private void requestHotComments() {
        // hotLoaded is cleared even if no request goes out, so the next hot response is treated as
        // a first page.
        hotLoaded = false;
        String readDomainUri0 = UriParamUtil.parse(readDomain);
        if (TextUtils.isEmpty(readDomainUri0)) {
            return;
        }

        // Hot comments come in one request, without a page number.
        LegacyNetScene hotCommentScene = new ArticleHotCommentScene(targetId, commentSource, readDomain);
        hotCommentScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, final JSONObject jsonObject, final Object obj) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0 && code == 0) {
                            handleHotResponse(jsonObject);
                        } else {
                            onHotLoadError(code, msg);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendAsync(hotCommentScene);
    }

    private synchronized void fetchUserRoles(String userIds) {
        // Without a current game nothing is requested and comments keep their stored role fields.
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            return;
        }

        // One request carries all pipe-joined user ids together with the current game id.
        LegacyNetScene mainRolesRequest = new MainRolesRequest(gameItem.f_gameId, userIds);
        mainRolesRequest.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errCode, final int errType, final String errMsg,
                                 final JSONObject responseData, Object obj) {
                final String tips = errMsg;
                handler.post(new Runnable() {
                    @Override
                    public synchronized void run() {
                        // Success requires the first two callback values to be 0, as with the
                        // other requests; each data entry describes one user's main role.
                        if (errCode == 0 && errType == 0) {
                            JSONArray roles = responseData.optJSONArray("data");
                            if (roles == null || roles.length() == 0) {
                                return;
                            }

                            int length = roles.length();
                            List<Comment> commentList = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                JSONObject roleObj = roles.optJSONObject(i);
                                String userId = roleObj.optString("userId");

                                // keySet is a live view of userComments, so removeAll below
                                // deletes the map entries too.
                                Set<String> keys = userComments.keySet();
                                Iterator<String> iterator = keys.iterator();
                                List<String> keysToRemove = new ArrayList<>();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    // The prefix includes the underscore, so user 12 matches
                                    // "12_88" but not "123_88".
                                    if (key.startsWith(userId + "_")) {
                                        Comment comment = userComments.get(key);
                                        if (comment != null) {
                                            // Overwrites every role field, whether or not the
                                            // comment already had one from storage.
                                            comment.f_roleName = roleObj.optString("roleName");
                                            comment.f_roleId = MiscUtils.getLong(roleObj, "roleId");
                                            comment.f_roleLevel = roleObj.optString("level");
                                            comment.f_roleJob = roleObj.optString("roleJob");
                                            comment.f_roleIcon = roleObj.optString("roleIcon");
                                            comment.f_roleDesc = roleObj.optString("roleDesc");

                                            commentList.add(comment);
                                            keysToRemove.add(key);
                                        }
                                    }
                                }

                                // Keys are removed after the loop, since removing while iterating
                                // the key set would throw ConcurrentModificationException; filled
                                // comments are not matched again.
                                keys.removeAll(keysToRemove);
                            }

                            // Updated comments are written back so later storage reads carry the
                            // roles, then one notify redraws the list.
                            InfoCommentStorage.getInstance().updateList(commentList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Appending "" turns a null message into the text "null".
                            showToast(tips + "");
                        }

                    }
                });
            }
        });
        SceneCenter.getInstance().send(mainRolesRequest);
    }

    /**
     * 设置要回复的评论
     */
    public void setReplyTarget(Comment comment) {
        // Only records the target; nothing is sent until submitReply runs.
        this.replyComment = comment;
        String userName;
        // Role name wins over user name; with no role name the role id sent is 0.
        if (!TextUtils.isEmpty(this.replyComment.f_roleName)) {
            userName = this.replyComment.f_roleName;
            replyRoleId = this.replyComment.f_roleId;
        } else {
            userName = this.replyComment.f_userName;
            replyRoleId = 0L;
        }
        replyName = userName;
        replyCommentId = this.replyComment.f_commentId;
    }

    @Override
    public void onRefresh() {
        // Without network the spinner is stopped and nothing is reset, so the shown lists stay.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            refreshLayout.setRefreshing(false);
            showToast("网络不可用，请检查网络");
            return;
        }
        refreshLayout.setRefreshing(true);
        // Resets paging so the next normal response counts as a first page and replaces the list;
        // hotLoaded is reset inside requestHotComments.
        pageIndex = 1;
        needRefresh = false;
        normalLoaded = false;
        loadedCount = 0;
        hasMore = false;

        // Hot entries leave the adapter at once; the hotComments list itself is cleared when the
        // first hot response arrives.
        adapter.clearHotComments();
        requestNormalComments();
        requestHotComments();
    }

    /**
     * 评论item的点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A true result from the phone-bind check ends the click here.
            if (NetworkUtil2.checkPhoneBind(getContext())) return;
            // When GameManager.isNZIP() is true, picking a reply target also needs a bound role in
            // the current sub-game.
            if (GameManager.isNZIP()) {
                GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
                if (gameItem == null || !RoleBindingHelper.isBindRole(gameItem.f_gameId, getActivity())) return;
            }
            // Row views carry their Comment under this tag key; clicks on the footer or rows
            // without one do nothing.
            Object tag = view.getTag(CommentViewIds.commentTag);
            if (tag != null && tag instanceof Comment) {
                Comment comment = (Comment) tag;
                setReplyTarget(comment);
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Acts on scroll-state changes when the last adapter row (or the footer after it) is
            // visible, and either no normal comments are shown or needRefresh is false.
            if (view.getLastVisiblePosition() >= adapter.getCount() - 1 && (comments.size() <= 0 || !needRefresh)) {
                // Skipped while a pull refresh or a page request is in flight.
                if (refreshLayout.isRefreshing() || loading) {
                    return;
                }

                // hasMore true pages 10 more rows from storage instead of the network.
                if (hasMore) {
                    loadNormalFromDb();
                } else {
                    // Without network needRefresh is set, blocking further end-of-list paging
                    // while comments exist until a later success clears it.
                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                        refreshLayout.setRefreshing(false);
                        needRefresh = true;
                        showToast("网络不可用，请检查网络");
                    } else {
                        // loading guards against duplicate requests until the callback clears it;
                        // the footer shows while the next page is fetched.
                        loading = true;
                        needRefresh = false;
                        footerView.setVisibility(View.VISIBLE);
                        pageIndex = pageIndex + 1;
                        requestNormalComments();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    protected void initArguments() {
        super.initArguments();
        // Without an activity no views or requests are set up.
        if (getActivity() == null) {
            return;
        }
        initViews();
        // Cached hot and normal comments are shown first, so the list has content before the
        // network answers.
        loadHotFromDb();
        loadNormalFromDb();
        if (comments.size() > 0 || hotComments.size() > 0) {
            listAdapter.showContent();
        }
        // Then both first pages are requested; their handlers replace the cached entries.
        pageIndex = 1;
        requestNormalComments();
        requestHotComments();
    }

    // 评论
    @Override
    void submitComment(String commentContent, String ct) {
        // Reports the attempt with an event id offset by 29 from eventId before the request is
        // built.
        GameStatsReporter.reportCommentEvent(targetId, commentContent, (eventId + 29) + "", title);
        LegacyNetScene request = new CommentRequest(targetId, commentContent, commentSource);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int nEnd, final int errCode, final String errMsg,
                                 final JSONObject response, final Object extraData) {
                handler.post(new Runnable() {
                    public void run() {
                        if (nEnd == 0 && errCode == 0) {
                            handleCommentResponse(response);
                            reportCommentMode(0);
                            // On success the cached entry keyed by ct is removed; on failure it
                            // stays in the cache.
                            LruStringCache.INSTANCE.removeCached(ct);
                        } else {
                            handleCommentError(errCode, errMsg, response);
                        }
                    }
                });
            }
        });
        // Sent with sendSync, while list requests use sendAsync; the result still arrives through
        // the posted callback.
        SceneCenter.getInstance().sendSync(request);
    }

    // 回复
    @Override
    void submitReply(Comment comment, String commentContent, String ct) {
        GameStatsReporter.reportCommentEvent(targetId, commentContent, (eventId + 29) + "", title);
        // Reply id, name and role id come from setReplyTarget, so it must have run first.
        LegacyNetScene request = new CommentRequest(targetId, commentContent, commentSource,
                replyCommentId, replyName, replyRoleId, true);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int nEnd, final int errCode, final String errMsg,
                                 final JSONObject response, final Object extraData) {
                handler.post(new Runnable() {
                    public void run() {
                        if (nEnd == 0 && errCode == 0) {
                            handleReplyResponse(response);
                            // Mode 1 reports a reply, against the 0 used by submitComment.
                            reportCommentMode(1);
                            LruStringCache.INSTANCE.removeCached(ct);
                        } else {
                            handleCommentError(errCode, errMsg, response);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendSync(request);
        // A separate stats event with the info and target ids follows the request.
        StatsReporter.reportEvent("22603", infoId, targetId);
    }

}
