/*
 * Shows a battle report message as a card with up to four players, the result and the end time.
 * initViews binds the annotated fields through ButterKnife. refreshExtInfo fills those fields from
 * the message's link JSON each time the view is bound. clickListener2 reads the message back from
 * the content view's tag. A tap passes the JSON's "event" object to ButtonRegistry or, when there
 * is none, sends a roleId and openid payload to the module bridge along with the detail URL.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ButtonRegistry;
import bili.DateUtil;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.MiscUtils;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.ServiceLocator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.MsgInfo;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleReportItemView extends ChatItemView {
    /**
     * BattleReportItemView_ViewBinding assigns these five from separate IDs: avatar0 to avatar3,
     * and avatar.
     */
    @BindView(IdRes4.avatar)
    ImageView mIvAvatar0, mIvAvatar1, mIvAvatar2, mIvAvatar3, mIvAvatar;

    @BindView(IdRes4.resultBg)
    ImageView mIvResultBg;

    @BindView(IdRes4.name0)
    TextView mTvName0;
    @BindView(IdRes4.name1)
    TextView mTvName1;
    @BindView(IdRes4.name2)
    TextView mTvName2;
    @BindView(IdRes4.name3)
    TextView mTvName3;
    @BindView(IdRes4.score0)
    TextView mTvScore0;
    @BindView(IdRes4.score1)
    TextView mTvScore1;
    @BindView(IdRes4.score2)
    TextView mTvScore2;
    @BindView(IdRes4.score3)
    TextView mTvScore3;
    @BindView(IdRes4.result)
    TextView mTvResult;
    @BindView(IdRes4.time)
    TextView mTvTime;
    @BindView(IdRes4.unit0)
    TextView mTvUnit0;
    @BindView(IdRes4.unit1)
    TextView mTvUnit1;
    @BindView(IdRes4.unit2)
    TextView mTvUnit2;
    @BindView(IdRes4.unit3)
    TextView mTvUnit3;

    @BindView(IdRes4.content)
    View mContent;


    /**
     * Constructor context, passed to ButtonRegistry when a tap carries an event.
     */
    private Context context3;
    /**
     * Image options with only the second corner radius set to 10dp, used for the result
     * background.
     */
    private ImageLoadOptions imageOptions = new ImageLoadOptions().setCornerRadii(0.0F, DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 10.0F), 0.0F, 0.0F);

    public BattleReportItemView(Context context) {
        super(context);
        this.context3 = context;
    }


    @Override
    protected int getLayoutId() {
        return ResourceIds4.battleReportItem;
    }

    @Override
    protected void initViews() {
        // Every field used by refreshExtInfo is assigned here. mIvAvatar gets a fixed image once,
        // because refreshExtInfo never changes it.
        ButterKnife.bind(this);
        mIvAvatar.setImageResource(ResIds3.battleReportAvatar);
    }

    @Override
    protected void refreshExtInfo() {
        // With no chat item or message it returns early and leaves every view as it was last
        // bound.
        super.refreshExtInfo();
        if (chatItem == null) {
            return;
        }
        MsgInfo msg = chatItem.msgInfo;
        if (msg == null) {
            return;
        }
        // The tag holds the message, so the click listener reads it from the view instead of from
        // chatItem.
        mContent.setTag(msg);
        mContent.setOnLongClickListener(longClickListener);
        mContent.setOnClickListener(clickListener2);
        JSONObject linkJson = MsgFilter.getLinkJson(msg);
        if (linkJson != null) {
            // optJSONArray gives null when roleList is missing or is not an array, and then the
            // player slots are left untouched.
            JSONArray roleList = linkJson.optJSONArray("roleList");
            if (roleList != null) {
                // Entries map to slots by index, and only indexes 0 to 3 have slots, so any later
                // entry is ignored. An entry with isMvp 1 shows its desc with the unit label
                // hidden. Any other value, including a missing one, shows kda with the unit label
                // visible.
                for (int i = 0; i < roleList.length(); i++) {
                    JSONObject item = roleList.optJSONObject(i);
                    switch (i) {
                        case 0:
                            if (item.optInt("isMvp") == 1) {
                                mTvScore0.setText(item.optString("desc"));
                                mTvUnit0.setVisibility(View.GONE);
                            } else {
                                mTvScore0.setText(item.optString("kda"));
                                mTvUnit0.setVisibility(View.VISIBLE);
                            }
                            mTvName0.setText(item.optString("roleName"));
                            ImageViewLoader.loadInto(item.optString("roleIcon"), mIvAvatar0);
                            break;
                        case 1:
                            if (item.optInt("isMvp") == 1) {
                                mTvScore1.setText(item.optString("desc"));
                                mTvUnit1.setVisibility(View.GONE);
                            } else {
                                mTvScore1.setText(item.optString("kda"));
                                mTvUnit1.setVisibility(View.VISIBLE);
                            }
                            mTvName1.setText(item.optString("roleName"));
                            ImageViewLoader.loadInto(item.optString("roleIcon"), mIvAvatar1);
                            break;
                        case 2:
                            if (item.optInt("isMvp") == 1) {
                                mTvScore2.setText(item.optString("desc"));
                                mTvUnit2.setVisibility(View.GONE);
                            } else {
                                mTvScore2.setText(item.optString("kda"));
                                mTvUnit2.setVisibility(View.VISIBLE);
                            }
                            mTvName2.setText(item.optString("roleName"));
                            ImageViewLoader.loadInto(item.optString("roleIcon"), mIvAvatar2);
                            break;
                        case 3:
                            if (item.optInt("isMvp") == 1) {
                                mTvScore3.setText(item.optString("desc"));
                                mTvUnit3.setVisibility(View.GONE);
                            } else {
                                mTvScore3.setText(item.optString("kda"));
                                mTvUnit3.setVisibility(View.VISIBLE);
                            }
                            mTvName3.setText(item.optString("roleName"));
                            ImageViewLoader.loadInto(item.optString("roleIcon"), mIvAvatar3);
                            break;
                        default:
                            break;
                    }
                }
                // Shows exactly the first length slots and hides the rest; with 0 entries or more
                // than 4 the slot visibility stays as it was.
                int length = roleList.length();
                switch (length) {
                    case 1:
                        findViewById(IdRes4.roleSlot0).setVisibility(View.VISIBLE);
                        findViewById(IdRes4.roleSlot1).setVisibility(View.GONE);
                        findViewById(IdRes4.roleSlot2).setVisibility(View.GONE);
                        findViewById(IdRes4.roleSlot3).setVisibility(View.GONE);
                        break;
                    case 2:
                        findViewById(IdRes4.roleSlot0).setVisibility(View.VISIBLE);
                        findViewById(IdRes4.roleSlot1).setVisibility(View.VISIBLE);
                        findViewById(IdRes4.roleSlot2).setVisibility(View.GONE);
                        findViewById(IdRes4.roleSlot3).setVisibility(View.GONE);
                        break;
                    case 3:
                        findViewById(IdRes4.roleSlot0).setVisibility(View.VISIBLE);
                        findViewById(IdRes4.roleSlot1).setVisibility(View.VISIBLE);
                        findViewById(IdRes4.roleSlot2).setVisibility(View.VISIBLE);
                        findViewById(IdRes4.roleSlot3).setVisibility(View.GONE);
                        break;
                    case 4:
                        findViewById(IdRes4.roleSlot0).setVisibility(View.VISIBLE);
                        findViewById(IdRes4.roleSlot1).setVisibility(View.VISIBLE);
                        findViewById(IdRes4.roleSlot2).setVisibility(View.VISIBLE);
                        findViewById(IdRes4.roleSlot3).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            // A result other than 1, 2 or 3 leaves the text and the background as they were. A
            // draw uses the win background image.
            int result = linkJson.optInt("result"); //1: win 2: fail 3: draw
            if (result == 1) {
                mTvResult.setText("胜利");
                ImageViewLoader.loadWithOptions("drawable://" + ResIds3.resultWinBg, mIvResultBg, imageOptions);
            } else if (result == 2) {
                mTvResult.setText("失败");
                ImageViewLoader.loadWithOptions("drawable://" + ResIds3.resultLoseBg, mIvResultBg, imageOptions);
            } else if (result == 3) {
                mTvResult.setText("平局");
                ImageViewLoader.loadWithOptions("drawable://" + ResIds3.resultWinBg, mIvResultBg, imageOptions);
            }
            // endTime is taken as seconds and multiplied by 1000 to get milliseconds, then
            // formatted as month-day hour:minute.
            long endTime = MiscUtils.getLong(linkJson, "endTime");
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
            String dateStamp = DateUtil.format(endTime * 1000, formatter);
            mTvTime.setText(dateStamp);
        }
    }

    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps on views whose tag is not a MsgInfo.
            Object object = v.getTag();
            if (object != null && object instanceof MsgInfo) {
                MsgInfo msgInfo = (MsgInfo) object;
                JSONObject linkJson = MsgFilter.getLinkJson(msgInfo);
                if (linkJson != null) {
                    // An "event" key takes precedence, even when the same JSON also has a
                    // detailUrl.
                    if (linkJson.has("event")) {
                        ButtonRegistry.handleEvent(context3, linkJson.optJSONObject("event"));
                    } else {
                        String detailUrl = linkJson.optString("detailUrl");
                        // With no event and no detail URL the tap does nothing. Otherwise the
                        // payload has the form {"data":{"roleId":...,"openid":...}}, with roleId
                        // from the sender and openid from the link JSON, and it is sent with the
                        // current game id.
                        if (!TextUtils.isEmpty(detailUrl)) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                JSONObject data = new JSONObject();
                                data.put("roleId", msgInfo.f_fromRoleId);
                                data.put("openid", linkJson.optString("openid"));
                                jsonObject.put("data", data);
                                ServiceLocator.getModuleBridge().handleCallback(AccountMgr.getInstance().getCurrentGameId(), jsonObject, detailUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };
}
