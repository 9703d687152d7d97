package com.tencent.gamehelper.ui.distance;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.ConfigHolder;
import bili.DistanceScene;
import bili.HomePageRouter;
import bili.ViewFinder;
import bili.DensityUtil;
import bili.AppContext;
import bili.MsgFilter;
import bili.ResLayout;
import bili.NetEndListener;
import bili.NumberUtil;
import bili.LocationHelper;
import bili.EmojiLink;
import bili.MmkvPrefs;
import bili.NetSceneQueue;
import bili.ResId;
import bili.ImageLoader;
import bili.ImageLoader3;
import bili.MsgParser;
import bili.ResIds3;

import com.tencent.bible.app.LifecycleActivity;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.base.ui.GameHelperBaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDistanceActivity extends BaseActivity {
    private View.OnClickListener resendListener = new View.OnClickListener() {
        public void onClick(View view) {
            // lastDistanceTime is a message creation time in seconds, compared with the clock in
            // seconds. 300 s is five minutes. When no last message was found, it stays 0 and
            // resend is always allowed.
            if ((System.currentTimeMillis() / 1000) - ChatDistanceActivity.this.lastDistanceTime < 300) {
                TGTToast.showToast("重发间隔频率不足5分钟，请稍后再试");
                return;
            }
            // The originating activity's hash goes along so that activity can tell the resend
            // broadcast is meant for it. This screen then closes.
            Intent intent = new Intent("RESEND_DISTANCE_ACTION");
            intent.putExtra("KEY_ACTIVITY_HASH", ChatDistanceActivity.this.activityHash);
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(intent);
            ChatDistanceActivity.this.finish();
        }
    };
    private long roleId;
    private int activityHash;
    private double longitude;
    private double latitude;
    private long lastDistanceTime;
    private long serverTime;
    private AppContact selfContact;
    private String userId;
    private String key;
    private View loadingView;
    private View singleView;
    private TextView singleSelfName;
    private ImageView singleSelfAvatar;
    private TextView singleDistance;
    private TextView singleOtherName;
    private ImageView singleOtherAvatar;
    private View pairView;
    private TextView pairSelfName;
    private ImageView pairSelfAvatar;
    private TextView pairDistance;
    private TextView pairOtherName;
    private ImageView pairOtherAvatar;
    private View sexFilterButton;
    private View sortButton;
    private ListView listView;
    private TextView countText;
    private TextView sexFilterText;
    private TextView sortText;
    private List<AppContact> contacts;
    private DistanceAdapter adapter;
    /**
     * 2 means no sex filter and 1 means newest first. These are the defaults applyFilters uses
     * when the pair layout first shows.
     */
    private int sexFilter = 2;
    private int sortOrder = 1;
    /**
     * Only views tagged with an AppContact under contact_tag open a profile. Avatars are tagged
     * when the layouts and list rows are bound.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Object tag = view.getTag(ResId.contact_tag);
            if (tag instanceof AppContact) {
                ChatDistanceActivity.this.openUserProfile(view, (AppContact)tag);
            }
        }
    };

    public interface LocationConsentCallback {
        void onCancel();
        void onConfirm();
    }

    public static void startFromMessage(final BaseActivity activity, final MsgInfo message, final Object source) {
        if (activity == null) {
            return;
        }
        activity.showProgress("正在获取您的地理位置...");
        new LocationHelper(activity).requestLocation(new LocationHelper.Callback() {
            @Override
            public void onLocated(double d, double d2) {
                if (!activity.isDestroyed_()) {
                    activity.hideProgress();
                }
                EmojiLink emojiLink = MsgFilter.parseEmojiLink(message);
                String str = "";
                if (emojiLink != null) {
                    try {
                        str = new JSONObject(emojiLink.value).getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Without a key in the emoji link, nothing is started and the user sees no
                // message. The progress has already been hidden.
                if (!TextUtils.isEmpty(str)) {
                    String str2 = AccountMgr.getInstance().getPlatformAccountInfo().userId;
                    Intent intent = new Intent(activity, ChatDistanceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_USERID", str2);
                    intent.putExtra("KEY_KEY", str);
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    intent.putExtra("KEY_ROLEID", currentRole != null ? currentRole.f_roleId : 0L);
                    intent.putExtra("KEY_LONGITUDE", d2);
                    intent.putExtra("KEY_LATITUDE", d);
                    intent.putExtra("KEY_ACTIVITY_HASH", activity.hashCode());
                    // source is either a RoleFriendShip or a four-element array of AppContact,
                    // Role, AppContact and Contact. A wrong shape or a short array throws into the
                    // empty catch. Then no last-message time is sent, and resend is not throttled.
                    Object obj = source;
                    if (obj != null && (obj instanceof RoleFriendShip)) {
                        MsgInfo findLastUnreadMessage = MsgParser.findLastUnreadMessage((RoleFriendShip) obj);
                        if (findLastUnreadMessage != null) {
                            intent.putExtra("KEY_LAST_DISTANCE_MSG", findLastUnreadMessage.f_createTime);
                        }
                    } else if (obj != null && (obj instanceof Object[])) {
                        Object[] objArr = (Object[]) obj;
                        try {
                            MsgInfo findLastUnreadMessageBetween = MsgParser.findLastUnreadMessageBetween((AppContact) objArr[0], (Role) objArr[1], (AppContact) objArr[2], (Contact) objArr[3]);
                            if (findLastUnreadMessageBetween != null) {
                                intent.putExtra("KEY_LAST_DISTANCE_MSG", findLastUnreadMessageBetween.f_createTime);
                            }
                        } catch (Exception unused) {
                        }
                    }
                    LifecycleActivity lifecycleActivity = activity;
                    if (lifecycleActivity instanceof BaseActivity) {
                        lifecycleActivity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailed() {
                GameHelperBaseActivity baseActivity = activity;
                if (baseActivity != null) {
                    baseActivity.hideProgress();
                }
                TGTToast.showToast("获取地理位置失败，请稍后重试");
            }
        });
    }

    /**
     * The dialog shows only when the last confirmation is older than 259200000 ms. Otherwise
     * onConfirm runs at once.
     */
    public static void showLocationConsent(final BaseActivity baseActivity, final LocationConsentCallback locationConsentCallback) {
        // Ask again when the last confirmation is older than three days
        if (System.currentTimeMillis() - MmkvPrefs.getDefault().getLong2("CLICK_DISTANCE_TIME") > 259200000) {
            final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
            customDialogFragment.setTitle("提示");
            customDialogFragment.setContent("查看距离功能将获取你的定位信息，你的位置信息会保留一段时间。");
            customDialogFragment.setConfirmListener(new View.OnClickListener() {
                public void onClick(View view) {
                    customDialogFragment.dismiss();
                    locationConsentCallback.onConfirm();
                    // The timestamp is saved only on confirm. Cancelling leaves it unchanged, so
                    // the dialog shows again next time.
                    MmkvPrefs.getDefault().putLongCommit("CLICK_DISTANCE_TIME", System.currentTimeMillis());
                }
            });
            customDialogFragment.setCancelListener(new View.OnClickListener() {
                public void onClick(View view) {
                    customDialogFragment.dismiss();
                    locationConsentCallback.onCancel();
                }
            });
            customDialogFragment.show(baseActivity.getSupportFragmentManager(), "nearby_permission_dialog");
            return;
        }
        locationConsentCallback.onConfirm();
    }

    private void openUserProfile(View view, AppContact appContact) {
        HomePageRouter.startHomePage(view.getContext(), appContact.f_userId);
    }

    /**
     * This rebuilds the visible list from contacts, the pair list without the partner, every time
     * a filter or sort changes. contacts itself is never reordered.
     */
    private void applyFilters() {
        ArrayList arrayList = new ArrayList();
        // Index 0 keeps f_sex 1 and index 1 keeps f_sex 2, matching the popup's male and female
        // options. Index 2 keeps everyone, including unknown sex.
        if (this.sexFilter == 0) {
            for (AppContact appContact : this.contacts) {
                if (appContact.f_sex == 1) {
                    arrayList.add(appContact);
                }
            }
            this.sexFilterText.setText("只看男生");
        } else if (this.sexFilter == 1) {
            for (AppContact appContact : this.contacts) {
                if (appContact.f_sex == 2) {
                    arrayList.add(appContact);
                }
            }
            this.sexFilterText.setText("只看女生");
        } else if (this.sexFilter == 2) {
            arrayList.addAll(this.contacts);
            this.sexFilterText.setText("性别不限");
        }
        // Sort 0 is nearest distance first. Sort 1 is newest time first, by f_id descending. Any
        // other index leaves the filtered order as it is.
        if (this.sortOrder == 0) {
            Collections.sort(arrayList, new Comparator<AppContact>() {
                @Override
                public int compare(AppContact appContact, AppContact appContact2) {
                    if (appContact.f_totalNum == appContact2.f_totalNum) {
                        return 0;
                    }
                    return appContact.f_totalNum < appContact2.f_totalNum ? -1 : 1;
                }
            });
            this.sortText.setText("最近距离排序");
        } else if (this.sortOrder == 1) {
            Collections.sort(arrayList, new Comparator<AppContact>() {

                public int compare(AppContact appContact, AppContact appContact2) {
                    if (appContact.f_id == appContact2.f_id) {
                        return 0;
                    }
                    return appContact.f_id < appContact2.f_id ? 1 : -1;
                }
            });
            this.sortText.setText("最近时间排序");
        }
        this.adapter.setItems(arrayList);
    }

    /**
     * timeStamp and serverTime are in seconds. Values round to the nearest unit. For example, 90 s
     * gives 1.5 + 0.5, shown as "2分钟前". 5400 s gives "2小时前". 129600 s gives "2天前". A future
     * timestamp gives a negative delta and shows "刚刚".
     */
    private String formatTimeAgo(long timeStamp) {
        String result = "";
        long deltaTime = this.serverTime - timeStamp;
        if (deltaTime < 60) {
            result = "刚刚";
        } else if (deltaTime >= 60 && deltaTime < 3600) {
            result = ((int)((double)deltaTime / 60.0 + 0.5)) + "分钟前";
        } else if (deltaTime >= 3600 && deltaTime < 86400) {
            result = ((int)((double)deltaTime / 3600.0 + 0.5)) + "小时前";
        } else {
            result = ((int)((double)deltaTime / 3600.0 / 24.0 + 0.5)) + "天前";
        }
        return result;
    }

    private void requestNearby() {
        this.selfContact = AppContactManager.getInstance().getMySelfContact();
        Intent getIntent = getIntent();
        this.userId = getIntent.getStringExtra("KEY_USERID");
        this.key = getIntent.getStringExtra("KEY_KEY");
        this.roleId = getIntent.getLongExtra("KEY_ROLEID", 0L);
        this.longitude = getIntent.getDoubleExtra("KEY_LONGITUDE", 0.0d);
        this.latitude = getIntent.getDoubleExtra("KEY_LATITUDE", 0.0d);
        this.activityHash = getIntent.getIntExtra("KEY_ACTIVITY_HASH", 0);
        this.lastDistanceTime = getIntent.getLongExtra("KEY_LAST_DISTANCE_MSG", 0L);
        // Both result layouts are hidden and the resend button made invisible until the response
        // picks a layout.
        this.loadingView.setVisibility(View.VISIBLE);
        this.singleView.setVisibility(View.GONE);
        this.pairView.setVisibility(View.GONE);
        this.getFunctionView().setVisibility(View.INVISIBLE);
        LegacyNetScene legacyNetScene = new DistanceScene(this.userId, this.key, this.roleId, this.longitude, this.latitude);
        legacyNetScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int i, int i2, String str, final JSONObject jSONObject, Object obj) {
                // Success needs both result codes at 0 and a "data" object. Only then is the
                // response handled on the UI thread. Any failure shows the server message, or a
                // generic one when it is empty, and closes the screen.
                if (i == 0 && i2 == 0 && jSONObject != null && jSONObject.optJSONObject("data") != null) {
                    ChatDistanceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ChatDistanceActivity.this.handleNearbyResponse(jSONObject);
                        }
                    });
                    return;
                }
                TGTToast.showToast(TextUtils.isEmpty(str) ? "获取数据失败，请稍后重试" : "" + str);
                ChatDistanceActivity.this.finish();
            }
        });
        NetSceneQueue.getInstance().sendInBackground(legacyNetScene);
    }

    private void handleNearbyResponse(JSONObject jSONObject) {
        JSONObject optJSONObject = jSONObject.optJSONObject("data");
        long sendUserId = NumberUtil.getLong(optJSONObject, "sendUserId");
        // Only the user who sent the distance request gets the resend button. The button stays
        // hidden until this response arrives.
        if (sendUserId == this.selfContact.f_userId) {
            this.getFunctionView().setVisibility(View.VISIBLE);
        } else {
            this.getFunctionView().setVisibility(View.INVISIBLE);
        }
        JSONArray jSONArray = optJSONObject.optJSONArray("list");
        // serverTime is in seconds. It falls back to the device clock when the response has no
        // time or a non-positive one, so relative times still have a base.
        long j2 = NumberUtil.getLong(optJSONObject, "time");
        this.serverTime = j2;
        if (j2 <= 0) {
            this.serverTime = System.currentTimeMillis() / 1000;
        }
        ArrayList arrayList = new ArrayList();
        AppContact appContact = null;
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject optJSONObject2 = jSONArray.optJSONObject(i);
            if (optJSONObject2 != null) {
                AppContact appContact2 = new AppContact();
                appContact2.f_userId = NumberUtil.getLong(optJSONObject2, "userId");
                appContact2.f_nickname = optJSONObject2.optString("nickname");
                appContact2.f_sex = optJSONObject2.optInt("sex");
                appContact2.f_avatar = optJSONObject2.optString("avatar");
                // f_id carries the entry's time in seconds, which formatTimeAgo and the time sort
                // read. f_totalNum carries the numeric distance used for sorting. f_dist is the
                // display string.
                appContact2.f_id = NumberUtil.getLong(optJSONObject2, "time");
                appContact2.f_dist = optJSONObject2.optString("distStr");
                appContact2.f_totalNum = NumberUtil.getLong(optJSONObject2, "dist");
                // The current user's own entry is kept out of the list and held aside, so only
                // other people are shown or counted.
                if (appContact2.f_userId != this.selfContact.f_userId) {
                    arrayList.add(appContact2);
                } else {
                    appContact = appContact2;
                }
            }
        }
        // The sender's entry takes over the time and distance reported for the current user
        if (appContact != null) {
            for (AppContact appContact3 : (List<AppContact>) arrayList) {
                if (appContact3.f_userId == sendUserId) {
                    appContact3.f_id = appContact.f_id;
                    appContact3.f_dist = appContact.f_dist;
                    appContact3.f_totalNum = appContact.f_totalNum;
                }
            }
        }
        AppContact appContact4 = null;
        // Nearest first. The pair branches below rely on index 0 being the nearest entry.
        Collections.sort(arrayList, new Comparator<AppContact>() {
            @Override
            public int compare(AppContact appContact, AppContact appContact2) {
                if (appContact.f_totalNum == appContact2.f_totalNum) {
                    return 0;
                }
                return appContact.f_totalNum < appContact2.f_totalNum ? -1 : 1;
            }
        });
        // An empty list means only the current user answered, so the single layout pairs the user
        // with their own contact at a distance of "0米".
        if (arrayList.size() <= 0) {
            this.selfContact.f_dist = "0米";
            showSingleLayout(this.selfContact);
            return;
        } else if (arrayList.size() == 1) {
            // At least two other entries remain here. If the current user sent the request, the
            // nearest other entry becomes the partner. Otherwise the sender is the partner. The
            // rest are listed newest first.
            showSingleLayout((AppContact) arrayList.get(0));
            return;
        } else if (arrayList.size() > 1) {
            if (this.selfContact.f_userId == sendUserId) {
                AppContact appContact5 = (AppContact) arrayList.get(0);
                arrayList.remove(0);
                Collections.sort(arrayList, new Comparator<AppContact>() {

                    public int compare(AppContact appContact, AppContact appContact2) {
                        if (appContact.f_id == appContact2.f_id) {
                            return 0;
                        }
                        return appContact.f_id < appContact2.f_id ? 1 : -1;
                    }
                });
                showPairLayout(appContact5, arrayList);
                return;
            }
            // When several entries share the sender's id, the last one found wins. If the sender
            // is not in the list, the nearest entry, index 0 after the distance sort, stands in
            // for it.
            int i2 = -1;
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                AppContact appContact6 = (AppContact) arrayList.get(i3);
                if (appContact6.f_userId == sendUserId) {
                    appContact4 = appContact6;
                    i2 = i3;
                }
            }
            if (appContact4 == null) {
                appContact4 = (AppContact) arrayList.get(0);
                i2 = 0;
            }
            arrayList.remove(i2);
            Collections.sort(arrayList, new Comparator<AppContact>() {

                public int compare(AppContact appContact, AppContact appContact2) {
                    if (appContact.f_id == appContact2.f_id) {
                        return 0;
                    }
                    return appContact.f_id < appContact2.f_id ? 1 : -1;
                }
            });
            showPairLayout(appContact4, arrayList);
        }
    }

    private void showPairLayout(AppContact appContact, List<AppContact> list) {
        // contacts must be set before applyFilters, which filters and sorts from it.
        this.contacts = list;
        this.loadingView.setVisibility(View.GONE);
        this.singleView.setVisibility(View.GONE);
        this.pairView.setVisibility(View.VISIBLE);
        this.pairSelfName.setText(this.selfContact.f_nickname);
        ImageLoader3.loadWithOptions(this.selfContact.f_avatar + "", this.pairSelfAvatar, ConfigHolder.primaryConfig);
        this.pairOtherName.setText(appContact.f_nickname);
        ImageLoader3.loadWithOptions(appContact.f_avatar + "", this.pairOtherAvatar, ConfigHolder.primaryConfig);
        this.pairDistance.setText(appContact.f_dist);
        this.pairSelfAvatar.setTag(ResId.contact_tag, this.selfContact);
        this.pairSelfAvatar.setOnClickListener(this.avatarClickListener);
        this.pairOtherAvatar.setTag(ResId.contact_tag, appContact);
        this.pairOtherAvatar.setOnClickListener(this.avatarClickListener);
        this.sexFilterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new SexFilterPopup(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        ChatDistanceActivity.this.sexFilter = i;
                        ChatDistanceActivity.this.applyFilters();
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }).showAt(view, ChatDistanceActivity.this.sexFilter);
                ((ImageView) ChatDistanceActivity.this.findViewById(ResId.sex_filter_arrow)).setImageResource(ResIds3.arrow_expanded);
            }
        });
        this.sortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new SortPopup(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        ChatDistanceActivity.this.sortOrder = i;
                        ChatDistanceActivity.this.applyFilters();
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }).showAt(view, ChatDistanceActivity.this.sortOrder);
                ((ImageView) ChatDistanceActivity.this.findViewById(ResId.sort_arrow)).setImageResource(ResIds3.arrow_expanded);
            }
        });
        this.adapter = new DistanceAdapter();
        this.listView.setAdapter(this.adapter);
        this.adapter.setItems(list);
        // The count includes the partner, who is not in the list.
        this.countText.setText((list.size() + 1) + "");
        // This replaces the unfiltered items set just above with the list under the current filter
        // and sort.
        applyFilters();
        ImageView imageView = (ImageView) findViewById(ResId.pair_self_sex);
        ImageView imageView2 = (ImageView) findViewById(ResId.pair_other_sex);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
        // Sex 1 and 2 get their own badge and offset. Any other value uses the unknown badge. The
        // negative top margins, in dp, pull each badge up by an amount that differs per icon and
        // per layout.
        if (this.selfContact.f_sex == 1) {
            imageView.setImageResource(ResIds3.self_sex_male);
            layoutParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -10.0f);
            imageView.setLayoutParams(layoutParams);
        } else if (this.selfContact.f_sex == 2) {
            imageView.setImageResource(ResIds3.self_sex_female);
            layoutParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -6.0f);
            imageView.setLayoutParams(layoutParams);
        } else {
            imageView.setImageResource(ResIds3.self_sex_unknown);
            layoutParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -13.0f);
            imageView.setLayoutParams(layoutParams);
        }
        if (appContact.f_sex == 1) {
            imageView2.setImageResource(ResIds3.other_sex_male);
            layoutParams2.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -10.0f);
            imageView2.setLayoutParams(layoutParams2);
        } else if (appContact.f_sex == 2) {
            imageView2.setImageResource(ResIds3.other_sex_female);
            layoutParams2.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -6.0f);
            imageView2.setLayoutParams(layoutParams2);
        } else {
            imageView2.setImageResource(ResIds3.other_sex_unknown);
            layoutParams2.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -13.0f);
            imageView2.setLayoutParams(layoutParams2);
        }
    }

    /**
     * appContact may be the current user's own contact when nobody else answered. Then both sides
     * show the same person.
     */
    private void showSingleLayout(AppContact appContact) {
        this.loadingView.setVisibility(View.GONE);
        this.singleView.setVisibility(View.VISIBLE);
        this.pairView.setVisibility(View.GONE);
        this.singleSelfName.setText(this.selfContact.f_nickname);
        ImageLoader3.loadWithOptions(this.selfContact.f_avatar + "", this.singleSelfAvatar, ConfigHolder.primaryConfig);
        this.singleOtherName.setText(appContact.f_nickname);
        ImageLoader3.loadWithOptions(appContact.f_avatar + "", this.singleOtherAvatar, ConfigHolder.primaryConfig);
        this.singleDistance.setText(appContact.f_dist);
        this.singleSelfAvatar.setTag(ResId.contact_tag, this.selfContact);
        this.singleSelfAvatar.setOnClickListener(this.avatarClickListener);
        this.singleOtherAvatar.setTag(ResId.contact_tag, appContact);
        this.singleOtherAvatar.setOnClickListener(this.avatarClickListener);
        ImageView imageView = (ImageView) findViewById(ResId.single_self_sex);
        ImageView imageView2 = (ImageView) findViewById(ResId.single_other_sex);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
        // These offsets differ from the pair layout's offsets for the same icons.
        if (this.selfContact.f_sex == 1) {
            imageView.setImageResource(ResIds3.self_sex_male);
            layoutParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -16.0f);
            imageView.setLayoutParams(layoutParams);
        } else if (this.selfContact.f_sex == 2) {
            imageView.setImageResource(ResIds3.self_sex_female);
            layoutParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -13.0f);
            imageView.setLayoutParams(layoutParams);
        } else {
            imageView.setImageResource(ResIds3.self_sex_unknown);
            layoutParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -18.0f);
            imageView.setLayoutParams(layoutParams);
        }
        if (appContact.f_sex == 1) {
            imageView2.setImageResource(ResIds3.other_sex_male);
            layoutParams2.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -16.0f);
            imageView2.setLayoutParams(layoutParams2);
        } else if (appContact.f_sex == 2) {
            imageView2.setImageResource(ResIds3.other_sex_female);
            layoutParams2.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -13.0f);
            imageView2.setLayoutParams(layoutParams2);
        } else {
            imageView2.setImageResource(ResIds3.other_sex_unknown);
            layoutParams2.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -18.0f);
            imageView2.setLayoutParams(layoutParams2);
        }
    }

    private void initViews() {
        TextView functionView = getFunctionView();
        functionView.setText("重发");
        functionView.setOnClickListener(this.resendListener);
        setTitle("看看我们的距离");
        this.loadingView = findViewById(ResId.loading_layout);
        this.singleView = findViewById(ResId.single_layout);
        this.singleSelfName = (TextView) findViewById(ResId.single_self_name);
        this.singleSelfAvatar = (ImageView) findViewById(ResId.single_self_avatar);
        this.singleDistance = (TextView) findViewById(ResId.single_distance);
        this.singleOtherName = (TextView) findViewById(ResId.single_other_name);
        this.singleOtherAvatar = (ImageView) findViewById(ResId.single_other_avatar);
        this.pairView = findViewById(ResId.pair_layout);
        this.pairSelfName = (TextView) findViewById(ResId.pair_self_name);
        this.pairSelfAvatar = (ImageView) findViewById(ResId.pair_self_avatar);
        this.pairDistance = (TextView) findViewById(ResId.pair_distance);
        this.pairOtherName = (TextView) findViewById(ResId.pair_other_name);
        this.pairOtherAvatar = (ImageView) findViewById(ResId.pair_other_avatar);
        this.sexFilterButton = findViewById(ResId.sex_filter_button);
        this.sortButton = findViewById(ResId.sort_button);
        this.listView = (ListView) findViewById(ResId.distance_list);
        this.listView.setEmptyView(findViewById(ResId.empty_view));
        this.countText = (TextView) findViewById(ResId.member_count);
        this.sexFilterText = (TextView) findViewById(ResId.sex_filter_text);
        this.sortText = (TextView) findViewById(ResId.sort_text);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResLayout.activity_chat_distance);
        initViews();
        requestNearby();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rows are bound straight from items. getItem and getItemId return placeholders that this
     * screen never reads.
     */
    private class DistanceAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(ChatDistanceActivity.this.getApplicationContext());
        private List<AppContact> items = new ArrayList();

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        /**
         * The adapter keeps its own copy, so later changes to the passed list do not reach the
         * rows until setItems is called again.
         */
        public void setItems(List<AppContact> list) {
            this.items.clear();
            if (list != null) {
                this.items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = this.inflater.inflate(ResLayout.item_chat_distance, null);
            }
            AppContact appContact = this.items.get(i);
            ImageView imageView = (ImageView)ViewFinder.find(view, ResId.avatar);
            ImageView imageView2 = (ImageView)ViewFinder.find(view, ResId.sex_icon);
            TextView textView = (TextView)ViewFinder.find(view, ResId.nickname);
            TextView textView2 = (TextView)ViewFinder.find(view, ResId.distance);
            TextView textView3 = (TextView)ViewFinder.find(view, ResId.time);
            ImageLoader3.loadWithOptions(appContact.f_avatar + "", imageView, ConfigHolder.primaryConfig);
            imageView.setTag(ResId.contact_tag, appContact);
            imageView.setOnClickListener(ChatDistanceActivity.this.avatarClickListener);
            // Recycled rows may have been left invisible by an unknown-sex contact, so visibility
            // is reset before the icon is chosen.
            imageView2.setVisibility(View.VISIBLE);
            if (appContact.f_sex == 1) {
                imageView2.setImageResource(ResIds3.list_sex_male);
            } else if (appContact.f_sex == 2) {
                imageView2.setImageResource(ResIds3.list_sex_female);
            } else {
                imageView2.setVisibility(View.INVISIBLE);
            }
            textView.setText(appContact.f_nickname);
            textView2.setText(appContact.f_dist);
            // f_id holds the entry time in seconds, shown relative to serverTime.
            textView3.setText(ChatDistanceActivity.this.formatTimeAgo(appContact.f_id));
            return view;
        }
    }

    /**
     * This popup is built anew on each click. The selected index is reported through
     * onItemSelected with null views and id -1. Index 0 is male, 1 is female, 2 is any.
     */
    private class SexFilterPopup {
        private PopupWindow popupWindow;
        private TextView firstText;
        private ImageView firstCheck;
        private TextView secondText;
        private ImageView secondCheck;
        private TextView thirdText;
        private ImageView thirdCheck;

        public SexFilterPopup(final AdapterView.OnItemSelectedListener onItemSelectedListener) {
            final View inflate = LayoutInflater.from(ChatDistanceActivity.this.getApplicationContext()).inflate(ResLayout.popup_distance_sex, null);
            this.firstText = (TextView)inflate.findViewById(ResId.sex_male_text);
            this.firstCheck = (ImageView)inflate.findViewById(ResId.sex_male_check);
            this.secondText = (TextView)inflate.findViewById(ResId.sex_female_text);
            this.secondCheck = (ImageView)inflate.findViewById(ResId.sex_female_check);
            this.thirdText = (TextView)inflate.findViewById(ResId.sex_any_text);
            this.thirdCheck = (ImageView)inflate.findViewById(ResId.sex_any_check);
            inflate.findViewById(ResId.sex_male_option).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SexFilterPopup.this.popupWindow.dismiss();
                    onItemSelectedListener.onItemSelected(null, null, 0, -1);
                }
            });
            inflate.findViewById(ResId.sex_female_option).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SexFilterPopup.this.popupWindow.dismiss();
                    onItemSelectedListener.onItemSelected(null, null, 1, -1);
                }
            });
            inflate.findViewById(ResId.sex_any_option).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SexFilterPopup.this.popupWindow.dismiss();
                    onItemSelectedListener.onItemSelected(null, null, 2, -1);
                }
            });
            // Wrap-content size and focusable. A background drawable lets touches outside dismiss
            // the popup.
            this.popupWindow = new PopupWindow(inflate, -2, -2, true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Dismissing hides the dim mask and turns the filter arrow back to collapsed, undoing
            // what showAt and the button click set.
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    ChatDistanceActivity.this.findViewById(ResId.popup_mask).setVisibility(View.GONE);
                    ((ImageView) ChatDistanceActivity.this.findViewById(ResId.sex_filter_arrow)).setImageResource(ResIds3.arrow_collapsed);
                }
            });
        }

        /**
         * Every option is reset to the normal color and hidden check before the chosen one is
         * highlighted. Any index other than 0 or 1 highlights the third option.
         */
        private void updateChecks(int i) {
            this.firstText.setTextColor(-15856114);
            this.firstCheck.setVisibility(View.INVISIBLE);
            this.secondText.setTextColor(-15856114);
            this.secondCheck.setVisibility(View.INVISIBLE);
            this.thirdText.setTextColor(-15856114);
            this.thirdCheck.setVisibility(View.INVISIBLE);
            if (i == 0) {
                this.firstText.setTextColor(-304377);
                this.firstCheck.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                this.secondText.setTextColor(-304377);
                this.secondCheck.setVisibility(View.VISIBLE);
            } else {
                this.thirdText.setTextColor(-304377);
                this.thirdCheck.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The content height is known only after the popup is laid out. So the resize to the
         * anchor's width and the mask are posted to run after showing.
         */
        public void showAt(final View anchor, int i) {
            final View contentView = this.popupWindow.getContentView();
            this.popupWindow.showAsDropDown(anchor);
            updateChecks(i);
            AppContext.getInstance().getMainHandler().post(new Runnable() {
                public void run() {
                    popupWindow.update(anchor.getWidth(), contentView.getHeight());
                    ChatDistanceActivity.this.findViewById(ResId.popup_mask).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Index 0 is sort by distance and 1 is sort by time, the same values applyFilters reads from
     * sortOrder.
     */
    private class SortPopup {
        private PopupWindow popupWindow;
        private TextView firstText;
        private ImageView firstCheck;
        private TextView secondText;
        private ImageView secondCheck;

        public SortPopup(final AdapterView.OnItemSelectedListener onItemSelectedListener) {
            final View inflate = LayoutInflater.from(ChatDistanceActivity.this.getApplicationContext()).inflate(ResLayout.popup_distance_sort, null);
            this.firstText = (TextView)inflate.findViewById(ResId.sort_distance_text);
            this.firstCheck = (ImageView)inflate.findViewById(ResId.sort_distance_check);
            this.secondText = (TextView)inflate.findViewById(ResId.sort_time_text);
            this.secondCheck = (ImageView)inflate.findViewById(ResId.sort_time_check);
            inflate.findViewById(ResId.distance).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SortPopup.this.popupWindow.dismiss();
                    onItemSelectedListener.onItemSelected(null, null, 0, -1);
                }
            });
            inflate.findViewById(ResId.time).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SortPopup.this.popupWindow.dismiss();
                    onItemSelectedListener.onItemSelected(null, null, 1, -1);
                }
            });
            this.popupWindow = new PopupWindow(inflate, -2, -2, true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    ChatDistanceActivity.this.findViewById(ResId.popup_mask).setVisibility(View.GONE);
                    ((ImageView) ChatDistanceActivity.this.findViewById(ResId.sort_arrow)).setImageResource(ResIds3.arrow_collapsed);
                }
            });
        }

        private void updateChecks(int i) {
            this.firstText.setTextColor(-15856114);
            this.firstCheck.setVisibility(View.INVISIBLE);
            this.secondText.setTextColor(-15856114);
            this.secondCheck.setVisibility(View.INVISIBLE);
            // An index other than 0 or 1 leaves both options unhighlighted.
            if (i == 0) {
                this.firstText.setTextColor(-304377);
                this.firstCheck.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                this.secondText.setTextColor(-304377);
                this.secondCheck.setVisibility(View.VISIBLE);
            }
        }

        /**
         * As with the sex popup, the resize to the anchor's width and the mask are posted to wait
         * for the first layout.
         */
        public void showAt(final View anchor, int i) {
            final View contentView = this.popupWindow.getContentView();
            this.popupWindow.showAsDropDown(anchor);
            updateChecks(i);
            AppContext.getInstance().getMainHandler().post(new Runnable() {
                public void run() {
                    popupWindow.update(anchor.getWidth(), contentView.getHeight());
                    ChatDistanceActivity.this.findViewById(ResId.popup_mask).setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
