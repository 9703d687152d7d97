/*
 * A LinearLayout that inflates its own layout and shows a group's online-member count with
 * overlapping avatars of the online members. setGroupInfo reads the group id, type, count text and
 * member array from JSON. Members that parse are shown as avatars; if none do, the avatar row is
 * hidden and the arrow drawable is removed. Tapping the member entry opens the group chat when the
 * caller allowed it, and otherwise shows a toast.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bili.DensityUtil;
import bili.DrawableIds3;
import bili.HeaderItemFactory;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.ResourcesHelper;
import bili.StringRes;
import bili.ViewIds3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.circle.view.AvatarGroupView;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberList extends LinearLayout implements View.OnClickListener{
    @BindView(ViewIds3.avatar_list)
     AvatarGroupView avatar_list;
    @BindView(ViewIds3.online_text)
     TextView online_text;
    /**
     * groupId and groupType stay 0 until setGroupInfo runs.
     */
    private long groupId;
    private int groupType;
    /**
     * Defaults to false, so a tap before setGroupInfo shows the toast instead of opening a chat.
     */
    private boolean canOpenChat;
    public MemberList(Context context) {
        super(context);
        initView(context);
    }

    public MemberList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MemberList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with attachToRoot set to true, so the layout's views become children of this
        // view; ButterKnife binds only after that, so the lookups can find them.
        LayoutInflater.from(context).inflate(LayoutIds.view_member_list,this,true);
        ButterKnife.bind(this);
        findViewById(ViewIds3.member_entry).setOnClickListener(this);
    }

    private void updateAvatars(List<CommonHeaderItem> avatars) {
        // The right-hand arrow appears only when there are avatars; an empty list hides both the
        // row and the arrow.
        if(avatars!=null && avatars.size()>0){
            avatar_list.setVisibility(VISIBLE);
            // Avatars overlap by 4 dp, converted to pixels for this context.
            avatar_list.setOverlapMargin(DensityUtil.dp2px(getContext(),4.0F));
            avatar_list.setAvatars(avatars);
            online_text.setCompoundDrawablesWithIntrinsicBounds(null,null, ResourcesHelper.getDrawable4(getContext(),DrawableIds3.online_arrow),null);
        } else{
            avatar_list.setVisibility(GONE);
            online_text.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
    }

    private void updateOnlineMembers(JSONArray onlineMembers) {
        if(onlineMembers==null){
            TLog.w("MemberList","onlinemember is null");
            avatar_list.setVisibility(GONE);
            online_text.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            return;
        }
        List<CommonHeaderItem>items=new ArrayList<>();
        // An entry that fails to parse is logged and skipped while the rest are still shown; if
        // every entry fails, the empty list hides the avatar row.
        for(int i=0;i<onlineMembers.length();i++){
            try {
                items.add(HeaderItemFactory.fromJson(onlineMembers.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateAvatars(items);
    }

    public  void setGroupInfo(JSONObject groupInfo,boolean canOpenChat){
        this.canOpenChat=canOpenChat;
        // The id is read through MiscUtils; optInt below returns 0 when groupType is missing.
        groupId= MiscUtils.getLong(groupInfo, "groupId");
        this.groupType=groupInfo.optInt("groupType");
        // optString returns an empty string when the key is missing, so the log line records
        // whether the key was actually present.
        String onlineNum = groupInfo.optString("onlineNumStr");
        TLog.i("MemberList","hasField"+groupInfo.has("onlineNumStr"));
        online_text.setText(onlineNum);
        // optJSONArray returns null when the key is missing or not an array, which leads to the
        // hidden-avatar branch.
        JSONArray onlineMembers = groupInfo.optJSONArray("onlineMembers");
        updateOnlineMembers(onlineMembers);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==ViewIds3.member_entry){
            if(canOpenChat) {
                // The cast assumes this view was inflated with an Activity as its context.
                ChatActivity.openGroupChat((Activity) getContext(), AccountMgr.getInstance().getCurrentRoleId(), groupId, groupType);
            }
            else {
                TGTToast.showToast(StringRes.chat_unavailable);
            }
        }
    }
}
