/*
 * Shows a chat message carrying a battle group card from a second layout, following the same flow
 * as BattleLeftItemView. refreshExtInfo reads the link JSON, fills in the mode name, icon,
 * requirement line and platform icon, and sets the header according to the message type. It reuses
 * BattleLeftItemView's static buildRequirementText and openBattleGroup. This view differs in two
 * ways: it loads the icon with its own corner options, and its group header branch leaves the
 * nickname color unchanged.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.CommonHeaderFactory;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds4;

import com.tencent.gamehelper.model.MsgInfo;

import master.flame.danmaku.danmaku.util.TextParser;

import org.json.JSONObject;

public class BattleRightItemView extends ChatItemView {
    /**
     * Constructor context; openBattleGroup casts it to Activity, so it must be an activity
     * context.
     */
    private Context context4;

    public BattleRightItemView(Context context) {
        super(context);
        this.context4 = context;
    }

    /**
     * Icon options with only the first corner radius set to 10dp, used when loading the battle
     * icon.
     */
    private ImageLoadOptions contentMargin = new ImageLoadOptions().setCornerRadii(DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 10.0F), 0.0F, 0.0F, 0.0F);
    private ImageView iconView;
    private ImageView platformIcon;
    private TextView modeNameView;
    private TextView conditionView;
    private View contentView;

    @Override
    protected int getLayoutId() {
        return ResourceIds4.battleRightItem;
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        contentView = findViewById(IdRes4.content);
        headerLayout = findViewById(IdRes4.headerLayout);
        iconView = findViewById(IdRes4.battleIcon);
        platformIcon = findViewById(IdRes4.platformIcon);
        modeNameView = findViewById(IdRes4.modeName);
        conditionView = findViewById(IdRes4.condition);
    }

    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads chatItem at tap time; openBattleGroup does nothing without a current role,
            // link JSON or a positive battleGroupId.
            BattleLeftItemView.openBattleGroup(context4, chatItem.msgInfo);
        }
    };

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
        setAvatar(CommonHeaderFactory.fromMsgInfo(msg), avatarGroup);
        // Tag and listeners are set before the link JSON check, so a card without link data still
        // takes taps and long presses.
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
            // optInt gives 0 when platformType is missing, which selects the default icon.
            int platformType = linkJson.optInt("platformType");
            modeNameView.setText(modeName);
            ImageViewLoader.loadWithOptions(iconUrl, iconView, contentMargin);
            TextParser parser = BattleLeftItemView.buildRequirementText(context4,requireLevelName,requireWinRate,requireWinRateSuffix,requireLevelSuffix);
            parser.parse(conditionView);
            if (platformType == 1) {
                platformIcon.setImageResource(ResIds3.platformTypeOneIcon);
            } else {
                platformIcon.setImageResource(ResIds3.platformDefaultIcon);
            }
        }

        // Same header rules as BattleLeftItemView. Direct messages of types 0, 1, 4 and 5 bind the
        // regular header. Group messages bind one only for type 0, the system header at role rank
        // 5. Types 1, 4 and 5 in a group leave the header as it was, and every other type hides
        // it.
        if (msg.f_msgType == 0 || msg.f_msgType == 1 || msg.f_msgType == 4 || msg.f_msgType == 5) {
            if (msg.f_groupId == 0) {
                bindHeader(msg);
            } else {
                if (msg.f_msgType == 0) {
                    if (msg.f_fromRoleRank == 5) {
                        bindSystemHeader(msg);
                    } else {
                        bindGroupHeader(msg);
                    }
                }
            }
        } else {
            headerLayout.setVisibility(View.GONE);
            // The cast requires a LinearLayout parent; all four margins are set to 0 once the
            // header is hidden.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            contentView.setLayoutParams(layoutParams);
        }
    }
}
