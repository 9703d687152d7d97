/*
 * Clickable text span for one piece of a comment line, whose behavior depends on type. Type 1
 * spans carry replyId, colorValue, subType and expanded, and type 2 spans carry a CommentItem.
 * bind must supply the context, FeedCommentConfig and DialogHelper before click, measure or draw
 * callbacks, since these read those fields. onVisibilityChanged toggles a highlight that
 * updateDrawState paints as background, and onMeasured opens popup menus for type-2 spans.
 */
package bili;

import com.tencent.gamehelper.ui.main.ReportActivity;
import android.content.Context;
import android.graphics.Rect;
import android.text.ClipboardManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;

public class CommentViewData extends NoOpClickSpan {
    
    /**
     * Set only by the first constructor; the type-2 paths in onClick and onMeasured dereference
     * it.
     */
    private CommentItem comment;
    private int type;
    private long replyId;
    private String colorValue;
    private int subType;
    /**
     * Compared with 1 in onClick to choose which event is reported.
     */
    private int expanded;
    
    public CommentViewData(CommentItem comment, int type) {
        this.comment = comment;
        this.type = type;
    }
    
    public CommentViewData(int type) {
        this.type = type;
    }
    
    public CommentViewData(long replyId, String colorValue, int subType, int type, int expanded) {
        this.replyId = replyId;
        this.colorValue = colorValue;
        this.subType = subType;
        this.type = type;
        this.expanded = expanded;
    }
    
    /**
     * Set from onVisibilityChanged and read by updateDrawState to pick the background color.
     */
    private boolean highlighted;
    /**
     * Kept so each button listener can dismiss the popup that contains it.
     */
    private PopupWindow popupWindow;
    private FeedCommentConfig item;
    private Context context;
    private DialogHelper dialogHelper;
    
    @Override
    public void onVisibilityChanged(final boolean visible) {
        this.highlighted = visible;
    }
    
    @Override
    public void onMeasured(final View view, final Rect visibleBounds) {
        // Chooses a popup by comparing the bound user's id with endTime and with the comment
        // author's id; when the user is the author, neither popup opens.
        if (item.startTime != 0 && !item.isEnabled && type == 2) {
            if (item.userInfo.userId == item.endTime && item.userInfo.userId != comment.user.userId) {
                // Three buttons, anchored half-way across the view and one view height above the
                // visible top. The first hides the author's comments and reports an event, the
                // second copies the comment text, and the third deletes the comment when startTime
                // is set.
                popupWindow = ButtonPopupHelper.showThreeButtonPopup(context, view,
                        "拉黑", "复制", "删除",
                        view.getWidth() / 2, visibleBounds.top - view.getHeight(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                item.commentActionListener.onCommentHidden(comment.user.userId);
                                popupWindow.dismiss();
                                MomentEventReporter.reportEvent23411();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Concatenating with an empty string turns a null text into the
                                // string "null" rather than throwing.
                                cmb.setText(comment.text + "");
                                popupWindow.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (item.startTime != 0) {
                                    dialogHelper.deleteComment(item.startTime, comment);
                                }
                                popupWindow.dismiss();
                            }
                        });
            } else if (item.userInfo.userId != item.endTime && item.userInfo.userId != comment.user.userId) {
                // Single button that opens ReportActivity with the author's id and the comment id,
                // both passed as strings.
                popupWindow = ButtonPopupHelper.showSingleButtonPopup(context, view, view.getWidth() / 2, visibleBounds.top - view.getHeight(), "举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReportActivity.start(context, String.valueOf(comment.user.userId), 7, String.valueOf(comment.commentId));
                        popupWindow.dismiss();
                    }
                });
            }
        }
    }
    
    public void bind(Context context, FeedCommentConfig item, DialogHelper dialogHelper) {
        this.context = context;
        this.item = item;
        this.dialogHelper = dialogHelper;
    }
    
    @Override
    public void onClick(View widget) {
        // Clicks do nothing unless startTime is non-zero and isEnabled is false.
        if (item.startTime != 0 && !item.isEnabled) {
            switch (type) {
                case 1:
                    // Passes replyId and subType on, then reports a different event depending on
                    // whether expanded equals 1.
                    item.commentActionListener.onCommentStateChanged(replyId, subType);
                    if (expanded == 1) {
                        MomentEventReporter.reportEvent23407Again();
                    } else {
                        MomentEventReporter.reportEvent23408();
                    }
                    break;
                case 2:
                    // With mode 1, a reply (rootCommentId above zero) notifies its root comment,
                    // and a top-level comment opens the long-click dialog; any exception is logged
                    // through TLog, so the click never propagates it. Other modes fall through to
                    // the same reporting as type 3.
                    if (item.mode == 1) {
                        try {
                            if (comment.rootCommentId > 0) {
                                item.commentActionListener.onCommentCountChanged(comment.rootCommentId);
                            } else {
                                dialogHelper.onCommentLongClick(item.startTime, comment);
                            }
                        } catch (Exception e) {
                            TLog.printStackTrace(e);
                        }
                        break;
                    }
                    item.commentActionListener.onCommentReported(item.gameId, item.startTime);
                    EventTracker.track("610", "23513");
                    break;
                case 3:
                    item.commentActionListener.onCommentReported(item.gameId, item.startTime);
                    EventTracker.track("610", "23513");
                    break;
            }
        }
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
        // Type 1 uses colorValue, parsed by NumberUtil.parseColorOrDefault, when it is non-empty,
        // and the user-name color when it is empty. Type 3 uses the link color and all other types
        // the comment color.
        if (type == 1) {
            if (!TextUtils.isEmpty(colorValue)) {
                ds.setColor(NumberUtil.parseColorOrDefault(colorValue));
            } else {
                ds.setColor(ContextCompat.getColor(context, ColorRes.userNameText));
            }
        } else if (type == 3) {
            ds.setColor(ContextCompat.getColor(context, ColorRes.linkText));
        } else {
            ds.setColor(ContextCompat.getColor(context, ColorRes.commentText));
        }
        // Underline is always turned off, and the background follows the highlight state set by
        // onVisibilityChanged.
        ds.setUnderlineText(false);
        if (highlighted) {
            ds.bgColor = ContextCompat.getColor(context, ColorRes.highlightBackground);
        } else {
            ds.bgColor = ContextCompat.getColor(context, ColorRes.normalBackground);
        }
    }
}
