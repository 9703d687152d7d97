/*
 * Renders a role-tip chat message: an underlined, tappable role name read from the message's JSON
 * f_data, followed by the message text with 15 dp emoji images. bindViews finds the two text
 * views, and bindData fills them for each itemData. When the JSON cannot be parsed, only the text
 * is shown.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;
import bili.TextFormatter;
import com.tencent.gamehelper.util.AvatarDisplayOptions;

import org.json.JSONObject;

public class RoleTipItemView extends ChatItemView
{
    private TextView  messageView;

    private TextView roleNameTipView;

    public View.OnClickListener nameClickListener = new RoleNameClickListener(this);

    public RoleTipItemView(Context context)
    {
        super(context);
    }

    @Override
    protected void bindData()
    {
        if (itemData == null || itemData.msgInfo == null)
            return;
        MsgInfo msgInfo = itemData.msgInfo;
        boolean hasRoleName = false;


        // Name, tag and listener are reset before parsing, so a failed parse leaves an empty name
        // with role id 0.
        roleNameTipView.setText("");
        roleNameTipView.setTag(R.id.role_id,0);
        roleNameTipView.setOnClickListener(nameClickListener);

        try {
            JSONObject extJson = new JSONObject(msgInfo.f_data);
            // A missing roleId gives -1 and a missing roleName gives an empty string; the tag
            // carries the id to nameClickListener.
            long roleId = extJson.optLong("roleId",-1);
            String roleName = extJson.optString("roleName","");
            roleNameTipView.setText(""+roleName);
            roleNameTipView.getPaint().setFlags(roleNameTipView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            roleNameTipView.setTag(R.id.role_id,roleId);
            roleNameTipView.setOnClickListener(nameClickListener);
            hasRoleName = true;
        }catch (Exception e){
            e.printStackTrace();
		}

        int emojiHeight = AvatarDisplayOptions.dp2px(getContext(), 15);
        // Two leading spaces separate the text from the name tip, but only when the JSON parsed.
        String msgText = (hasRoleName?"  ":"") + msgInfo.f_content + "";
        CharSequence msgContext = TextFormatter.format(msgText, msgInfo.f_emojiLinks, emojiHeight, emojiHeight);
        messageView.setText(msgContext);

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.roletip_msg;
    }

    @Override
    protected void bindViews()
    {
        messageView = (TextView) findViewById(R.id.message);
        roleNameTipView = (TextView) findViewById(R.id.rolenametip);
    }
}
