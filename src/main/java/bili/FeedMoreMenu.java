/*
 * Builds the "more" bottom menu for one feed post and carries out the action the user picks.
 * showFeedMenu chooses which items to add from the viewer's rights: FeedRightManager rights,
 * super-admin and circle-admin flags, ownership and club type. Each item is tagged with a string
 * id, and menuClickListener later switches on that id. The chosen feed and anchor view are kept in
 * fields, so every action reads the feed the menu was last opened for. Most actions either open a
 * confirmation dialog or send a network scene whose reply updates the feed's flags, posts
 * ON_FEED_STATE_CHANGED and shows a toast.
 */
package bili;

import com.tencent.gamehelper.ui.main.ReportActivity;
import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.base.dialog.CommonBottomDialog;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.Callback;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.FeedRightManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedRightBean;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ClassifyHelper;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerView;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedMoreMenu {
    /**
     * Log tag that StickyResultCallback also uses when logging circle top results.
     */
    static final String LOG_TAG = "zm0";
    /**
     * The view passed to showFeedMenu; the circle forbid and kick-out actions return without doing
     * anything when it is null.
     */
    private View anchorView;
    protected Activity activity;
    /**
     * Set by each showFeedMenu call and read later by menuClickListener and the set* methods, so
     * actions always target the feed of the most recently opened menu.
     */
    protected FeedItem feedItem;
    protected ContextWrapper contextWrapper;
    /**
     * Recomputed on every showFeedMenu call; the delete action reads it afterwards to decide
     * whether a non-owner may delete.
     */
    private boolean canManage = false;

    /**
     * Neither argument is checked here: showFeedMenu returns early on a null activity, but
     * contextWrapper is read without a null check in showFeedMenu and in most actions.
     */
    public FeedMoreMenu(Activity activity, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.contextWrapper = contextWrapper;
    }

    /**
     * Needs an activity whose content root has a first child; otherwise nothing is shown and the
     * fields keep their old values. Items are added in this order: right-based items (sort,
     * recommend, bottom), manager items (refinement, ban, silence, add heat), circle items,
     * delete, report, club top, and last the text items from FeedTextMenuHelper.
     */
    public void showFeedMenu(final FeedItem feedItem, View view) {
        if (activity == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup viewGroup2 = (ViewGroup) viewGroup.getChildAt(0);
        if (viewGroup2 == null) {
            return;
        }
        // Stored before any item is added, because the click listener and the set* methods read
        // these fields rather than the parameters.
        this.feedItem = feedItem;
        anchorView = view;
        boolean hasClipboardRight;
        boolean hasLabRight;
        CommonBottomDialog commonBottomDialog = new CommonBottomDialog(activity);
        // Reset so that rights from an earlier feed or account do not carry over into this menu.
        canManage = false;
        PlatformAccountInfo myAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (myAccountInfo != null) {
            boolean isOwn = feedItem.f_userId == NumberUtil.parseLongOrZero(myAccountInfo.userId);
            // Rights are looked up for the logged-in account; with no rights bean, only the
            // manager, circle, delete, report, club and text items below can appear.
            FeedRightBean feedRightBean = FeedRightManager.getInstance().getFeedRightBean(NumberUtil.parseLongOrZero(myAccountInfo.userId));
            if (feedRightBean != null) {
                boolean hasLabRightGroup = false;
                // The sort item and this first recommend item are offered only when
                // momentIncomeType is 1 or 8, and the recommend item here is also skipped for 8.
                if (contextWrapper.momentIncomeType == 1 ||
                        contextWrapper.momentIncomeType == 8) {
                    hasLabRight = feedRightBean.hasLabRight();
                    if (hasLabRight) {
                        addSortItem(commonBottomDialog, menuClickListener);
                    }

                    hasClipboardRight = feedRightBean.hasRecommRight();
                    if (hasClipboardRight &&
                            contextWrapper.momentIncomeType != 8) {
                        String recommand = feedItem.f_recommand == 1 ? "取消推荐" : "推荐";
                        commonBottomDialog.addItemWithId(recommand, "recommand", menuClickListener);
                        // Records that the "recommand" item is already present, so the super-admin
                        // branch below does not add a second one; for example, type 1 with both
                        // the recommend right and the super-admin right yields one item.
                        hasLabRightGroup = true;
                    }
                }

                // hasLabRight is reused here to hold the super-admin right, which also becomes the
                // first value of canManage.
                hasLabRight = feedRightBean.hasMomentSuperAdminRight();
                canManage = hasLabRight;

                // A viewer flagged isSupperAdmin on source type 6, or one holding the super-admin
                // right, gets the recommend toggle even outside momentIncomeType 1 and 8.
                if ((contextWrapper.sourceType == 6 && contextWrapper.isSupperAdmin) || hasLabRight) {
                    if (!hasLabRightGroup) {
                        String ttile = feedItem.f_recommand != 1 ? "推荐" : "取消推荐";
                        commonBottomDialog.addItemWithId(ttile, "recommand", menuClickListener);
                    }
                }

                hasClipboardRight = feedRightBean.hasSetBottomRight();
                if (hasClipboardRight) {
                    // The label follows f_isBottom: 0 offers setting, any other value offers
                    // cancelling. The click itself is handed to adapterListener.onFeedOperate.
                    int stringId = feedItem.f_isBottom == 0 ? StringIds.set_bottom : StringIds.cancel_bottom;
                    commonBottomDialog.addItemWithId(activity.getString(stringId), "down", menuClickListener);
                }
            }
        }
        // The context's super-admin flag grants management even when no account info or rights
        // bean was found.
        canManage = canManage || contextWrapper.isSupperAdmin;
        if (canManage) {
            // Labels toggle on the current flag: f_refinement 1 offers removal and any other value
            // offers adding. addItemWithId returns the dialog, which lets the four manager items
            // be chained.
            String refine = feedItem.f_refinement == 1 ? "取消加精" : "加精";
            commonBottomDialog.addItemWithId(refine, "refinement", menuClickListener)
                    .addItemWithId(activity.getString(StringIds.ban_account), "ban", menuClickListener)
                    .addItemWithId(activity.getString(StringIds.silence_user), "silent", menuClickListener)
                    .addItemWithId("增加热度", "addHeat", menuClickListener);
        }
        int canAdd = feedItem.f_canAdd;
        // Ownership is checked again here through getMyselfUserId, independently of the
        // account-info branch above, and feeds both the circle items and the delete item.
        boolean isOwn = AccountMgr.getInstance().getMyselfUserId() == feedItem.f_userId;
        // From here on, hasClipboardRight means the viewer is a circle admin, the owner or a
        // manager; in any of those cases the report item is left out.
        hasClipboardRight = contextWrapper.isCircleAdmin || isOwn || canManage;
        // isOwn is passed as placeTop, so on the viewer's own post the circle forbid and kick-out
        // items are omitted.
        addCircleItems(commonBottomDialog, isOwn);
        if (canManage || isOwn) {
            commonBottomDialog.addItemWithId("删除", "del", menuClickListener);
        }

        if (!hasClipboardRight) {
            commonBottomDialog.addItemWithId("举报", "report", menuClickListener);
        }

        // Club top is offered whenever the viewer's own contact has f_clubType 1, whoever wrote
        // the feed.
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact != null) {
            boolean isClubAdmin = appContact.f_clubType == 1;
            if (isClubAdmin) {
                commonBottomDialog.addItemWithId("置顶到俱乐部", "clubtop", menuClickListener);
            }
        }

        String feedText = feedItem.f_text;
        // Text items are added after every permission-based item.
        FeedTextMenuHelper.INSTANCE.addTextItems(activity, commonBottomDialog, feedText);
        commonBottomDialog.show();
    }

    /**
     * Adds nothing when GameManager.isNZIP() returns true.
     */
    private void addSortItem(CommonBottomDialog commonBottomDialog, MenuItemListener menuClickListener) {
        if (GameManager.isNZIP()) {
            return;
        }
        commonBottomDialog.addItemWithId("设置分类", "sort", menuClickListener);
    }

    /**
     * Asks for a signed whole number and sends it as a heat change for the feed. Checks run on
     * confirm: a non-integer shows an error and keeps the dialog open. 0 reports success and
     * closes without any request. Values outside -1000..1000 (e.g. 1500) show the range error and
     * keep the dialog open. Anything else (e.g. -20) is sent, and the dialog closes at once,
     * before the reply.
     */
    private void showAddHeatDialog(final FeedItem item) {
        // Avoids showing a fragment on a destroyed activity; the activity must also be a
        // BaseActivity for the cast at the end.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (item == null) {
            return;
        }
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.confirm_highlight);
        final EditText input = (EditText) LayoutInflater.from(activity).inflate(LayoutRes.add_heat_input, null);
        // Signed number input, so negative values can lower the heat.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        dialog.setExtraView(input);

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = input.getText().toString();
                if (!NumberUtil.isInteger(value)) {
                    TGTToast.showToast("请输入有效数字", Toast.LENGTH_SHORT);
                } else {
                    long addHeat = NumberUtil.parseLongOrZero(value);
                    if (addHeat == 0) {
                        TGTToast.showToast(activity.getResources().getString(StringIds.operation_success));
                        dialog.dismiss();
                        return;
                    }

                    if (addHeat < -1000 || addHeat > 1000) {
                        TGTToast.showToast("请输入热度值(-1000至1000)", Toast.LENGTH_SHORT);
                    } else {
                        LegacyNetScene scene = new AddHotScoreMomentScene(item.f_feedId, addHeat);
                        scene.setCallback(new NetEndListener() {
                            @Override
                            public void onNetEnd(int op, int errCode, String errMsg, JSONObject data, Object extra) {
                                // The result is handled through ThreadPool.runOnUiThread before
                                // any toast or list reload touches the UI.
                                ThreadPool.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Success needs both op and errCode to be 0.
                                        if (op == 0 && errCode == 0) {
                                            // Only a FlatRecyclerView list is reloaded to show the
                                            // new heat; any other list listener just gets the
                                            // toast.
                                            if (contextWrapper != null && contextWrapper.listViewListener instanceof FlatRecyclerView) {
                                                ((FlatRecyclerView) contextWrapper.listViewListener).reloadData();
                                            }
                                            TGTToast.showToast(activity.getResources().getString(StringIds.operation_success));
                                        } else {
                                            TGTToast.showToast(errMsg);
                                        }
                                    }
                                });
                            }
                        });
                        NetSceneQueue.getInstance().sendInBackground(scene);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_add_heat");
    }

    /**
     * Dispatches on the string id given to addItemWithId and ignores ids that match no case. It
     * reads the feedItem and canManage fields, so it acts on the feed from the latest showFeedMenu
     * call. As an instance field initializer, it exists before showFeedMenu first hands it to the
     * dialog.
     */
    private MenuItemListener menuClickListener = new MenuItemListener() {
        @Override
        public void handleAction(View view, MenuItem item) {
            String key = item.getId();
            switch (key) {
                case "refinement":
                    // Requests the opposite of the current flag: 1 leads to unsetting, and any
                    // other value leads to setting.
                    setRefinement(feedItem.f_refinement != 1);
                    break;
                case "recommand":
                    if (feedItem.f_recommand == 1) {
                        setRecommend(false);
                    } else {
                        setRecommend(true);
                    }
                    break;
                case "clubtop":
                    setClubTop(true);
                    break;
                case "del":
                    // The owner check comes first, so an owner who also has management rights
                    // takes the showAdminDeleteDialog path; a non-owner without canManage gets no
                    // dialog.
                    if (feedItem.f_userId == AccountMgr.getInstance().getMyselfUserId()) {//自己操作
                        showAdminDeleteDialog(feedItem);
                    } else if (canManage) {
                        showOwnDeleteDialog(feedItem);
                    }
                    break;
                case "report":
                    ReportActivity.start(activity, String.valueOf(feedItem.f_userId), 6, String.valueOf(feedItem.f_feedId));
                    //贴子举报
                    MomentEventReporter.reportEvent23409();
                    break;
                case "addfriend":
                    addFriend();
                    //加好友
                    MomentEventReporter.reportEvent23410();
                    break;
                case "circleforbid":
                    forbidInCircle(activity, feedItem.f_userId, anchorView, contextWrapper.gameId, feedItem);
                    break;
                case "circlekickout":
                    kickOutFromCircle(activity, feedItem.f_userId, anchorView, contextWrapper.gameId, feedItem);
                    break;
                case "circlerecommand": {
                    // Sends the opposite of the current circle recommend flag.
                    boolean recommend = feedItem.f_circle_recom == 1;
                    setCircleRecommend(!recommend);
                    break;
                }
                case "silent":
                    // Silence and ban both ask for confirmation first and only then send
                    // FbUserOperateScene; the two calls differ only in the fourth argument, 2 here
                    // and 1 for ban.
                    CustomDialogFragment.showDialog("确认进行禁言？", "moment_comment_silence", ((BaseActivity) activity).getSupportFragmentManager(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FbUserOperateScene scene = new FbUserOperateScene(contextWrapper.gameId, feedItem.f_userId, contextWrapper.userId, 2, 2);
                            NetSceneQueue.getInstance().sendInBackground(scene);
                        }
                    });
                    break;
                case "ban":
                    CustomDialogFragment.showDialog("确认进行封号？", "moment_comment_ban", ((BaseActivity) activity).getSupportFragmentManager(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FbUserOperateScene scene = new FbUserOperateScene(contextWrapper.gameId, feedItem.f_userId, contextWrapper.userId, 1, 2);
                            NetSceneQueue.getInstance().sendInBackground(scene);
                        }
                    });
                    break;
                case "up":
                    // Inside a circle, the top action is handed to adapterListener.onFeedOpen;
                    // elsewhere a confirmation dialog toggles the top state, requesting the
                    // opposite of f_isTop.
                    if (contextWrapper.isInCircle) {
                        contextWrapper.adapterListener.onFeedOpen(feedItem);
                    } else {
                        showStickyDialog(activity, feedItem, feedItem.f_isTop != 1, contextWrapper, null);
                    }
                    break;
                case "down":
                    // The bottom toggle is left entirely to the adapter listener.
                    contextWrapper.adapterListener.onFeedOperate(contextWrapper, feedItem);
                    break;
                case "del_from_circle": {
                    // Prefers the circle from the context; if that id is not positive, it falls
                    // back to the first id in the feed's f_feedCleIds JSON array, e.g. circleId 0
                    // with "[12,34]" gives 12. A parse failure or an empty array leaves 0, which
                    // is still passed to the dialog.
                    long circleId = contextWrapper.circleId;
                    if (circleId <= 0) {
                        circleId = 0;
                        try {
                            JSONArray jsonArray = new JSONArray(feedItem.f_feedCleIds);
                            if (jsonArray != null && jsonArray.length() > 0) {
                                circleId = jsonArray.optLong(0);
                            }
                        } catch (Exception e) {
                        }
                    }
                    showDeleteFromCircleDialog(activity, feedItem, contextWrapper.userId, circleId);
                    break;
                }
                case "sort":
                    ClassifyHelper.showClassifyDialog(activity, 1, feedItem.f_feedId, feedItem.parseLables());
                    break;
                case "addHeat":
                    showAddHeatDialog(feedItem);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Captures the current feed so the reply updates that feed even if the menu is reopened for
     * another one. If GameSceneFactory returns null, nothing is sent and no toast appears.
     */
    private void addFriend() {
        LegacyNetScene scene = GameSceneFactory.createScene(String.valueOf(feedItem.f_userId), -1L);
        if (scene != null) {
            final FeedItem item = feedItem;
            scene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int op, int errCode, String errMsg, JSONObject data, Object extra) {
                    addFriendCallback.onNetEnd(op, errCode, errMsg, data, item);
                }
            });
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
    }

    /**
     * Does nothing when view or feedItem is null, or when the first entry of f_feedCleIds is not a
     * positive id; bad JSON counts as no circle. The circle comes only from the feed, never from
     * the context wrapper.
     */
    public static
    void forbidInCircle(Context context, long userId, View view, long gameId, FeedItem feedItem) {
        if (view == null || feedItem == null) {
            return;
        }
        long circleId = 0;
        try {
            JSONArray jsonArray = new JSONArray(feedItem.f_feedCleIds);
            if (jsonArray != null && jsonArray.length() > 0) {
                circleId = jsonArray.optLong(0);
            }
        } catch (Exception e) {
        }
        if (circleId < 1) {
            return;
        }
        CircleAdminBanRequest request = new CircleAdminBanRequest(context);
        request.forbid(view, gameId, circleId, userId, feedItem.f_feedId);
    }

    /**
     * Same circle lookup and guards as forbidInCircle, but it asks CircleAdminBanRequest to kick
     * the author out instead.
     */
    public static
    void kickOutFromCircle(Context context, long userId, View view, long gameId, FeedItem feedItem) {
        if (view == null || feedItem == null) {
            return;
        }
        long circleId = 0;
        try {
            JSONArray jsonArray = new JSONArray(feedItem.f_feedCleIds);
            if (jsonArray != null && jsonArray.length() > 0) {
                circleId = jsonArray.optLong(0);
            }
        } catch (Exception e) {
        }
        if (circleId < 1) {
            return;
        }
        CircleAdminBanRequest request = new CircleAdminBanRequest(context);
        request.kickOut(view, gameId, circleId, userId, feedItem.f_feedId);
    }

    /**
     * placeTop is true for the viewer's own post. Circle items appear when the context marks the
     * viewer as circle admin, or when the feed's first circle id maps to a cached circle with
     * f_adminLevel above 0. An empty, unparsable or non-positive id, or an unknown circle, hides
     * them.
     */
    private void addCircleItems(CommonBottomDialog commonBottomDialog, boolean placeTop) {
        if (feedItem == null || contextWrapper == null) {
            return;
        }

        boolean canShow = contextWrapper.isCircleAdmin;
        if (!canShow) {
            long circleId = 0;
            if (!TextUtils.isEmpty(feedItem.f_feedCleIds)) {
                try {
                    JSONArray jsonArray = new JSONArray(feedItem.f_feedCleIds);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        circleId = jsonArray.optLong(0);
                    }
                } catch (Exception e) {
                }

                if (circleId > 0) {
                    Circle circle = CircleManager.getInstance().getCirclesByCircleId(circleId);
                    if (circle != null && circle.f_adminLevel > 0) {
                        canShow = true;
                    }
                }
            }
        }

        if (canShow) {
            String recommand = feedItem.f_circle_recom == 1 ? "取消圈内推荐" : "圈内推荐";
            commonBottomDialog.addItemWithId(recommand, "circlerecommand", menuClickListener);

            String top = feedItem.f_isTop == 1 ? "取消圈内置顶" : "圈内置顶";
            // The label follows f_isTop, and the click goes to the listener's "up" case.
            commonBottomDialog.addItemWithId(top, "up", menuClickListener);
            if (!placeTop) {
                commonBottomDialog.addItemWithId("圈内禁言", "circleforbid", menuClickListener)
                        .addItemWithId("圈内踢人", "circlekickout", menuClickListener);
            }
            commonBottomDialog.addItemWithId("将该动态从圈内删除", "del_from_circle", menuClickListener);
        }
    }

    /**
     * The activity must be a BaseActivity to provide the fragment manager. The dialog is dismissed
     * before the request is queued, and no result callback is set here, so the outcome is not
     * reported by this method.
     */
    public static
    void showDeleteFromCircleDialog(final Activity activity, final FeedItem feedItem, final long userId, final long circleId) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.confirm_highlight);
        dialog.setRichContent(activity.getResources().getString(StringIds.delete_from_circle_confirm));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DeleteMomentScene2 deleteMomentScene = new DeleteMomentScene2(feedItem.f_gameId, userId, circleId, feedItem.f_feedId);
                NetSceneQueue.getInstance().sendInBackground(deleteMomentScene);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_delete");
    }

    /**
     * extra carries the FeedItem captured in addFriend; if it is not one, the current field is
     * used instead. Success clears f_canAdd on that feed.
     */
    private NetEndListener addFriendCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int op, int errCode, String errMsg, JSONObject data, Object extra) {
            FeedItem feedItem = extra instanceof FeedItem ? (FeedItem) extra : FeedMoreMenu.this.feedItem;

            if (op == 0 && errCode == 0) {//成功
                if (feedItem != null) {
                    feedItem.f_canAdd = 0;
                }
                TGTToast.showToast("已添加为社区好友");
            } else {
                TGTToast.showToast(errMsg);
            }
        }
    };

    /**
     * With errCode 0, both op 0 and op 1 flip f_recommand and post ON_FEED_STATE_CHANGED with the
     * feed id and the new value. Op 0 shows a fixed tip chosen from the old value, while op 1
     * shows the server's errMsg. A nonzero errCode only shows errMsg.
     */
    private NetEndListener recommendCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int op, int errCode, String errMsg, JSONObject data, Object extra) {
            FeedItem feedItem = extra instanceof FeedItem ? (FeedItem) extra : FeedMoreMenu.this.feedItem;
            if (op == 0 && errCode == 0) {//成功
                if (feedItem != null) {
                    int recommand = feedItem.f_recommand;
                    String tips = recommand == 1 ? "已取消推荐" : "推荐成功";
                    feedItem.f_recommand = recommand == 1 ? 0 : 1;
                    HashMap<String, Object> stateChange = new HashMap<>();
                    stateChange.put("feedId", feedItem.f_feedId);
                    stateChange.put("recommand", feedItem.f_recommand);
                    EventCenter.getInstance().postEventWithData(EventId.ON_FEED_STATE_CHANGED, stateChange);
                    TGTToast.showToast(tips);
                }
            } else if (op == 1 && errCode == 0) {
                if (feedItem != null) {
                    feedItem.f_recommand = feedItem.f_recommand == 1 ? 0 : 1;
                    HashMap<String, Object> stateChange = new HashMap<>();
                    stateChange.put("feedId", feedItem.f_feedId);
                    stateChange.put("recommand", feedItem.f_recommand);
                    EventCenter.getInstance().postEventWithData(EventId.ON_FEED_STATE_CHANGED, stateChange);
                }
                TGTToast.showToast(errMsg);
            } else {
                TGTToast.showToast(errMsg);
            }
        }
    };

    /**
     * recommendCallback flips the flag instead of applying value; the two agree because the menu
     * always passes the opposite of the current flag, e.g. f_recommand 1 sends false and becomes 0
     * on success.
     */
    private void setRecommend(boolean value) {
        int gameId = contextWrapper.gameId;
        long userId = AccountMgr.getInstance().getMyselfUserId();

        LegacyNetScene scene = new RecommendMomentScene(userId, gameId, feedItem.f_feedId, value);
        final FeedItem item = feedItem;
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int op, int errCode, String errMsg, JSONObject data, Object extra) {
                recommendCallback.onNetEnd(op, errCode, errMsg, data, item);
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * The callback may be null. The confirm button hands every argument to StickyConfirmListener,
     * which sends the request.
     */
    public static
    void showStickyDialog(Activity activity, FeedItem feedItem, boolean sticky, ContextWrapper contextWrapper, Callback callback) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.confirm_highlight);
        String title = sticky ? "确认置顶该动态吗？" : "确认取消置顶该动态吗？";
        dialog.setRichContent(title);
        dialog.setConfirmListener(new StickyConfirmListener(dialog, contextWrapper, feedItem, sticky, callback));
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_up");
    }

    public void setCircleRecommend(final boolean value) {
        // The reply updates the feed that the request was sent for, even if the menu moved on.
        final FeedItem feedItem = this.feedItem;
        // Only the first id in f_feedCleIds is used. If the text is empty, nothing happens; if
        // parsing fails or the id is not positive, the method returns without sending a request.
        long circleId = 0;
        if (!TextUtils.isEmpty(feedItem.f_feedCleIds)) {
            try {
                JSONArray jsonArray = new JSONArray(feedItem.f_feedCleIds);
                if (jsonArray != null && jsonArray.length() > 0) {
                    circleId = jsonArray.optLong(0);
                }
            } catch (Exception e) {
            }

            if (circleId <= 0) {
                return;
            }
            RecommendInCircleScene scene = new RecommendInCircleScene(circleId, contextWrapper.gameId, feedItem.f_feedId, value);
            // Unlike the refinement and club-top toggles, this reply updates f_circle_recom but
            // posts no state-change event.
            scene.setCallback(new NetResponseHandler() {
                @Override
                protected void onResult(int op, int errCode, String errMsg, JSONObject data, Object extra) {
                    if (op == 1 && errCode == 0) {//成功
                        feedItem.f_circle_recom = value ? 1 : 0;
                        TGTToast.showToast(errMsg);
                    } else {
                        if (op == 0 && errCode == 0) {
                            feedItem.f_circle_recom = value ? 1 : 0;
                            String recommTips = feedItem.f_circle_recom != 0 ? "圈内推荐成功" : "取消圈内推荐成功";
                            TLog.d(LOG_TAG, recommTips + " gameid=" + contextWrapper.gameId + " feedid=" + feedItem.f_feedId);
                            TGTToast.showToast(recommTips);
                        } else {
                            String failedTips = value ? "圈内推荐失败" : "取消圈内推荐失败";
                            TLog.d(LOG_TAG, failedTips + " result=" + errMsg + " gameid=" + contextWrapper.gameId + " feedid=" + feedItem.f_feedId);
                            TGTToast.showToast(errMsg);
                        }
                    }
                }
            });
            // Runs the scene through doScene rather than the background queue that the other
            // actions use.
            scene.doScene();
        }
    }

    public void setClubTop(final boolean value) {
        // The reply updates the feed that the request was sent for, even if the menu moved on.
        final FeedItem feedItem = this.feedItem;
        long myselfUserId = AccountMgr.getInstance().getMyselfUserId();

        // The menu only ever calls this with true; the third argument is always 0.
        SetClubTopScene scene = new SetClubTopScene(myselfUserId, value ? 1 : 0, 0L, feedItem.f_feedId);
        scene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int op, int errCode, String errMsg, JSONObject data, Object extra) {
                // Same result handling as setRefinement: op 1 or op 0 with errCode 0 store the new
                // flag and post the event, differing only in the toast text.
                if (op == 1 && errCode == 0) {
                    feedItem.f_isclubTop = value ? 1 : 0;
                    HashMap<String, Object> stateChange = new HashMap<>();
                    stateChange.put("isclubtop", feedItem.f_isclubTop);
                    stateChange.put("feedId", feedItem.f_feedId);
                    EventCenter.getInstance().postEventWithData(EventId.ON_FEED_STATE_CHANGED, stateChange);
                    TGTToast.showToast(errMsg);
                } else {
                    if (op == 0 && errCode == 0) {
                        feedItem.f_isclubTop = value ? 1 : 0;
                        HashMap<String, Object> stateChange = new HashMap<>();
                        stateChange.put("isclubtop", feedItem.f_isclubTop);
                        stateChange.put("feedId", feedItem.f_feedId);
                        EventCenter.getInstance().postEventWithData(EventId.ON_FEED_STATE_CHANGED, stateChange);

                        String doneTips = value ? "置顶成功" : "取消置顶成功";
                        TLog.d(LOG_TAG, doneTips + " gameid=" + contextWrapper.gameId + " feedid=" + feedItem.f_feedId);
                        TGTToast.showToast(doneTips);
                    } else {
                        String failedTips = value ? "置顶失败" : "取消置顶失败";
                        TLog.d(LOG_TAG, failedTips + " result=" + errMsg + " gameid=" + contextWrapper.gameId + " feedid=" + feedItem.f_feedId);
                        TGTToast.showToast(errMsg);
                    }
                }
            }
        });
        scene.doScene();
    }

    /**
     * Sends DeleteMomentScene2 with the game id, the context user id and the feed id; the menu
     * opens this dialog for the viewer's own post.
     */
    public void showAdminDeleteDialog(final FeedItem feedItem) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.confirm_highlight);
        dialog.setRichContent(activity.getResources().getString(StringIds.delete_feed_confirm));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DeleteMomentScene2 deleteMomentScene = new DeleteMomentScene2(feedItem.f_gameId, contextWrapper.userId, feedItem.f_feedId);
                NetSceneQueue.getInstance().sendInBackground(deleteMomentScene);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_delete");
    }

    /**
     * Sends DeleteMomentScene with only the game and feed ids; the menu opens this dialog for
     * another user's post when canManage is set.
     */
    public void showOwnDeleteDialog(final FeedItem feedItem) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.confirm_highlight);
        dialog.setRichContent(activity.getResources().getString(StringIds.delete_feed_confirm));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DeleteMomentScene deleteMomentScene = new DeleteMomentScene(feedItem.f_gameId, feedItem.f_feedId);
                NetSceneQueue.getInstance().sendInBackground(deleteMomentScene);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_delete");
    }

    /**
     * Chooses the scene by direction: SetEssenceScene to add and UnsetEssenceRequest to remove.
     * With errCode 0, op 1 toasts the server's errMsg, while op 0 logs and toasts a fixed text;
     * both store f_refinement and post ON_FEED_STATE_CHANGED with refinement and feedId. Any other
     * result only logs and toasts errMsg, leaving the flag unchanged.
     */
    public void setRefinement(final boolean refine) {
        // The reply updates the feed that the request was sent for, even if the menu moved on.
        final FeedItem feedItem = this.feedItem;
        LegacyNetScene scene = refine ?
                new SetEssenceScene(contextWrapper.gameId, feedItem.f_feedId) :
                new UnsetEssenceRequest(contextWrapper.gameId, feedItem.f_feedId);
        scene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int op, int errCode, String errMsg, JSONObject data, Object extra) {
                if (op == 1 && errCode == 0) {
                    feedItem.f_refinement = refine ? 1 : 0;
                    HashMap<String, Object> stateChange = new HashMap<>();
                    stateChange.put("refinement", feedItem.f_refinement);
                    stateChange.put("feedId", feedItem.f_feedId);
                    EventCenter.getInstance().postEventWithData(EventId.ON_FEED_STATE_CHANGED, stateChange);
                    TGTToast.showToast(errMsg);
                } else {
                    if (op == 0 && errCode == 0) {
                        feedItem.f_refinement = refine ? 1 : 0;
                        HashMap<String, Object> stateChange = new HashMap<>();
                        stateChange.put("refinement", feedItem.f_refinement);
                        stateChange.put("feedId", feedItem.f_feedId);
                        EventCenter.getInstance().postEventWithData(EventId.ON_FEED_STATE_CHANGED, stateChange);

                        String doneTips = refine ? "加精成功" : "取消加精成功";
                        TLog.d(LOG_TAG, doneTips + " gameid=" + contextWrapper.gameId + " feedid=" + feedItem.f_feedId);
                        TGTToast.showToast(doneTips);
                    } else {
                        String failedTips = refine ? "加精失败" : "取消加精失败";
                        TLog.d(LOG_TAG, failedTips + " result=" + errMsg + " gameid=" + contextWrapper.gameId + " feedid=" + feedItem.f_feedId);
                        TGTToast.showToast(errMsg);
                    }
                }
            }
        });
        scene.doScene();
    }

}
