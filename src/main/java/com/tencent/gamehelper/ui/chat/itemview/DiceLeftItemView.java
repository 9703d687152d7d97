/*
 * Shows a received dice message. refreshExtInfo binds the avatar and header by message type and
 * group, then playDiceAnimation draws the die; DiceRightItemView shares that method. The face
 * comes from the message's link JSON. An unplayed roll loops an animation for two seconds, then
 * shows the face and writes isPlayed back into the stored message, so later binds show the face at
 * once.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bili.ColorIds;
import bili.CommonHeaderFactory;
import bili.IdRes4;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds4;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiceLeftItemView extends ChatItemView {
    private Context itemContext;
    private ImageView diceImage;

    public DiceLeftItemView(Context context) {
        super(context);
        this.itemContext = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.diceLeftChatItem;
    }

    /**
     * In a gather game with a known app contact, the header is built from that contact instead of
     * the message. In DNF style, the role line is hidden when the sender's role id is not
     * positive.
     */
    @Override
    protected void bindHeader(MsgInfo info) {
        headerLayout.setVisibility(View.VISIBLE);
        CommonHeaderItem item = CommonHeaderFactory.fromMsgInfo(info);
        if (appContact != null) {
            if (GameManager.getInstance().isGatherGame()) {
                item = CommonHeaderFactory.fromAppContact(appContact);
            }
        }
        nickNameGroup.bindItem(itemContext, item);
        roleDescGroup.bindItem(itemContext, item);
        if (GameManager.isDNFIP()) {
            if (info.f_fromRoleId <= 0) {
                roleDescGroup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        diceImage = findViewById(IdRes4.diceImage);
        headerLayout = findViewById(IdRes4.headerLayout);
        setupCopyInfoClick(diceImage);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }

        MsgInfo item = chatItem.msgInfo;
        setAvatar(CommonHeaderFactory.fromMsgInfo(item), avatarGroup);
        diceImage.setTag(item);
        diceImage.setOnLongClickListener(longClickListener);

        // Types 0, 1, 4 and 5 show a header. In group chats only type 0 is bound: rank 5 gets the
        // system header, and other ranks get the group header with the group nickname colour.
        switch (item.f_msgType) {
            case 0:
            case 1:
            case 4:
            case 5: {
                if (item.f_groupId == 0) {
                    bindHeader(item);
                } else {
                    if (item.f_msgType == 0) {
                        if (item.f_fromRoleRank == 5) {
                            bindSystemHeader(item);
                        } else {
                            bindGroupHeader(item);
                            nickNameGroup.setNickNameTextColor(getResources().getColor(ColorIds.groupNickColor));
                        }
                    }
                }
                break;
            }
            // Other types hide the header and zero the dice image margins. The cast requires the
            // image to sit in a LinearLayout.
            default:
                headerLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)diceImage.getLayoutParams();
                layoutParam.setMargins(0, 0, 0, 0);
                diceImage.setLayoutParams(layoutParam);
                break;
        }

        playDiceAnimation(itemContext, item, diceImage);
    }

    // 播放骰子动画，已播放过则直接显示点数
    public static void playDiceAnimation(Context context, MsgInfo item, ImageView diceImage) {
        int drawableId;
        String pkg = context.getPackageName();
        // Clearing both image and background first stops a reused view from showing an earlier
        // die. With no link JSON the view stays blank.
        diceImage.setImageResource(0);
        diceImage.setBackgroundResource(0);

        JSONObject json = MsgFilter.getLinkJson(item);
        if (json == null) {
            return;
        }

        int value = json.optInt("diceValue");
        // The face drawable is found by name, so diceValue 4 gives "dice4" and a missing value
        // gives "dice0". A name with no drawable yields 0, which the checks for a value above 0
        // skip.
        drawableId =  context.getResources().getIdentifier("dice" + value, "drawable", pkg);
        boolean isPlayed = json.optBoolean("isPlayed");
        if (isPlayed) {
            if (drawableId > 0) {
                diceImage.setImageResource(drawableId);
            }
        } else {
            diceImage.setBackgroundResource(ResIds3.diceAnimation);
            final AnimationDrawable drawable = (AnimationDrawable) diceImage.getBackground();
            drawable.setOneShot(false);
            drawable.start();
            int finalDrawableId = drawableId;
            diceImage.postDelayed(() -> {
                // After two seconds the loop stops. The face is set only if the background is
                // still this animation, so a view rebound to another message during the delay is
                // not overwritten.
                drawable.stop();
                // 骰子显示
                if (finalDrawableId > 0 && diceImage.getBackground() == drawable) {
                    diceImage.setImageResource(finalDrawableId);
                }
                // mark played
                try {
                    json.put("isPlayed", true);
                    String f_emojiLinks = item.f_emojiLinks;
                    // The updated link JSON replaces slot 3 of the first inner array of
                    // f_emojiLinks. If that array is missing or parsing fails, the exception is
                    // printed and nothing is saved.
                    JSONArray jsonArray = new JSONArray(f_emojiLinks);
                    JSONArray array = jsonArray.optJSONArray(0);
                    array.put(3, json.toString());
                    item.f_emojiLinks = jsonArray.toString();
                    // Messages with a server id are updated by it; the rest are updated by local
                    // message id.
                    if (item.f_svrId > 0) {
                        MsgStorage.getInstance().update(item);
                    } else {
                        MsgStorage.getInstance().updateByMsgId(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 2000);
        }
    }
}
