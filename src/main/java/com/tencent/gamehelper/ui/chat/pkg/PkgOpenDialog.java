/*
 * Shows the result of opening a packet chat message in a styled dialog built from a JSON object,
 * keeping the message's game id for later checks. onCreate inflates the layout, then initViews
 * looks up every view, wires clicks and plays a bounce-in scale animation; only after that does
 * initDatas fill the views from the JSON, so the views must exist before data is applied. A get
 * value of 2 starts a fly animation controller, which onStop stops. Taps on the lucky text or the
 * avatar open other screens only when the current game matches the message game. The paths that
 * navigate also dismiss the dialog.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bili.IdRes4;
import bili.MiscUtils;
import bili.PkgFlyController;
import bili.RedPacketUtil;
import bili.ResStyle;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.CommonHeaderFactory;
import bili.ChatEventReporter;
import bili.ImageViewLoader;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import org.json.JSONObject;

public class PkgOpenDialog extends Dialog implements View.OnClickListener {

    /**
     * Packet payload read by initDatas and the click handlers; it may be null, which initDatas
     * handles by dismissing.
     */
    private JSONObject mData;
    private Context mContext;

    /**
     * Created in initViews around the fly layout; started only for get 2 and stopped in onStop.
     */
    private PkgFlyController mPkgFlyController;

    /**
     * For get values 0 to 3 exactly one of the ticket view and the none text is shown; for any
     * other value both keep their layout visibility.
     */
    private View mTicketView;
    private TextView mTvNone;

    private TextView mTvMsg;
    private TextView mTvMoney;
    private TextView mTvCurrency;
    private TextView mTvLucky;

    private TextView mTvArea;
    private TextView mTvServer;
    private TextView mTvJob;
    private TextView mTvLevel;
    private TextView mTvName;
    private ImageView mIvAvatar;
    private ImageView mIvPing;
    /**
     * Game id of the chat message, compared with the current game before any navigation from this
     * dialog.
     */
    private int mMsgGameId;

    public PkgOpenDialog(Context context, JSONObject data, int gameId) {
        // mContext keeps the caller's context so the lucky-text tap can check whether it is a
        // ChatActivity and start the detail screen for a result.
        super(context, ResStyle.pkgDialog);
        mData = data;
        mContext = context;
        mMsgGameId = gameId;
    }

    private void initDatas() {
        // Null data leaves nothing to show; the lucky text loses its listener before dismiss so a
        // tap cannot start the detail flow.
        if (mData == null) {
            TGTToast.showToast(getContext(), "link 为空", Toast.LENGTH_SHORT);
            mTvLucky.setOnClickListener(null);
            dismiss();
            return;
        }
        // get selects the display state and is -1 when absent; get 1 shows the ticket with message
        // and amount, while 0 and 3 hide it and show a none text built from different string
        // resources with the currency name.
        int get = mData.optInt("get", -1);
        switch (get) {
            case 0:
                mTicketView.setVisibility(View.GONE);
                mTvNone.setVisibility(View.VISIBLE);
                mTvNone.setText(getContext().getString(ResourceIds2.pkgNoneTextState0, RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
                break;
            case 1:
                mTicketView.setVisibility(View.VISIBLE);
                mTvNone.setVisibility(View.GONE);
                mTvCurrency.setText(RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId));
                mTvMsg.setText(mData.optString("message"));
                // The amount is shown as an integer and becomes 0 when the key is missing or not
                // numeric.
                mTvMoney.setText("" + mData.optInt("packet"));
                break;
            case 2:
                // State 2 shows the same ticket as state 1 and also starts the fly animation.
                mPkgFlyController.start();
                mTicketView.setVisibility(View.VISIBLE);
                mTvNone.setVisibility(View.GONE);
                mTvCurrency.setText(RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId));
                mTvMsg.setText(mData.optString("message"));
                mTvMoney.setText("" + mData.optInt("packet"));
                break;
            case 3:
                mTicketView.setVisibility(View.GONE);
                mTvNone.setVisibility(View.VISIBLE);
                mTvNone.setText(getContext().getString(ResourceIds2.pkgNoneTextState3, RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
                break;
        }

        // These sender fields are filled for every get value, including ones the switch does not
        // handle, and the level view is always hidden.
        mTvArea.setText(mData.optString("areaName"));
        mTvServer.setText(mData.optString("serverName"));
        mTvJob.setText(mData.optString("desc"));
        mTvLevel.setVisibility(View.GONE);
        mTvName.setText(mData.optString("name"));

        // Set again after the switch so the currency label is filled in states 0 and 3 and for
        // unknown get values too.
        mTvCurrency.setText(RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId));

        // receiverType 3 shows the ping icon and its own lucky text; any other or missing value
        // uses the default text.
        if (mData.optInt("receiverType", -1) == 3) {
            mIvPing.setVisibility(View.VISIBLE);
            mTvLucky.setText(mContext.getString(ResourceIds2.luckyTextPing));
        } else {
            mIvPing.setVisibility(View.GONE);
            mTvLucky.setText(mContext.getString(ResourceIds2.luckyTextDefault));
        }

        ImageViewLoader.loadInto(mData.optString("icon"), mIvAvatar);
    }


    /**
     * Must run before initDatas, because every view field used there is assigned here; the lucky
     * text, avatar and close button get this dialog as their click listener.
     */
    private void initViews() {
        mTicketView = findViewById(IdRes4.ticketView);
        mTvNone = findViewById(IdRes4.tvNone);


        mTvMsg = findViewById(IdRes4.tvMsg);
        mTvMoney = findViewById(IdRes4.tvMoney);
        mTvCurrency = findViewById(IdRes4.tvCurrency);
        mTvLucky = findViewById(IdRes4.tvLucky);
        mTvLucky.setOnClickListener(this);

        mTvArea = findViewById(IdRes4.tvArea);
        mTvServer = findViewById(IdRes4.tvServer);
        mTvName = findViewById(IdRes4.tvName);
        mTvLevel = findViewById(IdRes4.tvLevel);
        mTvJob = findViewById(IdRes4.tvJob);

        mIvAvatar = findViewById(IdRes4.ivAvatar);
        mIvAvatar.setOnClickListener(this);
        mIvPing = findViewById(IdRes4.ivPing);

        findViewById(IdRes4.btnClose).setOnClickListener(this);

        PkgFlyLayout layout = findViewById(IdRes4.flyLayout);
        // The fly layout is given this dialog before the controller that drives it is created.
        layout.setDialog(this);
        mPkgFlyController = new PkgFlyController(getContext(), layout);

        RelativeLayout animLayout = findViewById(IdRes4.animLayout);

        // Three scale steps played one after another make a bounce: 0.4 to 1.01 over 160 ms, down
        // to 0.98 over 130 ms, then to 1 over 140 ms, 430 ms in total, with a decelerate
        // interpolator set on the whole set.
        AnimatorSet animator = new AnimatorSet();
        animator.playSequentially(
                ObjectAnimator.ofPropertyValuesHolder(animLayout,
                        PropertyValuesHolder.ofFloat("scaleX", 0.4f, 1.01f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.4f, 1.01f)
                ).setDuration(160),
                ObjectAnimator.ofPropertyValuesHolder(animLayout,
                        PropertyValuesHolder.ofFloat("scaleX", 1.01f, 0.98f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.01f, 0.98f)
                ).setDuration(130),
                ObjectAnimator.ofPropertyValuesHolder(animLayout,
                        PropertyValuesHolder.ofFloat("scaleX", 0.98f, 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.98f, 1f)
                ).setDuration(140)
        );
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; clicks from any other view do nothing.
        int id = v.getId();
        if (id == IdRes4.btnClose) {
            dismiss();
        } else if (id == IdRes4.tvLucky) {
            // The game compared defaults to the current game; when GameManager.isNZIP() is true
            // and the message game id is not 1008, the current sub game is used instead.
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (GameManager.isNZIP() && mMsgGameId != 1008) {
                gameItem = AccountMgr.getInstance().getCurrentSubGame();
            }
            if (gameItem == null) {
                return;
            }
            // A packet from another game gets an alert asking the user to switch games, and this
            // dialog closes without opening details.
            if (gameItem.f_gameId != mMsgGameId) {
                new AlertDialog.Builder(mContext)
                        .setMessage("该红包不是当前游戏红包，请切换到对应的游戏查看红包详情")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                dismiss();
                return;
            }

            // The detail screen receives the receiver type, money id and sender role id from the
            // payload.
            Intent intent = new Intent(mContext, PkgReceiveDetailActivity.class);
            intent.putExtra("PKG_TYPE", mData.optInt("receiverType"));
            intent.putExtra("PKG_MONEY_ID", mData.optString("moneyId"));
            intent.putExtra("PKG_SEND_ROLE_ID", MiscUtils.getLong(mData, "roleId"));
            // From a ChatActivity the detail screen is started for a result with request code 3000
            // so that activity gets the result back; other contexts start it plainly.
            if (mContext instanceof ChatActivity) {
                ((ChatActivity) mContext).startActivityForResult(intent, 3000);
            } else {
                mContext.startActivity(intent);
            }

            // Reports the tap with the game id selected in user config and the sender role id,
            // then closes the dialog.
            ChatEventReporter.reportRoleEvent21816(UserConfigManager.getInstance().getInt("key_current_selected_game_id"), MiscUtils.getLong(mData, "roleId"));

            dismiss();
        } else if (id == IdRes4.ivAvatar) {
            //点击头像
            if (mData == null) {
                return;
            }

            // Unlike the lucky-text path, this one always compares with the current game, never
            // the sub game, and returns without dismissing when there is no current game or the
            // ids differ.
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem == null) {
                return;
            }

            if (gameItem.f_gameId != mMsgGameId) {
                //说明不是这个current的游戏，跳过
                return;
            }

            long roleId = MiscUtils.getLong(mData, "roleId");

            // The header item is built from the payload's user id, role id, vest and jump type and
            // handed to ComAvatarViewGroup.jumpToItem.
            CommonHeaderItem item = CommonHeaderFactory.createBasic(
                    MiscUtils.getLong(mData, "userId"),
                    roleId,
                    mData.optInt("vest"),
                    mData.optInt("jumpType")
            );

            ComAvatarViewGroup.jumpToItem(mContext, item);
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the content view first so findViewById works, views before data, and the
        // exposure report last with the selected game id and sender role id.
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.dialogPkgOpen);
        initViews();
        initDatas();

        ChatEventReporter.reportRoleEvent21815(UserConfigManager.getInstance().getInt("key_current_selected_game_id"), MiscUtils.getLong(mData, "roleId"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the fly controller on every stop, whether or not state 2 started it.
        mPkgFlyController.stop();
    }
}
