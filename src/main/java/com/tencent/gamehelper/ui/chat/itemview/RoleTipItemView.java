/*
 * Shows a tip line made of a role name and the message text. The role's ids and name are parsed
 * from the JSON in f_data. The name is underlined and, when tapped, opens that role through
 * ComAvatarViewGroup.jumpToItem using a CommonHeaderItem stored as a view tag. The text follows
 * with emoji. If f_data does not parse, the name stays empty and the text is shown without the
 * leading gap.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import bili.CommonHeaderFactory;
import bili.DensityUtil;
import bili.IdRes4;
import bili.MiscUtils;
import bili.ResourceIds4;
import bili.TextFormatter;
import bili.ViewUtil;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import org.json.JSONObject;

public class RoleTipItemView extends ChatItemView {

  private TextView contentView;

  private TextView roleNameView;

  public RoleTipItemView(Context context) {
    super(context);
  }

  @Override
  protected int getLayoutId() {
    return ResourceIds4.layoutRoleTip;
  }

  @Override
  protected void initViews() {
    this.contentView = findViewById(IdRes4.contentView);
    this.roleNameView = findViewById(IdRes4.roleNameView);
  }

  @Override
  protected void refreshExtInfo() {
    super.refreshExtInfo();
    if (this.chatItem != null && this.chatItem.msgInfo != null) {
      MsgInfo localMsgInfo = this.chatItem.msgInfo;
      boolean hasRoleItem = false;
      // Cleared before parsing so a failed parse does not leave the previous message's name on
      // screen.
      this.roleNameView.setText("");
      try {
        JSONObject obj = new JSONObject(localMsgInfo.f_data);
        // roleId defaults to -1 and roleName to "" when absent, so a partial JSON still yields a
        // clickable name.
        long roleId = MiscUtils.optLong(obj, "roleId", -1L);
        String roleName = obj.optString("roleName", "");
        long userId = MiscUtils.getLong(obj, "userId");
        int vest = obj.optInt("vest");
        int jumpType = obj.optInt("jumpType");
        CommonHeaderItem mItem = CommonHeaderFactory.createBasic(userId, roleId, vest, jumpType);
        roleNameView.setText("" + roleName);
        roleNameView.getPaint().setFlags(roleNameView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The tag carries the header item to avatarClickListener, which reads it back with the
        // same key.
        roleNameView.setTag(IdRes4.tagItem, mItem);
        roleNameView.setOnClickListener(avatarClickListener);
        hasRoleItem = true;
      } catch (Exception e) {
        e.printStackTrace();
      }

      final int emojiSize = DensityUtil.dpToPx(getContext(), 15.0F);
      // Two leading spaces are prepended only when a role name was set; emoji are drawn at 15dp.
      CharSequence emojiStrSpan = TextFormatter.formatEmojiTextSimple(
        (hasRoleItem ? "  " : "") + localMsgInfo.f_content + "",
        localMsgInfo.f_emojiLinks, emojiSize, emojiSize);
      this.contentView.setText(emojiStrSpan);
    }
  }

  public View.OnClickListener avatarClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The instanceof test also rejects a null tag; the tap is ignored without a tag or when no
      // Activity hosts the view.
      if (v.getTag(IdRes4.tagItem) != null && v.getTag(IdRes4.tagItem) instanceof CommonHeaderItem) {
        CommonHeaderItem mItem = (CommonHeaderItem) v.getTag(IdRes4.tagItem);
        Activity mActivity = ViewUtil.getActivity(v);
        if (null != mActivity) {
          ComAvatarViewGroup.jumpToItem(mActivity, mItem);
        }
      }
    }
  };

}
