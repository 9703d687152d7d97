/*
 * Hosts one comment-message row, made of a title view and a content view found among its children,
 * and opens the article's comment screen when the row is tapped. The adapter calls setupViews,
 * then setContext, then bind. setupViews has to come first because it looks up both children;
 * setContext before it does nothing and bind before it finds null fields. onClick packs the held
 * message's article details into JSON and intent extras.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import bili.CommentParams;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.information.InformationCommentActivity;
import com.tencent.gamehelper.ui.information.comment.CommentMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentMsgItemView extends LinearLayout implements View.OnClickListener {
    private CommentParams callback;
    private CommentMsgContentView contentView;
    private Context context;
    private CommentMsg msg;
    private CommentMsgTitleView titleView;

    public CommentMsgItemView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Forwards only to the title view, which uses this context for avatar and name taps. The row
     * itself keeps the context from its constructor.
     */
    public void setContext(Context context) {
        CommentMsgTitleView commentMsgTitleView = this.titleView;
        if (commentMsgTitleView != null) {
            commentMsgTitleView.setContext(context);
        }
    }

    public void setupViews(CommentParams commentParams) {
        this.callback = commentParams;
        // Both children must already be present, for example from the inflated row layout, or
        // these lookups return null.
        this.contentView = (CommentMsgContentView) findViewById(ViewIds3.comment_msg_content);
        this.titleView = (CommentMsgTitleView) findViewById(ViewIds3.comment_msg_title);
        this.contentView.setCallback(commentParams);
        this.titleView.setCallback(commentParams);
        // The whole row becomes the tap target.
        setOnClickListener(this);
    }

    public void bind(CommentMsg commentMsg) {
        this.msg = commentMsg;
        this.titleView.bindMsg(commentMsg);
        this.contentView.bindMsg(commentMsg);
    }

    @Override
    public void onClick(View view) {
        // Taps before bind do nothing.
        if (this.msg != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("title", this.msg.f_title);
                json.put("author", this.msg.f_author);
                json.put("releaseTime", this.msg.f_releaseTime);
                json.put("iInfoId", this.msg.f_iInfoId);
                Intent intent = new Intent(this.context, InformationCommentActivity.class);
                // The article id goes both inside the JSON and as a separate extra.
                intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", json.toString());
                intent.putExtra("KEY_INFORMATION_INFO_ID", this.msg.f_iInfoId);
                intent.putExtra("KEY_COMMENT_NEW", 1);
                // Needed when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                // Falls back to 0 when no current game is known.
                intent.putExtra("gameId", currentGameInfo != null ? currentGameInfo.f_gameId : 0);
                intent.putExtra("fromNewCommentList", true);
                this.context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public CommentMsgItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }
}
