/*
 * Displays a chat message carrying a battle group card. refreshExtInfo reads the message's link
 * JSON, fills in the mode name, icon, requirement line and platform icon, and then sets up the
 * sender header according to the message type. The requirement line comes from
 * buildRequirementText, and a tap on the card goes to openBattleGroup. Both of these are public
 * static methods that BattleRightItemView also calls. The click listener reads chatItem at tap
 * time, so it follows whichever message the view was last bound to.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ColorIds;
import bili.CommonHeaderFactory;
import bili.ConfigHolder;
import bili.FloatDensityUtil;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.MiscUtils;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.TabDimenIds;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;

import master.flame.danmaku.danmaku.util.TextParser;

import org.json.JSONObject;

public class BattleLeftItemView extends ChatItemView {
    /**
     * Constructor context; openBattleGroup casts it to Activity, so this view must be built with
     * an activity context.
     */
    private Context context2;

    public BattleLeftItemView(Context context) {
        super(context);
        this.context2 = context;
    }

    private ImageLoadOptions contentMargin = new ImageLoadOptions().setCornerRadii(0.0F, FloatDensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 10.0F), 0.0F, 0.0F);
    private ImageView iconView;
    private ImageView platformIcon;
    private TextView modeNameView;
    private TextView conditionView;
    private View contentView;

    @Override
    protected int getLayoutId() {
        return ResourceIds4.battleLeftItem;
    }

    @Override
    protected void initViews() {
        // These lookups must run before refreshExtInfo, which uses every one of these fields
        // without a null check.
        findHeaderViews();
        headerLayout = findViewById(IdRes4.headerLayout);
        contentView = findViewById(IdRes4.content);
        iconView = findViewById(IdRes4.battleIcon);
        platformIcon = findViewById(IdRes4.platformIcon);
        modeNameView = findViewById(IdRes4.modeName);
        conditionView = findViewById(IdRes4.condition);
    }

    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openBattleGroup(context2, chatItem.msgInfo);
        }
    };

    /**
     * Builds the styled requirement line in one of four shapes, depending on which of level name
     * and win rate are empty. Values use the highlight color, labels and suffixes gray, and the
     * leading label the secondary color. Example: level empty, win rate "60", suffix "%" gives
     * "要求:胜率60%" (requirement: win rate 60%); both set with no level suffix gives "要求:<level>,胜率
     * 60%". Callers pass optString results, which turn a missing key into an empty string, so a
     * missing field lands in the matching branch.
     */
    public static TextParser buildRequirementText(Context context, String requireLevelName, String requireWinRate, String requireWinRateSuffix, String requireLevelSuffix) {
        TextParser parser = new TextParser();
        int textSize = (int) context.getResources().getDimension(TabDimenIds.requirementTextSize);
        int textColor = context.getResources().getColor(ColorIds.textHighlight);
        int grayColor = context.getResources().getColor(ColorIds.textGray);
        int secondColor = context.getResources().getColor(ColorIds.textSecondary);
        // Neither requirement set: only the no-requirement string, in gray.
        if (TextUtils.isEmpty(requireLevelName) && TextUtils.isEmpty(requireWinRate)) {
            parser.append(context.getString(ResourceIds2.noRequirement),
                    textSize,
                    grayColor,
                    0);
        } else if (TextUtils.isEmpty(requireLevelName)) {
            parser.append("要求:",
                    textSize,
                    secondColor,
                    0);
            parser.append("胜率",
                    textSize,
                    grayColor,
                    0);

            parser.append(requireWinRate,
                    textSize,
                    textColor,
                    0);
            // Suffixes are optional and skipped when empty, leaving the bare value.
            if (!TextUtils.isEmpty(requireWinRateSuffix)) {
                parser.append(requireWinRateSuffix,
                        textSize,
                        grayColor,
                        0);
            }
        } else if (TextUtils.isEmpty(requireWinRate)) {
            parser.append("要求:",
                    textSize,
                    secondColor,
                    0);

            parser.append(requireLevelName,
                    textSize,
                    textColor,
                    0);
            if (!TextUtils.isEmpty(requireLevelSuffix)) {
                parser.append(requireLevelSuffix,
                        textSize,
                        grayColor,
                        0);
            }
        } else {
            parser.append("要求:",
                    textSize,
                    secondColor,
                    0);
            parser.append(requireLevelName,
                    textSize,
                    textColor,
                    0);
            if (!TextUtils.isEmpty(requireLevelSuffix)) {
                parser.append(requireLevelSuffix,
                        textSize,
                        grayColor,
                        0);
            }
            // Only this branch joins level and win rate, with a comma before the label and a space
            // after it.
            parser.append(",胜率 ",
                    textSize,
                    grayColor,
                    0);

            parser.append(requireWinRate,
                    textSize,
                    textColor,
                    0);
            if (!TextUtils.isEmpty(requireWinRateSuffix)) {
                parser.append(requireWinRateSuffix,
                        textSize,
                        grayColor,
                        0);
            }
        }
        return parser;
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem == null) {
            return;
        }
        MsgInfo msg = chatItem.msgInfo;
        if (msg == null) {
            return;
        }
        // Avatar, tag and listeners are set before the link JSON check, so a message without link
        // data still reacts to taps and long presses.
        setAvatar(CommonHeaderFactory.fromMsgInfo(msg), avatarGroup);
        contentView.setTag(msg);
        contentView.setOnClickListener(contentClickListener);
        contentView.setOnLongClickListener(longClickListener);
        JSONObject linkJson = MsgFilter.getLinkJson(msg);
        if (linkJson != null) {
            String iconUrl = linkJson.optString("icon");
            String requireWinRate = linkJson.optString("requireWinRate");
            String modeName = linkJson.optString("modeName");
            String requireLevelName = linkJson.optString("requireLevelName");
            String requireLevelSuffix = linkJson.optString("requireLevelSuffix");
            String requireWinRateSuffix = linkJson.optString("requireWinRateSuffix");
            // optInt gives 0 for a missing key, which selects the default platform icon below.
            int platformType = linkJson.optInt("platformType");
            modeNameView.setText(modeName);
            ImageViewLoader.loadWithOptions(iconUrl, iconView, ConfigHolder.secondaryConfig);
            TextParser parser = buildRequirementText(context2, requireLevelName, requireWinRate, requireWinRateSuffix, requireLevelSuffix);
            parser.parse(conditionView);
            if (platformType == 1) {
                platformIcon.setImageResource(ResIds3.platformTypeOneIcon);
            } else {
                platformIcon.setImageResource(ResIds3.platformDefaultIcon);
            }
        }

        // Message types 0, 1, 4 and 5 keep the header. With groupId 0 the regular header is bound.
        // In a group only type 0 binds one: the system header at role rank 5, otherwise the group
        // header with the group nickname color. Types 1, 4 and 5 in a group leave the header
        // untouched. Any other type hides the header and zeroes the content margins.
        if (msg.f_msgType == 0 || msg.f_msgType == 1 || msg.f_msgType == 4 || msg.f_msgType == 5) {
            if (msg.f_groupId == 0) {
                bindHeader(msg);
            } else {
                if (msg.f_msgType == 0) {
                    if (msg.f_fromRoleRank == 5) {
                        bindSystemHeader(msg);
                    } else {
                        bindGroupHeader(msg);
                        nickNameGroup.setNickNameTextColor(getResources().getColor(ColorIds.groupNickName));
                    }
                }
            }
        } else {
            headerLayout.setVisibility(View.GONE);
            // The cast requires the content view's parent to be a LinearLayout; any other parent
            // throws ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens the battle group chat only when there is a current role, the message has link JSON and
     * battleGroupId is above 0; otherwise it does nothing. isInvite defaults to 0 when absent, and
     * the message's creation time is passed along.
     */
    public static void openBattleGroup(Context context, MsgInfo msgInfo) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        JSONObject linkJson = MsgFilter.getLinkJson(msgInfo);
        if (role != null && linkJson != null) {
            long groupId = MiscUtils.getLong(linkJson, "battleGroupId");
            if (groupId > 0) {
                int isInvite = linkJson.optInt("isInvite");
                OpenBlackChatFragment.startOpenBlackChat((Activity) context, role.f_roleId, groupId, null, null, isInvite, msgInfo.f_createTime);
            }
        }
    }
}
