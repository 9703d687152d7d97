/*
 * Renders a chat row for a banned-message item. After the base class refreshes, items of type 2
 * get extra spacing and a background on the content text, and any item that carries a message
 * shows its f_content text. All dp sizes are turned into pixels with the context from
 * GameToolsManager.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ChatItem;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.ResIds3;
import bili.ResourceIds4;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.itemview.ChatItemView;

public class BannedChatItemView extends ChatItemView
{
    private TextView contentView;

    public BannedChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.bannedChatItem;
    }

    @Override
    protected void initViews() {
        // Looked up once after inflation. It may be null if the layout lacks this id, so
        // refreshExtInfo checks it before every use.
        contentView = (TextView) findViewById(IdRes4.bannedContent);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        // Only type 2 items get the padding, time-line height, background and margin below; other
        // types keep what the layout gives them.
        if(chatItem!=null&&chatItem.type==2){
            // Horizontal padding of 6dp on both sides of the container, for example 18px at
            // density 3. The vertical padding is set to 0.
            findViewById(IdRes4.bannedItemContainer).setPadding(DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(),6),0,DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(),6),0);
            View timeLine = findViewById(IdRes4.timeLine);
            // The height can only be changed through existing layout params, so a time line
            // without params is left alone.
            if(timeLine!=null&&timeLine.getLayoutParams()!=null) {
                ViewGroup.LayoutParams itemViewLP = timeLine.getLayoutParams();
                itemViewLP.height = DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(),6.66f);
                timeLine.setLayoutParams(itemViewLP);
            }
            //禁言真正的内容项目状态
            if(contentView!=null&&contentView.getLayoutParams()!=null&&contentView.getLayoutParams() instanceof LinearLayout.LayoutParams){
                contentView.setBackgroundResource(ResIds3.bannedContentBackground);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                lp.topMargin = DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(),10);
                contentView.setLayoutParams(lp);
                int padding = DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(),5);
                contentView.setPadding(padding,padding,padding,padding);
            }
        }
        // The text is set whatever the item type is; it only needs both chatItem and its msgInfo.
        if(chatItem!=null&&chatItem.msgInfo!=null){
            if(contentView!=null){
                //消息内容
                contentView.setText(chatItem.msgInfo.f_content);
            }
        }
    }
}
