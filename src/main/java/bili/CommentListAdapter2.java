/*
 * Adapts two comment lists for a ListView: an optional hot-comment section followed by the regular
 * comments, each section led by a title row. getCount, getItem and getItemViewType all use one
 * position layout: hot title at 0, hot comments at 1..H, the comment title at H+1, then the
 * comments. When there are no hot comments, the comment title is at 0 and the comments follow.
 * getView recycles comment rows through a ConvertViewHolder and inflates title rows anew each
 * time. A like tap updates the row at once and sends a request; goodCallback then undoes or
 * records the like, and the two share the clicked-comment fields under one lock.
 */
package bili;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.util.TextParser;

import org.json.JSONObject;

/**
 * Extends BaseAdapter; each row type is picked from the position alone, so the two lists must not
 * change between getCount and getView without notifyDataSetChanged.
 */
public class CommentListAdapter2 extends BaseAdapter {

    public interface CommentActionListener {
    }

    private Context context;
    private List<Comment> comments;
    /**
     * Starts empty, so the adapter shows no hot section until setHotComments is called.
     */
    private List<Comment> hotComments;
    /**
     * Set as a side effect of getItemViewType and read by getView to show the divider on the
     * comment title row.
     */
    private boolean hasHotHeader = false;
    private CommentDbHelper commentManager;
    private int sourceType;
    private int sourceId;
    private Activity activity;

    public CommentListAdapter2(Context context, List<Comment> comments, int sourceType, int sourceId, CommentActionListener listener, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.comments = comments;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.hotComments = new ArrayList<>();
        this.commentManager = CommentDbHelper.getInstance();
    }

    @Override
    public int getCount() {
        // Each non-empty section adds one title row; an empty section adds nothing. With 2 hot and
        // 3 regular comments the count is (3 + 1) + (2 + 1) = 7.
        int count = comments.size() == 0 ? 0 : comments.size() + 1;
        // Also logs the total on every call.
        count += hotComments.size() == 0 ? 0 : hotComments.size() + 1;
        TLog.w("" + getClass(), "total count " + count);
        return count;
    }

