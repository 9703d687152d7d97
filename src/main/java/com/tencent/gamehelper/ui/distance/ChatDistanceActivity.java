/*
 * Shows how far the current user is from the other people in a chat "distance" request.
 * startFromMessage gets the device location, reads a key from the message's emoji link and starts
 * this activity with the location, ids and launcher hash as intent extras. onCreate binds the
 * views, then requestNearby sends a DistanceScene in the background. On success,
 * handleNearbyResponse on the UI thread splits the returned list into the current user and the
 * others. With at most one other it shows the single layout; otherwise it shows the pair layout
 * plus a list that applyFilters reworks into DistanceAdapter whenever the sex filter or sort popup
 * reports a choice.
 */
package com.tencent.gamehelper.ui.distance;

import android.content.Intent;
import android.graphics.Color;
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
import bili.ImageViewLoader;
import bili.MsgParser;
import bili.ResIds3;

import com.tencent.gamehelper.BaseActivity;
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

/**
 * Fields are filled in a fixed order: view fields by initViews, intent values by requestNearby,
 * then contacts and adapter by showPairLayout. applyFilters needs the last two, so it is reached
 * only through the pair layout's popups.
 */
public class ChatDistanceActivity extends BaseActivity {
    /**
     * Both sides are in seconds: lastDistanceTime comes from a message create time, and the clock
     * is divided by 1000. For example, a message at 1000 and a click at 1200 gives 200 < 300, so
     * only the toast is shown. When no message time was passed, lastDistanceTime is 0 and the
     * check passes. On success, a local broadcast carrying activityHash asks the launching
     * activity to resend, and this screen closes.
     */
    private View.OnClickListener resendListener = new View.OnClickListener() {
        public void onClick(View view) {
            if ((System.currentTimeMillis() / 1000) - ChatDistanceActivity.this.lastDistanceTime < 300) {
                TGTToast.showToast("重发间隔频率不足5分钟，请稍后再试");
                return;
            }
            Intent intent = new Intent("RESEND_DISTANCE_ACTION");
            intent.putExtra("KEY_ACTIVITY_HASH", ChatDistanceActivity.this.activityHash);
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(intent);
            ChatDistanceActivity.this.finish();
        }
    };
    private long roleId;
    /**
     * hashCode of the activity that called startFromMessage, sent back in the resend broadcast so
     * the receiver can tell which activity it concerns.
     */
    private int activityHash;
    private double longitude;
    private double latitude;
    /**
     * Create time in seconds of the last unread distance message, or 0 when startFromMessage found
     * none.
     */
    private long lastDistanceTime;
    /**
     * Reference "now" in seconds for formatTimeAgo. It comes from the response's "time", or from
     * the device clock when that is zero or negative.
     */
    private long serverTime;
    /**
     * Current user's contact, looked up in requestNearby. Response entries are matched to it by
     * f_userId, and it fills the "self" side of both layouts.
     */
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
    /**
     * Everyone in the pair layout's list except the partner, unfiltered. applyFilters rebuilds
     * from it each time, so repeated filter changes never narrow an already filtered list.
     */
    private List<AppContact> contacts;
    private DistanceAdapter adapter;
    /**
     * Position chosen in SexFilterPopup: 0 keeps f_sex 1, 1 keeps f_sex 2, and 2 keeps everyone,
     * including entries with any other f_sex value.
     */
    private int sexFilter = 2;
    /**
     * Position chosen in SortPopup: 0 sorts by ascending numeric distance, 1 by descending entry
     * time. The default is 1.
     */
    private int sortOrder = 1;
    /**
     * Shared by every avatar in both layouts and the list. The contact travels as the view's tag
     * under ResId.contact_tag, so an avatar without that tag does nothing when clicked.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Object tag = view.getTag(ResId.contact_tag);
            if (tag instanceof AppContact) {
                ChatDistanceActivity.this.openUserProfile(view, (AppContact)tag);
            }
        }
    };

    /**
     * In showLocationConsent, onConfirm runs at once when consent is recent or from the dialog's
     * confirm button; onCancel runs only from its cancel button.
     */
    public interface LocationConsentCallback {
        void onCancel();
        void onConfirm();
    }

