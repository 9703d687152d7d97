/*
 * Shows a message from an official account as a card: f_content is the title, the creation time
 * formatted as "MM-dd HH:mm" is the subtitle, and an icon and summary come from the message's
 * extra JSON. The whole card carries the MsgInfo as its tag, passes clicks to
 * OfficialItemClickListener and passes long clicks to the shared long-click listener.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import com.tencent.gamehelper.util.DateFormatUtil;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class OfficialChatItemView extends ChatItemView{

	private LinearLayout container;
	private TextView titleView;
	private TextView subTitleView;
	private ImageView picView;
	private TextView summaryView;
	Context context;
	public OfficialChatItemView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.official_message_item;
	}

	@Override
	protected void bindViews() {
		container = (LinearLayout) findViewById(R.id.ll_parent);
        titleView = (TextView) findViewById (R.id.tv_msg_title);
        subTitleView = (TextView) findViewById(R.id.tv_msg_sub_title);
        picView = (ImageView) findViewById(R.id.iv_msg_pic);
        summaryView = (TextView) findViewById(R.id.tv_msg_summary);
	}

	@Override
	protected void bindData() {
        if (itemData == null || itemData.msgInfo == null) return;
        MsgInfo info = itemData.msgInfo;
        // The tag is replaced on each bind, so a recycled card always carries its current message.
        container.setTag(info);
        container.setOnClickListener(clickListener);
        container.setOnLongClickListener(longClickListener);

        titleView.setText(info.f_content);
        // The long literal keeps the multiplication by 1000 in long arithmetic even if
        // f_createTime is an int. A new formatter is created on each bind.
        subTitleView.setText(DateFormatUtil.format(info.f_createTime * 1000L,
                new SimpleDateFormat("MM-dd HH:mm")));

        JSONObject j1 = BattleMsgParser.getExtraJson(info);
        // Without extra JSON, the icon is hidden and the summary cleared.
        if (j1 != null) {
            // optString returns an empty string for a missing "icon", which hides the picture just
            // as an empty value does; a missing "content" likewise gives an empty summary.
            String url = j1.optString("icon");
            if (TextUtils.isEmpty(url)) {
                picView.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(url, picView, AvatarDisplayOptions.AVATAR_OPTIONS);
                picView.setVisibility(View.VISIBLE);
            }
            summaryView.setText(j1.optString("content"));
        } else {
            picView.setVisibility(View.GONE);
            summaryView.setText("");
        }
	}

    private View.OnClickListener clickListener = new OfficialItemClickListener(this);
}