    @Override
    public Object getItem(int position) {
        int hotIndex = hotComments.size();
        int commentIndex = comments.size();
        // With hot comments, position 0 and the comment title at H+1 are title rows. Regular
        // comment k sits at position H + 2 + k; with H = 2, position 4 maps to comments.get(0).
        if (hotIndex > 0 && position > 0) {
            if (position <= hotIndex) {
                return hotComments.get(position - 1);
            } else if (position > hotIndex && commentIndex > 0) {
                return comments.get(position - hotIndex - 2);
            }
        } else if (hotIndex == 0 && commentIndex > 0 && position > 0) {
            // With no hot section, only the title at 0 precedes the comments, so the offset is 1.
            return comments.get(position - 1);
        }
        // Title positions and empty lists give null; getView asks for an item only on
        // TYPE_COMMENT_ITEM rows.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Values 0 to 3 fit the range that getViewTypeCount declares. TYPE_INVALID is only returned
     * when both lists are empty, and then getCount is 0.
     */
    final int TYPE_COMMENT_ITEM = 0;
    final int TYPE_HOT_COMMENT_TITLE = 1;
    final int TYPE_COMMENT_TITLE = 2;
    final int TYPE_FOOTER = 3;
    final int TYPE_INVALID = -1;

    @Override
    public int getItemViewType(int position) {
        int hotCommentsCount = hotComments.size();
        if (hotCommentsCount > 0) {
            // Must run before getView builds the comment title, which is why getView calls this
            // first.
            hasHotHeader = true;
            if (position == 0) {
                return TYPE_HOT_COMMENT_TITLE;
            } else if (position == hotCommentsCount + 1) {
                return TYPE_COMMENT_TITLE;
            }
            return TYPE_COMMENT_ITEM;
        } else {
            hasHotHeader = false;
            if (comments.size() > 0) {
                if (position == 0) return TYPE_COMMENT_TITLE;
                else return TYPE_COMMENT_ITEM;
            } else {
                return TYPE_INVALID;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Four types matches TYPE_COMMENT_ITEM through TYPE_FOOTER; ListView needs each returned
        // type below this count.
        return 4;
    }

    @SuppressLint({"SimpleDateFormat", "InflateParams", "CutPasteId"})
    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        View retView = v;
        switch (type) {
            case TYPE_COMMENT_TITLE:
                // Title rows are inflated fresh each call, so the recycled view v is ignored here.
                retView = LayoutInflater.from(context).inflate(LayoutIds.commentTitle, null);
                TextView text = (TextView) retView.findViewById(ViewIds.titleText);
                text.setText(context.getString(StringIds.commentTitleText));
                text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(DrawableIds.commentIcon), null, null, null);
                // The divider above the regular-comment title is shown only when a hot section
                // sits above it.
                if (hasHotHeader) {
                    retView.findViewById(ViewIds.titleDivider).setVisibility(View.VISIBLE);
                } else {
                    retView.findViewById(ViewIds.titleDivider).setVisibility(View.GONE);
                }
                retView.setOnClickListener(null);
                break;
            case TYPE_HOT_COMMENT_TITLE:
                retView = LayoutInflater.from(context).inflate(LayoutIds.commentTitle, null);
                TextView hotText = (TextView) retView.findViewById(ViewIds.titleText);
                hotText.setText(context.getString(StringIds.hotCommentTitle));
                hotText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(DrawableIds.hotCommentIcon), null, null, null);
                retView.setOnClickListener(null);
                break;
            case TYPE_COMMENT_ITEM:
                ConvertViewHolder holder;
                // A recycled view is reused only if it is a RelativeLayout, and its plain tag is
                // taken as the holder set by createHolder.
                if (v != null && v instanceof RelativeLayout) {
                    holder = (ConvertViewHolder) v.getTag();
                } else {
                    retView = LayoutInflater.from(context).inflate(LayoutIds.commentItem, viewGroup, false);
                    holder = createHolder(retView);
                }

                // Covers a recycled view whose plain tag held no holder; a new holder is built
                // from it and stored as its tag.
                if (holder == null) {
                    holder = createHolder(retView);
                }

                Comment comment = (Comment) getItem(position);
                // A new yyyy-MM-dd formatter is built for each row.
                String strTime = DateUtil.formatTime(comment.f_commentTime, new SimpleDateFormat("yyyy-MM-dd"));
                holder.timeText.setText(strTime);
                holder.content.setText(comment.f_content);
                // The quoted reply block is shown only when both the replied-to name and content
                // are non-empty.
                if (TextUtils.isEmpty(comment.f_reviewedContent) || TextUtils.isEmpty(comment.f_reviewedName)) {
                    holder.reviewedLayout.setVisibility(View.GONE);
                } else {
                    holder.reviewedLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(comment.f_reviewedName) && !TextUtils.isEmpty(comment.f_reviewedContent)) {
                        View.OnClickListener listen = null;
                        // A positive reviewedId routes name taps to goodClickListener, which opens
                        // that user's details. Otherwise unboundClickListener shows a toast.
                        if (comment.f_reviewedId > 0) {
                            listen = goodClickListener;
                        } else {
                            listen = unboundClickListener;
                        }
                        holder.reviewedName.setText("\" " + comment.f_reviewedName + "：");
                        // goodClickListener reads the replied-to comment back from this keyed tag
                        // when the name is tapped.
                        holder.reviewedName.setTag(ViewIds.tagReviewedComment, comment);
                        holder.reviewedName.setOnClickListener(listen);

                        TextParser textParser = new TextParser();
                        // The text size is given in pixels, converted from 13 dp.
                        int textSize = DensityUtil.dip2px(context, 13.0f);
                        textParser.append("\" ", textSize, Color.parseColor("#a9a9a9"), null);
                        // The name segment uses a colour with zero alpha, so it takes up space in
                        // reviewedText but is not drawn.
                        textParser.append(comment.f_reviewedName + "：", textSize, Color.parseColor("#00000000"), null);
                        textParser.append(comment.f_reviewedContent + "\"", textSize, Color.parseColor("#a9a9a9"), null);
                        textParser.parse(holder.reviewedText);
                    }
                }
                CommonHeaderItem commonHeaderItem = CommonHeaderMapper.fromComment(comment);
                holder.nickName.bindItem(activity, commonHeaderItem);
                holder.avatar.bind(activity, commonHeaderItem);
                holder.goodCount.setText("" + comment.f_goodAmount);
                // A liked comment with a stored count of 0 shows "1", so a lit icon never sits
                // beside zero.
                if (comment.f_isGood) {
                    holder.goodIcon.setBackgroundResource(DrawableIds.goodIconOn);
                    if (comment.f_goodAmount == 0) {
                        holder.goodCount.setText("1");
                    }
                } else {
                    holder.goodIcon.setBackgroundResource(DrawableIds.goodIconOff);
                }
                // goodClickListener reads the comment and the like layout back from these two
                // keyed tags. rowView is therefore this goodLayout, and the icon and count are
                // looked up inside it.
                holder.goodLayout.setTag(ViewIds.tagComment, comment);
                holder.goodLayout.setTag(ViewIds.tagGoodView, holder.goodLayout);
                holder.goodLayout.setOnClickListener(goodClickListener);

                //最后一条热评/最后一条评论隐藏分割线
                if (position == getCount() - 1 || position == hotComments.size()) {
                    retView.findViewById(ViewIds.itemDivider).setVisibility(View.INVISIBLE);
                } else {
                    retView.findViewById(ViewIds.itemDivider).setVisibility(View.VISIBLE);
                }

                // Keyed tags leave the plain tag, which holds ConvertViewHolder, untouched.
                retView.setTag(ViewIds.tagRowComment, comment);

                break;

            case TYPE_FOOTER:
                // Builds a title-layout row with the footer icon and the hot-title text, with no
                // click action.
                retView = LayoutInflater.from(context).inflate(LayoutIds.commentTitle, null);
                TextView tv = (TextView) retView.findViewById(ViewIds.titleText);
                tv.setText(context.getString(StringIds.hotCommentTitle));
                tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(DrawableIds.footerIcon), null, null, null);
                View.OnClickListener footClick = null;
                retView.setOnClickListener(footClick);
                break;
        }
        return retView;
    }

    /**
     * Looks up every row widget once and stores the holder as the view's plain tag, where the
     * reuse path in getView finds it.
     */
    private ConvertViewHolder createHolder(View convertView) {
        ConvertViewHolder holder = new ConvertViewHolder();
        holder.avatar = (ComAvatarViewGroup) convertView.findViewById(ViewIds.avatar);
        holder.nickName = (ComNickNameGroup) convertView.findViewById(ViewIds.nickName);
        holder.content = (TextView) convertView.findViewById(ViewIds.content);
        holder.goodCount = (TextView) convertView.findViewById(ViewIds.goodCount);
        holder.goodIcon = (ImageView) convertView.findViewById(ViewIds.goodIcon);
        holder.goodLayout = (LinearLayout) convertView.findViewById(ViewIds.goodLayout);
        holder.timeText = (TextView) convertView.findViewById(ViewIds.commentTime);
        holder.reviewedText = (TextView) convertView.findViewById(ViewIds.reviewedText);
        holder.reviewedLayout = convertView.findViewById(ViewIds.reviewedLayout);
        holder.reviewedName = (TextView) convertView.findViewById(ViewIds.reviewedName);
        convertView.setTag(holder);
        return holder;
    }

    static class ConvertViewHolder {
        ComAvatarViewGroup avatar;
        ComNickNameGroup nickName;
        TextView content;
        TextView goodCount;
        ImageView goodIcon;
        LinearLayout goodLayout;
        TextView timeText;
        TextView reviewedText;
        View reviewedLayout;
        TextView reviewedName;
    }

    /**
     * clickedComment, targetId and rowView hold the most recent like tap; goodCallback reads them
     * when the request finishes.
     */
    private Comment clickedComment;
    private String targetId;
    private View rowView;
    /**
     * Guards the shared like fields between goodClickListener and goodCallback.
     */
    private Object lock = new Object();

    private View.OnClickListener unboundClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Reacts only to avatar, nickname and reply views; other ids are ignored.
            if (id == ViewIds.headerAvatar || id == ViewIds.reviewedText || id == ViewIds.headerNickName || id == ViewIds.reviewedName) {
                TGTToast.showToast("Ta还没绑定角色，看不了详情哈", Toast.LENGTH_SHORT);
            }
        }
    };

    private View.OnClickListener goodClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            synchronized (lock) {
                int id = v.getId();
                if (id == ViewIds.goodLayout) {
                    Comment bean = (Comment) v.getTag(ViewIds.tagComment);
                    // A comment already marked liked is not sent again.
                    if (bean.f_isGood) {       //防止连续点赞
                        return;
                    }

                    String tId = bean.f_targetId;
                    String cId = bean.f_commentId;    //commentId
                    targetId = tId;
                    clickedComment = bean;
                    // The flag and icon change before the request, so the row shows the like at
                    // once and onError rolls it back.
                    clickedComment.f_isGood = true;
                    rowView = (View) v.getTag(ViewIds.tagGoodView);
                    rowView.findViewById(ViewIds.goodIcon).setBackgroundResource(DrawableIds.goodIconOn);

                    TextView goodCount = (TextView) rowView.findViewById(ViewIds.goodCount);
                    try {
                        // The count is read back from the displayed text: "5" becomes "6". Text
                        // that is not a number is replaced by "1".
                        Integer cnt = Integer.valueOf(goodCount.getText().toString()) + 1;
                        goodCount.setText("" + cnt);
                    } catch (NumberFormatException e) {
                        goodCount.setText("1");
                        e.printStackTrace();
                    }

                    // Sends the like for this target and comment id; goodCallback receives the
                    // outcome.
                    CommentUpNetScene scene = new CommentUpNetScene(100, goodCallback, tId, cId, 0);
                    SceneCenter.getInstance().sendSync(scene);

                    GameStatsReporter.reportSimpleEvent("22615", null);
                } else if (id == ViewIds.headerAvatar || id == ViewIds.reviewedText || id == ViewIds.headerNickName || id == ViewIds.reviewedName) {
                    int objKey = ViewIds.tagReviewedComment;
                    // Opens the details of the user stored under tagReviewedComment, only when
                    // that tag and the activity are present.
                    if (v.getTag(objKey) != null && activity != null) {
                        Comment bean = (Comment) v.getTag(objKey);
                        CommonHeaderItem headerItem = CommonHeaderMapper.fromComment(bean);
                        ComAvatarViewGroup.jumpToItem(activity, headerItem);
                    }
                }
            }
        }

    };

    private SceneCallback<JSONObject> goodCallback = new SceneCallback<JSONObject>() {

        @Override
        public void onError(int errParam, int errCode, final String errMsg) {
            synchronized (lock) {
                // Undoes the optimistic like on the last clicked comment and its row.
                clickedComment.f_isGood = false;
                rowView.findViewById(ViewIds.goodIcon).setBackgroundResource(DrawableIds.goodIconOff);

                TextView goodCount = (TextView) rowView.findViewById(ViewIds.goodCount);
                try {
                    // Mirrors the increment: "6" becomes "5". Non-numeric text becomes "1".
                    Integer cnt = Integer.valueOf(goodCount.getText().toString()) - 1;
                    goodCount.setText("" + cnt);
                } catch (NumberFormatException e) {
                    goodCount.setText("1");
                    e.printStackTrace();
                }

                // Error code 12 shows a too-frequent message without reporting. Any other code
                // shows a failure toast and reports it with sourceType + 35.
                if (errCode != 12) {
                    TGTToast.showToast(GameToolsManager.getInstance().getContext(), "点赞失败了，请稍后再试吧", Toast.LENGTH_SHORT);
                    GameStatsReporter.reportCommentReturnEvent(targetId, clickedComment.f_commentId, errCode, errMsg, sourceType + 35, sourceId);
                } else {
                    TGTToast.showToast(GameToolsManager.getInstance().getContext(), "不能频繁点赞哦，休息一下吧", Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onResult(int subcmd, JSONObject result, Object toAdd) {
            synchronized (lock) {
                clickedComment.f_isGood = true;

                // A missing "data" object skips the local record and the server count, but the
                // comment is still saved as liked.
                JSONObject jData = result.optJSONObject("data");
                if (jData != null) {
                    String cid = jData.optString("commentid");
                    String userId = AccountHelper.getUserId();
                    // Records locally that the current user liked this comment id.
                    commentManager.insertComment(targetId, cid, true, userId);

                    int up = jData.optInt("up");
                    // optInt yields 0 when "up" is absent, and 0 is raised to 1 so a liked comment
                    // never stores zero likes.
                    if (up == 0) {
                        up = 1;
                    }
                    clickedComment.f_goodAmount = up;
                }
                // Saves the updated flag and count to storage; the displayed count was already set
                // in onClick.
                InfoCommentStorage.getInstance().update(clickedComment);

                GameStatsReporter.reportTargetCommentEvent(targetId, clickedComment.f_commentId,
                        sourceType + 34, sourceId);
            }
        }

    };

    public void setHotComments(List<Comment> hotComments) {
        // Replaces the held list with the caller's instance and redraws, so later changes to that
        // list show on the next refresh.
        this.hotComments = hotComments;
        notifyDataSetChanged();
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void clearHotComments() {
        // Empties the held list in place, which after setHotComments is the caller's own list. It
        // does not notify the ListView; the rows change on the next notifyDataSetChanged.
        hotComments.clear();
    }

}
