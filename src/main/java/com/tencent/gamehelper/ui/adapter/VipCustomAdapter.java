/*
 * Shows chat members as small avatar items in a RecyclerView, optionally preceded by a count
 * header at index 0. The header is a ChatVip whose roleId is -1, and that value alone identifies
 * it, both for the view type and when it is added or removed. New members are appended unless
 * their roleId or avatar is already present, and the list is trimmed from the front down to
 * maxCount. Tapping an avatar either opens that member's profile or fetches the group's member
 * list and opens the live text chat settings screen with the hosts and guests.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bili.CommonHeaderFactory;
import bili.DensityUtil;
import bili.ChatEventReporter;
import bili.GetMemberListScene;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.NetSceneQueue;
import bili.ResId;
import bili.ResIds3;
import bili.ResLayout;
import bili.UiStringIds;
import bili.NetEndListener;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ChatVip;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.LiveTextChatSettingActivity;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipCustomAdapter extends RecyclerView.Adapter {

    /**
     * 0 opens the tapped member's profile and 1 fetches the member list; with any other value a
     * tap is only reported.
     */
    private int clickMode;
    private List<ChatVip> members = new ArrayList<>();
    private Context context;
    private RoleFriendShip roleFriendShip;
    /**
     * Header view kept so updateCountText can refresh the count without a rebind; it is null until
     * the header is inflated and again after removePlaceholder.
     */
    private View headerView;
    /**
     * Upper bound on the list size; 0 or less disables trimming.
     */
    private int maxCount;

    public VipCustomAdapter(Context context, RoleFriendShip roleFriendShip) {
        this.context = context;
        this.roleFriendShip = roleFriendShip;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2 is a member item sized 32dp wide by 40dp tall, and -1 is the count header; any other
        // type returns null.
        if (viewType == -2) {
            View view = LayoutInflater.from(context).inflate(ResLayout.vipMemberItem, parent, false);
            int heightPixel = DensityUtil.dp2px(context, 40.0F);
            int widthPixel = DensityUtil.dp2px(context, (float) 32);
            view.setLayoutParams(new RecyclerView.LayoutParams(widthPixel, heightPixel));
            return new MemberHolder(view);
        } else if (viewType == -1) {
            headerView = LayoutInflater.from(context).inflate(ResLayout.vipMemberHeader, parent, false);
            return new PlaceholderHolder(headerView);
        }
        return null;
    }

    class MemberHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        ImageView sexView;
        ImageView borderView;

        public MemberHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(ResId.memberAvatar);
            sexView = itemView.findViewById(ResId.memberSex);
            borderView = itemView.findViewById(ResId.memberBorder);
        }
    }

    class PlaceholderHolder extends RecyclerView.ViewHolder {

        TextView countText;

        public PlaceholderHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(ResId.memberCount);
        }
    }

    public void addPlaceholder() {
        // Adds the header at most once, checking only index 0, and shifts every member one
        // position to the right.
        if (members.size() > 0 && members.get(0).roleId == -1) {
            return;
        }
        ChatVip chatVip = new ChatVip();
        chatVip.roleId = -1;
        members.add(0, chatVip);
        notifyDataSetChanged();
    }

    public void removePlaceholder() {
        if (members.size() > 0 && members.get(0).roleId == -1) {
            members.remove(0);
            notifyDataSetChanged();
        }
        // Cleared even when no header was present, so later count updates are skipped.
        headerView = null;
    }

    public void addMember(ChatVip chatVip) {
        if (chatVip == null) {
            return;
        }
        // Null and already-present members (same roleId or avatar) are ignored.
        if (containsMember(chatVip)) {
            return;
        }
        members.add(chatVip);
        // Trims from index 0, which holds the header when one is present. Example: with maxCount 3
        // and three items, adding a fourth gives size 4 and removeSize 1, so the item at index 0
        // is dropped.
        if (maxCount > 0 && members.size() > maxCount) {
            int removeSize = members.size() - maxCount;
            for (int i = 0; i < removeSize; i++) {
                members.remove(0);
            }
        }
        notifyDataSetChanged();
        updateCountText();
    }

    public void addMembers(List<ChatVip> chatVips) {
        if (chatVips == null || chatVips.size() == 0) {
            return;
        }
        for (ChatVip chatVip : chatVips) {
            // Each input is checked against the list as it grows, so duplicates inside chatVips
            // are skipped too; trimming happens once, after all have been added.
            if (!containsMember(chatVip)) {
                members.add(chatVip);
            }
        }
        if (maxCount > 0 && members.size() > maxCount) {
            int removeSize = members.size() - maxCount;
            for (int i = 0; i < removeSize; i++) {
                members.remove(0);
            }
        }
        notifyDataSetChanged();
        updateCountText();
    }

    public void removeMember(long roleId, String avatar) {
        // Keeps only entries that match neither roleId nor avatar, so one call can remove several
        // items. The list is rebuilt rather than edited while it is being iterated.
        List<ChatVip> container = new ArrayList<>();
        for (ChatVip member : members) {
            if (roleId == member.roleId || TextUtils.equals(avatar, member.avatar)) {
                continue;
            }
            container.add(member);
        }
        members.clear();
        members.addAll(container);

        notifyDataSetChanged();
        updateCountText();

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Only the avatar view gets this listener; its ChatVip comes from the tag set in
            // onBindViewHolder.
            if (viewId == ResId.memberAvatar) {
                if (clickMode == 0) {
                    ChatVip chatVip = (ChatVip) view.getTag(ResId.tagChatVip);
                    CommonHeaderItem commonHeaderItem = CommonHeaderFactory.fromChatVip(chatVip);
                    ComAvatarViewGroup.jumpToItem(context, commonHeaderItem);
                } else if (clickMode == 1) {
                    openMemberSettings();
                }
                // Reported for every avatar tap, whatever the click mode.
                ChatEventReporter.reportGameInfo21435();
            }
        }
    };

    /**
     * Shows a progress dialog and sends the member-list request in the background. On success it
     * opens the settings screen with the host and guest lists passed as JSON strings.
     */
    private void openMemberSettings() {
        final Dialog progress = TGTProgressDialog.show(context, "正在获取成员列表...");
        fetchMembers(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String msg, JSONObject data, Object userData) {

            }
        });
        // The request is keyed by the chat's f_roleId, which is also sent below as groupId.
        LegacyNetScene getMemberListScene = new GetMemberListScene(roleFriendShip.f_roleId);
        getMemberListScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String msg, JSONObject response, Object userData) {
                // Dismissed first, so the dialog also closes on errors and empty responses.
                progress.dismiss();
                if (errCode == 0 && retCode == 0 && response != null) {
                    JSONObject data = response.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    JSONArray hosts = data.optJSONArray("hosts");
                    JSONArray guestss = data.optJSONArray("list");
                    // Online total, passed as guestTotal regardless of how many guests are copied.
                    int onlineNum = data.optInt("onlineNum");

                    JSONArray guests = new JSONArray();
                    String hostlist = null;
                    String guestlist = null;

                    if (hosts != null) {
                        hostlist = hosts.toString();
                    }

                    if (guestss != null) {
                        for (int index = 0; index < guestss.length(); index++) {
                            JSONObject guest = guestss.optJSONObject(index);
                            if (guest != null && guests.length() <= 200) {//只限制观众列表的条数，主播列表不限制
                                guests.put(guest);
                            }
                        }
                        guestlist = guests.toString();
                    }

                    // Nothing is opened when neither list was returned.
                    if (TextUtils.isEmpty(guestlist) && TextUtils.isEmpty(hostlist)) {
                        return;
                    }

                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    // Stays 0 when no game is currently selected.
                    int gameId = 0;
                    if (gameItem != null) {
                        gameId = gameItem.f_gameId;
                    }
                    Intent intent = new Intent(context, LiveTextChatSettingActivity.class);
                    intent.putExtra("groupId", roleFriendShip.f_roleId);
                    intent.putExtra("roleId", roleFriendShip.f_belongToRoleId);
                    intent.putExtra("gameId", gameId);
                    intent.putExtra("hostlist", hostlist);
                    intent.putExtra("guestlist", guestlist);
                    intent.putExtra("guestTotal", onlineNum);
                    context.startActivity(intent);
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(getMemberListScene);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ChatVip chatVip = members.get(position);
        // The type follows the stored item, so the header layout appears only where the roleId -1
        // item sits.
        int viewType = getItemViewType(position);

        if (viewType == -2) {
            MemberHolder memberHolder = (MemberHolder) viewHolder;

            // sex 1 and 2 select the male and female icons; any other value clears the icon.
            if (chatVip.sex == 1) {
                memberHolder.sexView.setImageResource(ResIds3.iconSexMale);
            } else if (chatVip.sex == 2) {
                memberHolder.sexView.setImageResource(ResIds3.iconSexFemale);
            } else {
                memberHolder.sexView.setImageDrawable(null);
            }
            ImageViewLoader.loadInto(chatVip.avatar, memberHolder.avatarView);
            ComAvatarViewGroup.setAvatarWithFrame(memberHolder.borderView, memberHolder.sexView, chatVip.border);
            // Tag and listener are set on every bind because holders are recycled across
            // positions.
            memberHolder.avatarView.setTag(ResId.tagChatVip, chatVip);
            memberHolder.avatarView.setOnClickListener(itemClickListener);
        } else if (viewType == -1) {
            PlaceholderHolder placeholderHolder = (PlaceholderHolder) viewHolder;
            placeholderHolder.countText.setText(context.getString(UiStringIds.memberCountFormat, members.size() - 1));//不计占位条目
            // Hidden when the header is the only item, since the count would then be zero.
            if (members.size() > 1) {
                placeholderHolder.countText.setVisibility(View.VISIBLE);
            } else {
                placeholderHolder.countText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public int getItemViewType(int position) {
        // roleId -1 marks the header; every other item is a member.
        if (members.get(position).roleId == -1) {
            return -1;
        } else {
            return -2;
        }
    }

    public void setClickMode(int clickMode) {
        this.clickMode = clickMode;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * A match is an equal roleId or an equal avatar string; TextUtils.equals treats two null
     * avatars as equal.
     */
    private boolean containsMember(ChatVip chatVip) {
        if (chatVip == null || members == null) {
            return false;
        }
        for (ChatVip member : members) {
            if (chatVip.roleId == member.roleId) {
                return true;
            }
            if (TextUtils.equals(chatVip.avatar, member.avatar)) {
                return true;
            }
        }
        return false;
    }

    private void updateCountText() {
        // Runs only while a header view exists, and writes the size minus one, the same value the
        // header's bind shows.
        if (headerView != null) {
            TextView countText = headerView.findViewById(ResId.memberCount);
            countText.setText(context.getString(UiStringIds.memberCountFormat, members.size() - 1));//不计占位条目
        }
    }

    private void fetchMembers(NetEndListener callback) {
    }
}
