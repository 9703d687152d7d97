/*
 * Minimal moment content view that inflates a text-only layout, registers for messages on attach
 * and shows nothing from the bound item.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import bili.IdRes2;
import bili.LayoutRes;
import bili.MessageDispatcher;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

public class ContentTextView extends ContentBaseView<FeedItem> implements MsgEventListener {
    // 执行链处理者
    private MsgCallbackRegistry presenter4;

    /**
     * When GameManager.isCFIP() holds, the title is replaced with a prompt asking the user to
     * upgrade the app. A layout without tv_title is left unchanged.
     */
    public ContentTextView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutRes.component_moment_content_text, this, true);

        if(GameManager.isCFIP()) {
            TextView titleTV = (TextView)findViewById(IdRes2.tv_title);
            if(titleTV != null) {
                titleTV.setText("当前掌火版本不支持显示该动态内容，快升级到最新版掌火吧！");
            }
        }
    }

    @Override
    public void attach(Activity activity, MessageDispatcher p, final ContextWrapper contextWapper) {
        super.attach(activity, p, contextWapper);
        this.initPresenter(p);

    }

    /**
     * No message id has a case, so every message is ignored.
     */
    @Override
    public void onMessage(MsgId id, Object sender) {
        switch(id) {
            default:
                break;
        }
    }

    /**
     * Stores the dispatcher in the inherited presenter field and registers this view for MSG_TEST
     * through its own registry.
     */
    protected void initPresenter(MessageDispatcher p) {
        this.presenter = p;
        this.presenter4 = new MsgCallbackRegistry(p);
        this.presenter4.register(MsgId.MSG_TEST, this);
    }

    /**
     * Nothing from the item is bound; the view keeps what the inflated layout holds.
     */
    @Override
    public void bindData(final FeedItem data) {
    }
}
