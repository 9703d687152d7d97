/*
 * Shows a dice message sent by the user. Like DiceLeftItemView, it binds the avatar and header and
 * reuses that class's playDiceAnimation. It also shows the send status with a progress bar or a
 * failure icon. Only a failed send makes the whole item clickable, opening a resend dialog.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bili.CommonHeaderFactory;
import bili.IdRes4;
import bili.MsgParser;
import bili.ResourceIds4;
import kotlin.Unit;

import com.tencent.gamehelper.model.MsgInfo;

public class DiceRightItemView extends ChatItemView {
    private Context itemContext;
    private ImageView diceImage;
    private ProgressBar progressBar;
    private ImageView statusIcon;

    public DiceRightItemView(Context context) {
        super(context);
        this.itemContext = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.diceRightChatItem;
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        diceImage = findViewById(IdRes4.diceImage);
        progressBar = findViewById(IdRes4.sendProgress);
        statusIcon = findViewById(IdRes4.sendFailIcon);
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
        // The item click is cleared on every bind and set again only for status 2, so a message
        // that has since been sent is no longer resendable.
        setOnClickListener(null);

        // Status 0 hides both indicators, 1 shows the progress bar and 2 the failure icon. Any
        // other value leaves them as they were.
        switch (item.f_status) {
            case 0: {
                progressBar.setVisibility(View.INVISIBLE);
                statusIcon.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                progressBar.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                progressBar.setVisibility(View.INVISIBLE);
                statusIcon.setVisibility(View.VISIBLE);
                setOnClickListener(new View.OnClickListener() {

                    private Unit handleClick() {
                        // The message is read at click time. Types 0, 1, 4 and 5 go through
                        // updateAndReportMessage and type 3 through updateAndPostMessage; other
                        // types are not resent.
                        MsgInfo item = chatItem.msgInfo;
                        switch (item.f_msgType) {
                            case 0:
                            case 1:
                            case 4:
                            case 5:
                                MsgParser.updateAndReportMessage(item);
                                break;
                            case 3:
                                MsgParser.updateAndPostMessage(item);
                                break;
                            default:
                                break;
                        }
                        return null;
                    }

                    @Override
                    public void onClick(View v) {
                        ChatUtils.showResendDialog(itemContext, () -> handleClick());
                    }
                });
                break;
            }
        }
        switch (item.f_msgType) {
            case 0:
            case 1:
            case 4:
            case 5: {
                // Same header rules as the received dice view, without the group nickname colour.
                if (item.f_groupId == 0) {
                    bindHeader(item);
                } else {
                    if (item.f_msgType == 0) {
                        if (item.f_fromRoleRank == 5) {
                            bindSystemHeader(item);
                        } else {
                            bindGroupHeader(item);
                        }
                    }
                }
                break;
            }
            default:
                // The cast for zeroing the margins needs the image's parent to be a LinearLayout.
                headerLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)diceImage.getLayoutParams();
                layoutParam.setMargins(0, 0, 0, 0);
                diceImage.setLayoutParams(layoutParam);
                break;
        }

        DiceLeftItemView.playDiceAnimation(itemContext, item, diceImage);
    }
}
