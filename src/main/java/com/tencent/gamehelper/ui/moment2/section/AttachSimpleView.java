/*
 * Fills the footer strip of a feed card: the time with an optional game icon, a comment count, a
 * tags marker, a relation line, a score form of title/value cells and circle labels. bindData
 * stores the item, then sets each part in turn, and several branches read the context that attach
 * stores, so attach should come before bindData for them to apply. Clicks on the relation line and
 * the rule button take the stored item's button JSON and pass it, with the item's game, to
 * ButtonRegistry. A global ON_SET_CLASSIFY event can show the tags marker again for the bound feed
 * after binding.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.AppContext;
import bili.ButtonRegistry;
import bili.ColorRes;
import bili.FloatDensityUtil;
import bili.DimenRes;
import bili.DrawableRes3;
import bili.EventCenter;
import bili.FeedButtonInfo;
import bili.GameEventListener;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MessageDispatcher;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;
import bili.NumberParser;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.section.SectionView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachSimpleView extends SectionView<FeedItem> implements MsgEventListener, View.OnClickListener, GameEventListener {
    /**
     * Registry built in initMessageCenter around the presenter given to attach; only MSG_TEST is
     * registered, and onMessage does nothing with it.
     */
    private MsgCallbackRegistry msgCenter;
    private MessageDispatcher presenter_;
    @BindView(IdRes2.tv_relation)
    TextView mTvRelation;
    @BindView(IdRes2.tv_time)
    TextView mTvTime;
    @BindView(IdRes2.tv_comment_count)
    TextView mTvComment;
    @BindView(IdRes2.sign_container)
    LinearLayout mSignContainer;
    @BindView(IdRes2.tv_rule)
    TextView mTvRule;
    @BindView(IdRes2.tv_tags)
    TextView mTvTags;
    @BindView(IdRes2.tv_circles)
    ImageView mTvCircles;
    @BindView(IdRes2.tv_info_circle)
    TextView mTvinfoCircle;

    /**
     * Constructor context; used to inflate score cells, to read dimensions and as the context
     * handed to ButtonRegistry.
     */
    private Context context;
    /**
     * Set by attach and null before it; each read in this class checks for null first.
     */
    private ContextWrapper momentContext;
    /**
     * Last bound item: eventProc compares its feed id, updateCircleLabels reads f_canAdd from it,
     * and onClick reads its source and score form.
     */
    private FeedItem feedItem;

    /**
     * The layout is inflated into this view and bound before the rule listener is set, because
     * mTvRule stays null until ButterKnife.bind runs; the view then registers with the shared
     * EventCenter for ON_SET_CLASSIFY.
     */
    public AttachSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutRes.view_attach_simple, this, true);
        ButterKnife.bind(this);
        mTvRule.setOnClickListener(this);
        EventCenter.getInstance().registerObserver(EventId.ON_SET_CLASSIFY, this);
    }

    /**
     * Places the game icon left of the text with an 8dp gap; if getIconRes returns 0, no left
     * drawable is shown.
     */
    private void setCompoundDrawable(TextView textView, int gameId) {
        textView.setCompoundDrawablePadding(FloatDensityUtil.dp2px(getContext(), 8.0f));
        textView.setCompoundDrawablesWithIntrinsicBounds(getIconRes(gameId), 0, 0, 0);
    }

    /**
     * Maps three specific game ids to drawable resources; any other id yields 0, meaning no
     * drawable.
     */
    private int getIconRes(int gameId) {
        if (gameId == 10011) {
            return DrawableRes3.icon_game_10011;
        } else if (gameId == 20003) {
            return DrawableRes3.icon_game_20003;
        } else if (gameId == 10038) {
            return DrawableRes3.icon_game_10038;
        } else {
            return 0;
        }
    }

    /**
     * Returns true when the time label should carry a game icon. A missing id (below 1) is
     * replaced by the context's feedGameId when the income type is 5. Example: gameId 0, income
     * type 5, feedGameId 20003, current sub-game 10011, in a CF-type gather game: the resolved id
     * is 20003, which differs from 10011, so the result is true.
     */
    private boolean shouldHideForGame(int gameId) {
        int resolvedGameId = gameId;
        if (gameId < 1 && momentContext != null && momentContext.momentIncomeType == 5 && momentContext.feedGameId > 0) {
            resolvedGameId = momentContext.feedGameId;
        }
        // Outside a CF-type gather game, for a non-positive resolved id, or for id 1001, no icon
        // is shown.
        if (!GameManager.isCFTypeGatherGame() || resolvedGameId < 1 || resolvedGameId == 1001) {
            return false;
        }
        GameItem currentGameItem = AccountMgr.getInstance().getCurrentSubGame();
        // No current sub-game, or one with a non-positive id, also gives false.
        return currentGameItem != null && currentGameItem.f_gameId > 0 && resolvedGameId != currentGameItem.f_gameId;
    }

    /**
     * Both circle views start hidden, so a reused view never keeps the previous item's state;
     * outside CF IP nothing more is shown.
     */
    private void updateCircleLabels(FeedItem feedItem) {
        mTvinfoCircle.setVisibility(GONE);
        mTvCircles.setVisibility(GONE);
        if (!GameManager.isCFIP()) {
            return;
        }
        // Circles parsed from the feed are preferred; the cle-id parse is the fallback when the
        // first yields null or an empty list.
        ArrayList<CircleLabel> circleLabels = CircleLabel.parseFeedCircles(feedItem);
        if (circleLabels == null || circleLabels.isEmpty()) {
            circleLabels = CircleLabel.parseFeedCleIds(feedItem);
        }
        if (circleLabels != null && !circleLabels.isEmpty()) {
            // The circles icon needs the context's showCircleFriend flag and a non-zero f_canAdd
            // on this.feedItem, which bindData assigns before calling here.
            if (momentContext != null && momentContext.showCircleFriend && this.feedItem != null && this.feedItem.f_canAdd != 0) {
                mTvCircles.setVisibility(View.VISIBLE);
            }
            // For income type 11 only the first label's name is shown after the prefix; a null
            // first element leaves the text hidden.
            if (momentContext != null && momentContext.momentIncomeType == 11) {
                CircleLabel label = circleLabels.get(0);
                if (label != null) {
                    mTvinfoCircle.setVisibility(View.VISIBLE);
                    mTvinfoCircle.setText("来自圈子：" + label.circleName);
                }
            }
        }
    }

    /**
     * Old cells are removed first, so binding again does not add to the previous item's cells.
     */
    private void updateScoreForm(FeedItem feedItem) {
        mSignContainer.removeAllViews();
        FeedButtonInfo buttonInfo = feedItem.scoreForm;
        // entries come in title/value pairs
        if (buttonInfo != null && buttonInfo.list.size() > 0 && buttonInfo.list.size() % 2 == 0) {
            // A list of four entries yields two cells. An odd count such as three, or an empty
            // list, takes the else branch and hides both the form and the rule button.
            mSignContainer.setVisibility(VISIBLE);
            if (buttonInfo.button != null) {
                mTvRule.setVisibility(VISIBLE);
            } else {
                mTvRule.setVisibility(GONE);
            }
            // Steps by two: entry i is the title and entry i+1 the value, set on child 0 and child
            // 1 of the inflated cell.
            for (int i = 0; i < buttonInfo.list.size(); i += 2) {
                String title = buttonInfo.list.get(i);
                String content = buttonInfo.list.get(i + 1);
                // Inflated without a parent, so the layout params are only read after addView
                // gives the cell its container's params; that is why the margin is adjusted after
                // adding.
                ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(LayoutRes.item_score_form, null);
                ((TextView) view.getChildAt(0)).setText(title);
                ((TextView) view.getChildAt(1)).setText(content);
                mSignContainer.addView(view);
                // Every cell except the first gets the spacing as its left margin, so gaps fall
                // only between cells.
                if (i > 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = context.getResources().getDimensionPixelSize(DimenRes.score_item_spacing);
                    view.setLayoutParams(layoutParams);
                }
            }
        } else {
            mSignContainer.setVisibility(GONE);
            mTvRule.setVisibility(GONE);
        }
    }

    /**
     * Text defaults to f_relDesc in the normal color. A non-empty f_source is parsed as JSON: its
     * "name" becomes the text, and a non-empty "button" string enables the click and the highlight
     * color. If parsing fails, the text stays empty, the color stays normal and no listener is
     * set.
     */
    private void updateRelation(FeedItem feedItem) {
        boolean enable = false;
        int color = getResources().getColor(ColorRes.relation_text_normal);
        String relDesc = "";
        if (!TextUtils.isEmpty(feedItem.f_source)) {
            try {
                JSONObject jsonObject = new JSONObject(feedItem.f_source);
                relDesc = jsonObject.optString("name");
                enable = !TextUtils.isEmpty(jsonObject.optString("button"));
                if (enable) {
                    color = getResources().getColor(ColorRes.relation_text_highlight);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            relDesc = feedItem.f_relDesc;
        }
        mTvRelation.setTextColor(color);
        mTvRelation.setText(relDesc);
        // Passing null removes a listener left by an earlier enabled item when the view is reused.
        mTvRelation.setOnClickListener(enable ? this : null);
    }

    @Override
    public void attach(Activity activity, MessageDispatcher presenter, ContextWrapper momentContext) {
        initMessageCenter(presenter);
        this.activity = activity;
        this.momentContext = momentContext;
    }

    @Override
    public void eventProc(EventId eventId, Object object) {
        if (eventId == EventId.ON_SET_CLASSIFY) {
            if (object == null) {
                return;
            }
            long feedId = (Long) object;
            if (feedItem != null && feedItem.f_feedId == feedId && context != null) {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the Runnable, because unbind can clear the field
                        // before the posted task runs.
                        if (mTvTags != null) {
                            mTvTags.setVisibility(VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Each call wraps the presenter in a new registry and registers this view for MSG_TEST.
     */
    protected void initMessageCenter(MessageDispatcher presenter) {
        presenter_ = presenter;
        msgCenter = new MsgCallbackRegistry(presenter_);
        msgCenter.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void onMessage(MsgId msgId, Object o) {
        switch (msgId) {
            case MSG_TEST:
                break;
        }
    }

    @Override
    public void bindData(FeedItem feedItem) {
        // A null item is ignored and the previous content stays on screen; otherwise updateItem
        // runs with refresh type 1 before the item is stored.
        if (feedItem == null) {
            return;
        }
        updateItem(feedItem, 1);
        this.feedItem = feedItem;

        // The text is set in both branches; only the icon differs, and the else branch clears a
        // drawable left by a previous item.
        if (shouldHideForGame(feedItem.f_currentgameid)) {
            mTvTime.setText(feedItem.f_timeDesc);
            setCompoundDrawable(mTvTime, feedItem.f_currentgameid);
        } else {
            mTvTime.setText(feedItem.f_timeDesc);
            mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The count is shown only for income type 11 with a non-empty total. A total that parses
        // to 0 hides it; otherwise the raw string is formatted, so "12" becomes "12人评论".
        if (momentContext != null && momentContext.momentIncomeType == 11 && !TextUtils.isEmpty(feedItem.f_commentTotal)) {
            long num = NumberParser.toLong(feedItem.f_commentTotal);
            if (num == 0L) {
                mTvComment.setVisibility(GONE);
            } else {
                mTvComment.setText(String.format("%s人评论", feedItem.f_commentTotal));
                mTvComment.setVisibility(VISIBLE);
            }
        } else {
            mTvComment.setVisibility(GONE);
        }

        // The marker is visible only when the label string parses to at least one label.
        if (!TextUtils.isEmpty(feedItem.feedLabels)) {
            ArrayList<Integer> classify = feedItem.parseLables();
            if (classify != null && classify.size() > 0) {
                mTvTags.setVisibility(VISIBLE);
            } else {
                mTvTags.setVisibility(GONE);
            }
        } else {
            // Hidden when there is no label string at all, or when it yields no labels.
            mTvTags.setVisibility(GONE);
        }
        // This order matters, because updateCircleLabels reads this.feedItem, which was assigned
        // above.
        updateRelation(feedItem);
        updateScoreForm(feedItem);
        updateCircleLabels(feedItem);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // f_source is parsed again at click time; a missing game item skips the action, and any
        // Throwable from parsing or handling is caught and printed.
        if (id == IdRes2.tv_relation) {
            try {
                JSONObject jsonObject = new JSONObject(feedItem.f_source);
                GameItem gameItem = GameManager.getInstance().getGameItemById(feedItem.f_gameId);
                if (gameItem != null) {
                    ButtonRegistry.handleButton(context, jsonObject.optJSONObject("button"), gameItem);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else if (id == IdRes2.tv_rule) {
            // A rule click acts only when the score form has a button and the feed's f_gameId
            // resolves to a known game item.
            FeedButtonInfo buttonInfo = feedItem.scoreForm;
            if (buttonInfo != null && buttonInfo.button != null) {
                GameItem gameItem = GameManager.getInstance().getGameItemById(feedItem.f_gameId);
                if (gameItem != null) {
                    HomePageFunction homePageFunction = feedItem.scoreForm.button;
                    if (homePageFunction != null) {
                        ButtonRegistry.handleButton(context, homePageFunction.getJson(), gameItem);
                    }
                }
            }
        }
    }

}