    /**
     * Nothing happens for a null activity. Otherwise the progress text stays up until the location
     * callback answers. The activity is started only when a non-empty "key" can be read from the
     * message's emoji link JSON. If the key is missing or unparsable, progress is hidden and
     * nothing else is shown.
     */
    public static void startFromMessage(final BaseActivity activity, final MsgInfo message, final Object source) {
        if (activity == null) {
            return;
        }
        activity.showProgress("正在获取您的地理位置...");
        new LocationHelper(activity).requestLocation(new LocationHelper.Callback() {
            @Override
            public void onLocated(double latitude, double longitude) {
                // The location answer can arrive after the caller is gone, so progress is hidden
                // only while the activity is still alive.
                if (!activity.isDestroyed_()) {
                    activity.hideProgress();
                }
                EmojiLink emojiLink = MsgFilter.parseEmojiLink(message);
                String key = "";
                if (emojiLink != null) {
                    // A JSON error is only printed. key stays empty, so the check below stops the
                    // launch.
                    try {
                        key = new JSONObject(emojiLink.value).getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(key)) {
                    String userId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
                    Intent intent = new Intent(activity, ChatDistanceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_USERID", userId);
                    intent.putExtra("KEY_KEY", key);
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    // 0 stands for "no current role" and is what the request sends in that case.
                    intent.putExtra("KEY_ROLEID", currentRole != null ? currentRole.f_roleId : 0L);
                    intent.putExtra("KEY_LONGITUDE", longitude);
                    intent.putExtra("KEY_LATITUDE", latitude);
                    intent.putExtra("KEY_ACTIVITY_HASH", activity.hashCode());
                    // For a friendship, the last unread message's create time becomes
                    // KEY_LAST_DISTANCE_MSG, which the resend button checks against its 300-second
                    // interval.
                    if (source != null && (source instanceof RoleFriendShip)) {
                        MsgInfo lastUnread = MsgParser.findLastUnreadMessage((RoleFriendShip) source);
                        if (lastUnread != null) {
                            intent.putExtra("KEY_LAST_DISTANCE_MSG", lastUnread.f_createTime);
                        }
                    } else if (source != null && (source instanceof Object[])) {
                        // The array is read as [AppContact, Role, AppContact, Contact]. A wrong
                        // type or a shorter array throws, the exception is swallowed, and the
                        // extra is simply left out, so lastDistanceTime reads as 0.
                        Object[] sourceParts = (Object[]) source;
                        try {
                            MsgInfo lastUnread = MsgParser.findLastUnreadMessageBetween((AppContact) sourceParts[0], (Role) sourceParts[1], (AppContact) sourceParts[2], (Contact) sourceParts[3]);
                            if (lastUnread != null) {
                                intent.putExtra("KEY_LAST_DISTANCE_MSG", lastUnread.f_createTime);
                            }
                        } catch (Exception unused) {
                        }
                    }
                    if (activity instanceof BaseActivity) {
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailed() {
                // On failure the activity is not started; the user only sees a toast.
                if (activity != null) {
                    activity.hideProgress();
                }
                TGTToast.showToast("获取地理位置失败，请稍后重试");
            }
        });
    }

    /**
     * 259200000 ms is 3 × 24 × 3600 × 1000. The timestamp is stored only on confirm, so
     * cancelling, or leaving the dialog without a choice, means the dialog appears again on the
     * next call.
     */
    public static void showLocationConsent(final BaseActivity baseActivity, final LocationConsentCallback locationConsentCallback) {
        // Ask again when the last confirmation is older than three days
        if (System.currentTimeMillis() - MmkvPrefs.getDefault().getLong("CLICK_DISTANCE_TIME") > 259200000) {
            final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
            customDialogFragment.setTitle("提示");
            customDialogFragment.setContent("查看距离功能将获取你的定位信息，你的位置信息会保留一段时间。");
            customDialogFragment.setConfirmListener(new View.OnClickListener() {
                public void onClick(View view) {
                    customDialogFragment.dismiss();
                    // The callback runs before the new time is committed, so consent is recorded
                    // after the caller has acted on it.
                    locationConsentCallback.onConfirm();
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
        // Consent was given within the last three days, so the caller proceeds without a dialog.
        locationConsentCallback.onConfirm();
    }

    /**
     * Opens the home page of whichever contact the clicked avatar was tagged with, keyed by its
     * f_userId.
     */
    private void openUserProfile(View view, AppContact appContact) {
        HomePageRouter.startHomePage(view.getContext(), appContact.f_userId);
    }

    /**
     * Builds a new list from contacts, sets the filter and sort labels, and hands the result to
     * the adapter. Example: three contacts with f_sex 1, 2 and 0 give one entry under filter 0,
     * one under filter 1 and all three under filter 2. A sexFilter outside 0..2 leaves the list
     * empty, and a sortOrder outside 0..1 leaves it in filter order.
     */
    private void applyFilters() {
        ArrayList filtered = new ArrayList();
        if (this.sexFilter == 0) {
            for (AppContact appContact : this.contacts) {
                if (appContact.f_sex == 1) {
                    filtered.add(appContact);
                }
            }
            this.sexFilterText.setText("只看男生");
        } else if (this.sexFilter == 1) {
            for (AppContact appContact : this.contacts) {
                if (appContact.f_sex == 2) {
                    filtered.add(appContact);
                }
            }
            this.sexFilterText.setText("只看女生");
        } else if (this.sexFilter == 2) {
            filtered.addAll(this.contacts);
            this.sexFilterText.setText("性别不限");
        }
        if (this.sortOrder == 0) {
            // Ascending by the numeric "dist" value kept in f_totalNum, so totals 120, 45 and 800
            // come out as 45, 120, 800. Collections.sort is stable, so equal distances keep their
            // filtered order.
            Collections.sort(filtered, new Comparator<AppContact>() {
                @Override
                public int compare(AppContact first, AppContact second) {
                    if (first.f_totalNum == second.f_totalNum) {
                        return 0;
                    }
                    return first.f_totalNum < second.f_totalNum ? -1 : 1;
                }
            });
            this.sortText.setText("最近距离排序");
        } else if (this.sortOrder == 1) {
            // Descending by f_id, which holds each entry's "time", so times 100, 300 and 200 come
            // out as 300, 200, 100 (newest first).
            Collections.sort(filtered, new Comparator<AppContact>() {

                public int compare(AppContact first, AppContact second) {
                    if (first.f_id == second.f_id) {
                        return 0;
                    }
                    return first.f_id < second.f_id ? 1 : -1;
                }
            });
            this.sortText.setText("最近时间排序");
        }
        // The adapter copies the list into its own, so later changes to filtered do not reach the
        // rows.
        this.adapter.setItems(filtered);
    }

    /**
     * Measures timeStamp (seconds) against serverTime and rounds half up by adding 0.5 before
     * truncating to int. Examples: a delta of 150 gives 2.5 + 0.5 → "3 minutes ago"; 3599 gives
     * 59.98 + 0.5 → 60 minutes; 5400 gives 1.5 + 0.5 → 2 hours; 129600 gives 1.5 + 0.5 → 2 days. A
     * delta under 60, including a negative one, reads as "just now".
     */
    private String formatTimeAgo(long timeStamp) {
        String result = "";
        long deltaTime = this.serverTime - timeStamp;
        // This branch also catches timestamps later than serverTime.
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

    /**
     * Reads every launch value from the intent; missing extras fall back to 0 or null. It then
     * shows only the loading view and sends the request. The resend button stays hidden until the
     * response tells whether the current user sent the request.
     */
    private void requestNearby() {
        this.selfContact = AppContactManager.getInstance().getMySelfContact();
        Intent intent = getIntent();
        this.userId = intent.getStringExtra("KEY_USERID");
        this.key = intent.getStringExtra("KEY_KEY");
        this.roleId = intent.getLongExtra("KEY_ROLEID", 0L);
        this.longitude = intent.getDoubleExtra("KEY_LONGITUDE", 0.0d);
        this.latitude = intent.getDoubleExtra("KEY_LATITUDE", 0.0d);
        this.activityHash = intent.getIntExtra("KEY_ACTIVITY_HASH", 0);
        this.lastDistanceTime = intent.getLongExtra("KEY_LAST_DISTANCE_MSG", 0L);
        this.loadingView.setVisibility(View.VISIBLE);
        this.singleView.setVisibility(View.GONE);
        this.pairView.setVisibility(View.GONE);
        this.getFunctionView().setVisibility(View.INVISIBLE);
        LegacyNetScene legacyNetScene = new DistanceScene(this.userId, this.key, this.roleId, this.longitude, this.latitude);
        legacyNetScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String msg, final JSONObject response, Object userData) {
                // Success needs both codes at zero and a "data" object. Only then is handling
                // moved to the UI thread, since it touches views.
                if (errCode == 0 && retCode == 0 && response != null && response.optJSONObject("data") != null) {
                    ChatDistanceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ChatDistanceActivity.this.handleNearbyResponse(response);
                        }
                    });
                    return;
                }
                // Any other outcome shows the server's message, or a generic failure text when
                // that is empty, and closes the screen.
                TGTToast.showToast(TextUtils.isEmpty(msg) ? "获取数据失败，请稍后重试" : "" + msg);
                ChatDistanceActivity.this.finish();
            }
        });
        NetSceneQueue.getInstance().sendInBackground(legacyNetScene);
    }

    /**
     * Each list item becomes an AppContact: "time" goes to f_id, "distStr" (display text) to
     * f_dist, and "dist" (a number used for sorting) to f_totalNum. The entry whose userId is the
     * current user is kept apart as selfEntry; the rest go into others. The layout then depends on
     * how many others remain and on whether the current user is the sender.
     */
    private void handleNearbyResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        long sendUserId = NumberUtil.getLong(data, "sendUserId");
        // The resend button is shown only to the user who sent the distance request.
        if (sendUserId == this.selfContact.f_userId) {
            this.getFunctionView().setVisibility(View.VISIBLE);
        } else {
            this.getFunctionView().setVisibility(View.INVISIBLE);
        }
        JSONArray list = data.optJSONArray("list");
        long time = NumberUtil.getLong(data, "time");
        this.serverTime = time;
        // A missing or non-positive server time falls back to the device clock in seconds, so
        // formatTimeAgo still has a reference point.
        if (time <= 0) {
            this.serverTime = System.currentTimeMillis() / 1000;
        }
        ArrayList others = new ArrayList();
        AppContact selfEntry = null;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Items that are not JSON objects are skipped.
            if (item != null) {
                AppContact entry = new AppContact();
                entry.f_userId = NumberUtil.getLong(item, "userId");
                entry.f_nickname = item.optString("nickname");
                entry.f_sex = item.optInt("sex");
                entry.f_avatar = item.optString("avatar");
                entry.f_id = NumberUtil.getLong(item, "time");
                entry.f_dist = item.optString("distStr");
                entry.f_totalNum = NumberUtil.getLong(item, "dist");
                // If the list holds several entries for the current user, the last one is kept as
                // selfEntry.
                if (entry.f_userId != this.selfContact.f_userId) {
                    others.add(entry);
                } else {
                    selfEntry = entry;
                }
            }
        }
        // The sender's entry takes over the time and distance reported for the current user
        if (selfEntry != null) {
            // When the current user is the sender, no entry in others has sendUserId, because
            // others excludes the current user, so nothing is copied.
            for (AppContact other : (List<AppContact>) others) {
                if (other.f_userId == sendUserId) {
                    other.f_id = selfEntry.f_id;
                    other.f_dist = selfEntry.f_dist;
                    other.f_totalNum = selfEntry.f_totalNum;
                }
            }
        }
        AppContact sender = null;
        // Ascending by numeric distance, so others.get(0) is the nearest person in each branch
        // below.
        Collections.sort(others, new Comparator<AppContact>() {
            @Override
            public int compare(AppContact first, AppContact second) {
                if (first.f_totalNum == second.f_totalNum) {
                    return 0;
                }
                return first.f_totalNum < second.f_totalNum ? -1 : 1;
            }
        });
        // Nobody else answered, so the current user appears on both sides with a distance of "0米"
        // (0 metres).
        if (others.size() <= 0) {
            this.selfContact.f_dist = "0米";
            showSingleLayout(this.selfContact);
            return;
        } else if (others.size() == 1) {
            // With exactly one other person, the single layout is used whether or not that person
            // sent the request.
            showSingleLayout((AppContact) others.get(0));
            return;
        } else if (others.size() > 1) {
            // The current user sent the request, so the nearest person becomes the partner.
            // Everyone else is listed newest first.
            if (this.selfContact.f_userId == sendUserId) {
                AppContact nearest = (AppContact) others.get(0);
                others.remove(0);
                Collections.sort(others, new Comparator<AppContact>() {

                    public int compare(AppContact first, AppContact second) {
                        if (first.f_id == second.f_id) {
                            return 0;
                        }
                        return first.f_id < second.f_id ? 1 : -1;
                    }
                });
                showPairLayout(nearest, others);
                return;
            }
            // Otherwise the sender is the partner. If several entries share sendUserId, the loop
            // keeps the last. If none matches, the nearest person (index 0) is used instead.
            int senderIndex = -1;
            for (int index = 0; index < others.size(); index++) {
                AppContact other = (AppContact) others.get(index);
                if (other.f_userId == sendUserId) {
                    sender = other;
                    senderIndex = index;
                }
            }
            if (sender == null) {
                sender = (AppContact) others.get(0);
                senderIndex = 0;
            }
            // Removes by position, so the partner is dropped and stays out of the list and its
            // filters.
            others.remove(senderIndex);
            Collections.sort(others, new Comparator<AppContact>() {

                public int compare(AppContact first, AppContact second) {
                    if (first.f_id == second.f_id) {
                        return 0;
                    }
                    return first.f_id < second.f_id ? 1 : -1;
                }
            });
            showPairLayout(sender, others);
        }
    }

    /**
     * partner fills the right-hand side and the distance text; others becomes contacts and the
     * list content. Each call creates a new adapter and new button listeners, and a fresh popup is
     * built on every button click.
     */
    private void showPairLayout(AppContact partner, List<AppContact> others) {
        this.contacts = others;
        this.loadingView.setVisibility(View.GONE);
        this.singleView.setVisibility(View.GONE);
        this.pairView.setVisibility(View.VISIBLE);
        this.pairSelfName.setText(this.selfContact.f_nickname);
        ImageViewLoader.loadWithOptions(this.selfContact.f_avatar + "", this.pairSelfAvatar, ConfigHolder.primaryConfig);
        this.pairOtherName.setText(partner.f_nickname);
        ImageViewLoader.loadWithOptions(partner.f_avatar + "", this.pairOtherAvatar, ConfigHolder.primaryConfig);
        this.pairDistance.setText(partner.f_dist);
        this.pairSelfAvatar.setTag(ResId.contact_tag, this.selfContact);
        this.pairSelfAvatar.setOnClickListener(this.avatarClickListener);
        this.pairOtherAvatar.setTag(ResId.contact_tag, partner);
        this.pairOtherAvatar.setOnClickListener(this.avatarClickListener);
        // The popup opens with the current sexFilter checked, and the arrow switches to its
        // expanded image. The popup's dismiss listener switches it back.
        this.sexFilterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new SexFilterPopup(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The popup reports 0, 1 or 2 as position, which maps straight onto
                        // sexFilter.
                        ChatDistanceActivity.this.sexFilter = position;
                        ChatDistanceActivity.this.applyFilters();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }).showAt(view, ChatDistanceActivity.this.sexFilter);
                ((ImageView) ChatDistanceActivity.this.findViewById(ResId.sex_filter_arrow)).setImageResource(ResIds3.arrow_expanded);
            }
        });
        this.sortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new SortPopup(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The popup reports 0 (distance) or 1 (time) as position, which maps
                        // straight onto sortOrder.
                        ChatDistanceActivity.this.sortOrder = position;
                        ChatDistanceActivity.this.applyFilters();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }).showAt(view, ChatDistanceActivity.this.sortOrder);
                ((ImageView) ChatDistanceActivity.this.findViewById(ResId.sort_arrow)).setImageResource(ResIds3.arrow_expanded);
            }
        });
        this.adapter = new DistanceAdapter();
        this.listView.setAdapter(this.adapter);
        this.adapter.setItems(others);
        // The count includes the partner, who is not in the others.
        this.countText.setText((others.size() + 1) + "");
        // This replaces the unfiltered items set just above with the others under the current filter
        // and sort.
        applyFilters();
        ImageView selfSexIcon = (ImageView) findViewById(ResId.pair_self_sex);
        ImageView otherSexIcon = (ImageView) findViewById(ResId.pair_other_sex);
        RelativeLayout.LayoutParams selfSexParams = (RelativeLayout.LayoutParams) selfSexIcon.getLayoutParams();
        RelativeLayout.LayoutParams otherSexParams = (RelativeLayout.LayoutParams) otherSexIcon.getLayoutParams();
        // f_sex 1 and 2 each get their own icon and top margin in dp. Any other value, such as 0,
        // gets the unknown icon. The pair layout uses margins of -10, -6 and -13 dp.
        if (this.selfContact.f_sex == 1) {
            selfSexIcon.setImageResource(ResIds3.self_sex_male);
            selfSexParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -10.0f);
            selfSexIcon.setLayoutParams(selfSexParams);
        } else if (this.selfContact.f_sex == 2) {
            selfSexIcon.setImageResource(ResIds3.self_sex_female);
            selfSexParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -6.0f);
            selfSexIcon.setLayoutParams(selfSexParams);
        } else {
            selfSexIcon.setImageResource(ResIds3.self_sex_unknown);
            selfSexParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -13.0f);
            selfSexIcon.setLayoutParams(selfSexParams);
        }
        if (partner.f_sex == 1) {
            otherSexIcon.setImageResource(ResIds3.other_sex_male);
            otherSexParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -10.0f);
            otherSexIcon.setLayoutParams(otherSexParams);
        } else if (partner.f_sex == 2) {
            otherSexIcon.setImageResource(ResIds3.other_sex_female);
            otherSexParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -6.0f);
            otherSexIcon.setLayoutParams(otherSexParams);
        } else {
            otherSexIcon.setImageResource(ResIds3.other_sex_unknown);
            otherSexParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -13.0f);
            otherSexIcon.setLayoutParams(otherSexParams);
        }
    }

    /**
     * partner may be the current user's own contact when nobody else answered. Then both sides
     * show the same person.
     */
    private void showSingleLayout(AppContact partner) {
        this.loadingView.setVisibility(View.GONE);
        this.singleView.setVisibility(View.VISIBLE);
        this.pairView.setVisibility(View.GONE);
        this.singleSelfName.setText(this.selfContact.f_nickname);
        ImageViewLoader.loadWithOptions(this.selfContact.f_avatar + "", this.singleSelfAvatar, ConfigHolder.primaryConfig);
        this.singleOtherName.setText(partner.f_nickname);
        ImageViewLoader.loadWithOptions(partner.f_avatar + "", this.singleOtherAvatar, ConfigHolder.primaryConfig);
        this.singleDistance.setText(partner.f_dist);
        this.singleSelfAvatar.setTag(ResId.contact_tag, this.selfContact);
        this.singleSelfAvatar.setOnClickListener(this.avatarClickListener);
        this.singleOtherAvatar.setTag(ResId.contact_tag, partner);
        this.singleOtherAvatar.setOnClickListener(this.avatarClickListener);
        ImageView selfSexIcon = (ImageView) findViewById(ResId.single_self_sex);
        ImageView otherSexIcon = (ImageView) findViewById(ResId.single_other_sex);
        RelativeLayout.LayoutParams selfSexParams = (RelativeLayout.LayoutParams) selfSexIcon.getLayoutParams();
        RelativeLayout.LayoutParams otherSexParams = (RelativeLayout.LayoutParams) otherSexIcon.getLayoutParams();
        if (this.selfContact.f_sex == 1) {
            selfSexIcon.setImageResource(ResIds3.self_sex_male);
            selfSexParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -16.0f);
            selfSexIcon.setLayoutParams(selfSexParams);
        } else if (this.selfContact.f_sex == 2) {
            selfSexIcon.setImageResource(ResIds3.self_sex_female);
            selfSexParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -13.0f);
            selfSexIcon.setLayoutParams(selfSexParams);
        } else {
            selfSexIcon.setImageResource(ResIds3.self_sex_unknown);
            selfSexParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -18.0f);
            selfSexIcon.setLayoutParams(selfSexParams);
        }
        if (partner.f_sex == 1) {
            otherSexIcon.setImageResource(ResIds3.other_sex_male);
            otherSexParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -16.0f);
            otherSexIcon.setLayoutParams(otherSexParams);
        } else if (partner.f_sex == 2) {
            otherSexIcon.setImageResource(ResIds3.other_sex_female);
            otherSexParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -13.0f);
            otherSexIcon.setLayoutParams(otherSexParams);
        } else {
            otherSexIcon.setImageResource(ResIds3.other_sex_unknown);
            otherSexParams.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), -18.0f);
            otherSexIcon.setLayoutParams(otherSexParams);
        }
    }

    /**
     * Must run after setContentView and before requestNearby, which immediately toggles
     * loadingView, singleView and pairView. The function view becomes the resend button.
     */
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
        // The empty view appears whenever the adapter has no rows, for example when the sex filter
        // excludes everyone.
        this.listView.setEmptyView(findViewById(ResId.empty_view));
        this.countText = (TextView) findViewById(ResId.member_count);
        this.sexFilterText = (TextView) findViewById(ResId.sex_filter_text);
        this.sortText = (TextView) findViewById(ResId.sort_text);
    }

    /**
     * Views are bound first, then the request is sent. Everything after that is driven by the
     * network callback.
     */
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
     * Keeps its own list of items, rebuilt on each setItems. getItem and getItemId do not expose
     * entries, so rows are read only through getView.
     */
    private class DistanceAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(ChatDistanceActivity.this.getApplicationContext());
        private List<AppContact> items = new ArrayList();

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * A null list leaves the adapter empty. notifyDataSetChanged makes the ListView redraw
         * from the new items.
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
        public Object getItem(int position) {
            return null;
        }

        /**
         * Rows are recycled, so every binding rewrites the avatar tag, the listener and the sex
         * icon's visibility. Otherwise a reused row could keep the previous contact or a hidden
         * icon.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = this.inflater.inflate(ResLayout.item_chat_distance, null);
            }
            AppContact appContact = this.items.get(position);
            ImageView avatarView = (ImageView)ViewFinder.find(view, ResId.avatar);
            ImageView sexIcon = (ImageView)ViewFinder.find(view, ResId.sex_icon);
            TextView nicknameText = (TextView)ViewFinder.find(view, ResId.nickname);
            TextView distanceText = (TextView)ViewFinder.find(view, ResId.distance);
            TextView timeText = (TextView)ViewFinder.find(view, ResId.time);
            ImageViewLoader.loadWithOptions(appContact.f_avatar + "", avatarView, ConfigHolder.primaryConfig);
            avatarView.setTag(ResId.contact_tag, appContact);
            avatarView.setOnClickListener(ChatDistanceActivity.this.avatarClickListener);
            // Visibility is reset first because an earlier binding of this recycled row may have
            // hidden the icon for an unknown sex.
            sexIcon.setVisibility(View.VISIBLE);
            if (appContact.f_sex == 1) {
                sexIcon.setImageResource(ResIds3.list_sex_male);
            } else if (appContact.f_sex == 2) {
                sexIcon.setImageResource(ResIds3.list_sex_female);
            } else {
                sexIcon.setVisibility(View.INVISIBLE);
            }
            nicknameText.setText(appContact.f_nickname);
            distanceText.setText(appContact.f_dist);
            // f_id holds the entry's "time", so this shows how long ago that was, relative to
            // serverTime.
            timeText.setText(ChatDistanceActivity.this.formatTimeAgo(appContact.f_id));
            return view;
        }
    }

    /**
     * A one-shot drop-down with three options that reports positions 0 (male), 1 (female) and 2
     * (any) through OnItemSelectedListener. The parent and view are null and the id is -1. Each
     * option dismisses the popup before reporting, and dismissing hides popup_mask and restores
     * the collapsed arrow.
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
            final View layout = LayoutInflater.from(ChatDistanceActivity.this.getApplicationContext()).inflate(ResLayout.popup_distance_sex, null);
            this.firstText = (TextView)layout.findViewById(ResId.sex_male_text);
            this.firstCheck = (ImageView)layout.findViewById(ResId.sex_male_check);
            this.secondText = (TextView)layout.findViewById(ResId.sex_female_text);
            this.secondCheck = (ImageView)layout.findViewById(ResId.sex_female_check);
            this.thirdText = (TextView)layout.findViewById(ResId.sex_any_text);
            this.thirdCheck = (ImageView)layout.findViewById(ResId.sex_any_check);
            layout.findViewById(ResId.sex_male_option).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SexFilterPopup.this.popupWindow.dismiss();
                    onItemSelectedListener.onItemSelected(null, null, 0, -1);
                }
            });
            layout.findViewById(ResId.sex_female_option).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SexFilterPopup.this.popupWindow.dismiss();
                    onItemSelectedListener.onItemSelected(null, null, 1, -1);
                }
            });
            layout.findViewById(ResId.sex_any_option).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SexFilterPopup.this.popupWindow.dismiss();
                    onItemSelectedListener.onItemSelected(null, null, 2, -1);
                }
            });
            // The popup is focusable, accepts outside touches and has a non-null transparent
            // background, so a tap outside it dismisses it and runs the dismiss listener.
            this.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    ChatDistanceActivity.this.findViewById(ResId.popup_mask).setVisibility(View.GONE);
                    ((ImageView) ChatDistanceActivity.this.findViewById(ResId.sex_filter_arrow)).setImageResource(ResIds3.arrow_collapsed);
                }
            });
        }

        /**
         * Resets all three options to the unselected colour and hidden checks, then highlights
         * one. Any value other than 0 or 1 highlights the third ("any") option.
         */
        private void updateChecks(int selected) {
            this.firstText.setTextColor(-15856114);
            this.firstCheck.setVisibility(View.INVISIBLE);
            this.secondText.setTextColor(-15856114);
            this.secondCheck.setVisibility(View.INVISIBLE);
            this.thirdText.setTextColor(-15856114);
            this.thirdCheck.setVisibility(View.INVISIBLE);
            if (selected == 0) {
                this.firstText.setTextColor(-304377);
                this.firstCheck.setVisibility(View.VISIBLE);
            } else if (selected == 1) {
                this.secondText.setTextColor(-304377);
                this.secondCheck.setVisibility(View.VISIBLE);
            } else {
                this.thirdText.setTextColor(-304377);
                this.thirdCheck.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Drops the popup below anchor and marks the current choice. The resize to the anchor's
         * width and the content's height is posted to the main handler, so it runs after the
         * current pass, once the content has been laid out. The mask is shown at the same time.
         */
        public void showAt(final View anchor, int selected) {
            final View contentView = this.popupWindow.getContentView();
            this.popupWindow.showAsDropDown(anchor);
            updateChecks(selected);
            AppContext.getInstance().getMainHandler().post(new Runnable() {
                public void run() {
                    popupWindow.update(anchor.getWidth(), contentView.getHeight());
                    ChatDistanceActivity.this.findViewById(ResId.popup_mask).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Same pattern as SexFilterPopup with two options: the layout views ResId.distance and
     * ResId.time report positions 0 and 1, matching sortOrder.
     */
    private class SortPopup {
        private PopupWindow popupWindow;
        private TextView firstText;
        private ImageView firstCheck;
        private TextView secondText;
        private ImageView secondCheck;

        public SortPopup(final AdapterView.OnItemSelectedListener onItemSelectedListener) {
            final View layout = LayoutInflater.from(ChatDistanceActivity.this.getApplicationContext()).inflate(ResLayout.popup_distance_sort, null);
            this.firstText = (TextView)layout.findViewById(ResId.sort_distance_text);
            this.firstCheck = (ImageView)layout.findViewById(ResId.sort_distance_check);
            this.secondText = (TextView)layout.findViewById(ResId.sort_time_text);
            this.secondCheck = (ImageView)layout.findViewById(ResId.sort_time_check);
            layout.findViewById(ResId.distance).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SortPopup.this.popupWindow.dismiss();
                    onItemSelectedListener.onItemSelected(null, null, 0, -1);
                }
            });
            layout.findViewById(ResId.time).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SortPopup.this.popupWindow.dismiss();
                    onItemSelectedListener.onItemSelected(null, null, 1, -1);
                }
            });
            this.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    ChatDistanceActivity.this.findViewById(ResId.popup_mask).setVisibility(View.GONE);
                    ((ImageView) ChatDistanceActivity.this.findViewById(ResId.sort_arrow)).setImageResource(ResIds3.arrow_collapsed);
                }
            });
        }

        /**
         * Unlike the sex popup, a value other than 0 or 1 leaves neither option checked.
         */
        private void updateChecks(int selected) {
            this.firstText.setTextColor(-15856114);
            this.firstCheck.setVisibility(View.INVISIBLE);
            this.secondText.setTextColor(-15856114);
            this.secondCheck.setVisibility(View.INVISIBLE);
            if (selected == 0) {
                this.firstText.setTextColor(-304377);
                this.firstCheck.setVisibility(View.VISIBLE);
            } else if (selected == 1) {
                this.secondText.setTextColor(-304377);
                this.secondCheck.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows the popup, marks the choice, then resizes and shows the mask on the next
         * main-thread turn, as SexFilterPopup.showAt does.
         */
        public void showAt(final View anchor, int selected) {
            final View contentView = this.popupWindow.getContentView();
            this.popupWindow.showAsDropDown(anchor);
            updateChecks(selected);
            AppContext.getInstance().getMainHandler().post(new Runnable() {
                public void run() {
                    popupWindow.update(anchor.getWidth(), contentView.getHeight());
                    ChatDistanceActivity.this.findViewById(ResId.popup_mask).setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
