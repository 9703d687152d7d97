/*
 * Shows one banner item as a tappable image and, when the item's group info marks a live group,
 * swaps the image for a muted inline video player. Callers set the item with setBannerData before
 * onActivityCreated, which calls bindBannerView to read the fragment arguments, tag the clickable
 * views and start the player setup. A background group-info request fills the player's source,
 * sets videoReady and posts a delayed message whose handler starts playback. Visibility changes,
 * lifecycle callbacks and app-wide video events pause or resume the player. A click on the image
 * or the player area goes through one listener that reads the view tags to dispatch the action and
 * report it.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import bili.AppContext;
import bili.BannerItem;
import bili.ButtonRegistry;
import bili.ContactRequests;
import bili.DeviceInfoHelper;
import bili.DrawableIds;
import bili.EventCenter;
import bili.EventSubscriptions;
import bili.EventTracker;
import bili.ExposureListener;
import bili.GameEventListener;
import bili.IdRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;
import bili.KickOutHelper;
import bili.LayoutIds;
import bili.LifecycleListener;
import bili.LiveGroupInfoScene;
import bili.LiveHelper;
import bili.UiThreadExecutor;
import bili.NetSceneQueue;
import bili.NumberUtil;
import bili.InfoEventReporter;
import bili.VideoEventListener;
import bili.VideoEvents;
import bili.NetEndListener;

import com.joooonho.SelectableRoundedImageView;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.video.PlayInfo;
import com.tencent.gamehelper.video.PlayerInfoView;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.SimplePlayerActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.ExposureLayout;
import com.tencent.wegame.common.fragment.FragmentEx;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden callbacks further down (eventProc, onError, onResult, onReset, onStart2 and the
 * empty ones) are entry points invoked by the player controls and the event subscriptions, not by
 * this class.
 */
public class BannerFragment extends FragmentEx implements VideoEventListener, GameEventListener, LifecycleListener {
    /**
     * Message code for the main-thread handler; handling it calls resumePlayback, and
     * postVisibleCheck sends it with a 500 ms delay.
     */
    final int CHECK_INVISIBLE = 10010;
    private View placeholderView;
    private EventSubscriptions eventRegistry;
    /**
     * Must be set through setBannerData before onActivityCreated, otherwise bindBannerView returns
     * without binding anything.
     */
    private BannerItem bannerData;
    /**
     * Filled only by the group-info response for a non-live group, and reset to null when parsing
     * fails; while null, resumePlayback never plays and onStart2 returns early.
     */
    private PlayInfo playInfo;
    /**
     * Set to true only when groupInfo.groupLiving is 1, and never set back to false here.
     */
    private boolean groupLiving = false;
    /**
     * Looked up only in the live-group branch, so it stays null for plain image banners; that is
     * why most player calls below check for null first.
     */
    private PlayerInfoView playerInfoView;
    /**
     * Cleared in setupPlayerView and set on the UI thread once the player has a source;
     * postVisibleCheck does nothing while it is false.
     */
    private boolean videoReady = false;
    private LiveHelper liveHelper;
    /**
     * Taken from groupInfo with a default of 0; onResult seeks the player only when this is
     * positive.
     */
    private long groupId;
    private int groupType;
    /**
     * Bound to the main looper so resumePlayback always runs on the UI thread, whichever thread
     * posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CHECK_INVISIBLE) {

                // Removes any other queued copies, so several postVisibleCheck calls in a row lead
                // to one resume.
                handler.removeMessages(CHECK_INVISIBLE);
                resumePlayback();

            }
        }
    };

    /**
     * Shared by the banner image and the player's click area; both views carry the same three
     * tags, set in bindBannerView and bindClickTag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // This is the raw banner JSON; bindBannerView may already have replaced its "param"
            // with the serialized group info plus iInfoPos.
            JSONObject item = (JSONObject) v.getTag(IdRes.tag_item);

            HomePageFunction homePageFunction = new HomePageFunction(item.toString());
            // subCh is set on the copy to 2 before the function is dispatched.
            homePageFunction.subCh = 2;

            ButtonRegistry.handleFunction(getActivity(), homePageFunction.getJson());

            // The defaults stay empty strings when "param" is missing or is not valid JSON, so the
            // click report below is still sent.
            String recommendId = "";
            String algoType = "";
            String docId = "";
            String taskId = "";
            String pageType = "";

            try {
                // With no "param" key, optString returns "" and the JSONObject constructor throws,
                // which the catch below absorbs.
                JSONObject paramJo = new JSONObject(item.optString("param"));
                recommendId = paramJo.optString("recommendId");
                algoType = paramJo.optString("algoType");
                docId = paramJo.optString("docid");
                taskId = paramJo.optString("taskId");
                pageType =paramJo.optString("pageType");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unboxed without a check, so every view using this listener needs a position tag;
            // both binding methods set one.
            int position = (int) v.getTag(IdRes.tag_position);
            Object infoIdObj = v.getTag(IdRes.tag_info_id);
            // The click is reported only for a positive Long info id and when arguments exist; for
            // example, an id of 0 from group info without iInfoId sends no report.
            if (infoIdObj != null && infoIdObj instanceof Long) {
                long infoId = (long) infoIdObj;
                if (infoId > 0) {
                    Bundle argument = getArguments();
                    if (argument != null) {
                        // The ids and positions come from the fragment arguments, while the item
                        // position comes from the view tag.
                        InfoEventReporter.reportInfoClick("", "", infoId, argument.getInt("eventId"), argument.getInt("modId"), 0,
                                1, argument.getInt("pos1"), argument.getInt("pos2"), position, recommendId, algoType,
                                argument.getLong("channelId"),docId, taskId,pageType
                        );
                    }
                }
            }
        }
    };

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888; the banner drawable is shown
     * until the image loads.
     */
    private ImageLoadOptions imageOptions = new ImageLoadOptions().setBitmapConfig(Bitmap.Config.RGB_565).placeholder(DrawableIds.banner_default);
    /**
     * Does nothing unless arguments, the root view and the banner data are all present, so it must
     * run after onCreateView and after setBannerData.
     */
    private void bindBannerView() {
        Bundle argument = getArguments();
        View rootView = getView();
        if(argument == null || rootView == null || bannerData == null) {
            return;
        }
        placeholderView = rootView.findViewById(IdRes.placeholder);

        try {
            // Used as a dp value, since it is passed to setCornerRadiiDP.
            int cornersPixel = 4;
            SelectableRoundedImageView bannerIcon = rootView.findViewById(IdRes.banner_icon);
            TextView bannerTitle = rootView.findViewById(IdRes.banner_title);
            JSONObject icon = bannerData.raw;
            bannerTitle.setText(icon.optString("name"));

            // The indicatorMargin argument becomes the title's right padding, and the other three
            // paddings are kept.
            int indicatorMargin = argument.getInt("indicatorMargin");
            bannerTitle.setPadding(bannerTitle.getPaddingLeft(), bannerTitle.getPaddingTop(),
                    indicatorMargin, bannerTitle.getPaddingBottom());

            // These tags are what clickListener reads back, so they must be set before the
            // listener is attached further down.
            bannerIcon.setTag(IdRes.tag_item, icon);
            int position = argument.getInt("position");
            bannerIcon.setTag(IdRes.tag_position, position);

            // a failure in the live group part must not stop the banner from being shown
            try {
                // With no group info, no info-id tag is set and clicks are dispatched but not
                // reported.
                JSONObject paramJo = bannerData.groupInfo;
                if(paramJo != null) {
                    // Only the value 1 switches the banner to video; any other value keeps the
                    // image.
                    int iIsLiving = paramJo.optInt("groupLiving", 0);

                    if(iIsLiving == 1) {
                        groupLiving = true;
                        groupId = paramJo.optLong("groupId", 0);
                        groupType = paramJo.optInt("groupType", 0);

                        // The player view must be found before LiveHelper and setupPlayerView use
                        // it, and before requestGroupInfo, whose callback writes to it.
                        playerInfoView = (PlayerInfoView) rootView.findViewById(IdRes.player_info_view);
                        liveHelper = new LiveHelper(playerInfoView, groupId);

                        setupPlayerView();
                        requestGroupInfo();
                        setPlayerListener();
                        // The same icon JSONObject is shared, so the "param" put a few lines down
                        // is also seen by clicks on the player area.
                        bindClickTag(icon, position, NumberUtil.getLong(paramJo, "iInfoId"));

                        // INVISIBLE, not GONE, so the image still reserves its layout space while
                        // the player is shown on top.
                        bannerIcon.setVisibility(View.INVISIBLE);
                    }

                    // Runs for live and non-live groups alike; the group info, with the position
                    // added, is written back as a string into the item's "param" for the click
                    // handler to parse.
                    paramJo.put("iInfoPos", position);
                    bannerIcon.setTag(IdRes.tag_info_id, NumberUtil.getLong(paramJo, "iInfoId"));
                    icon.put("param", paramJo.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            bannerIcon.setOnClickListener(clickListener);
            // Exposure tracking is set up only when the inflated root is an ExposureLayout, with a
            // show ratio of 0.5.
            if (rootView instanceof ExposureLayout) {
                ExposureLayout exposureLayout = (ExposureLayout)rootView;
                exposureLayout.setExposureMode(1);
                exposureLayout.setShowRatio(0.5f);
                exposureLayout.setExposureListener(new ExposureListener() {
                    @Override
                    public void onExposure() {
                        // Reports only items that carry a showGroup value other than the -1
                        // default.
                        if(bannerData.raw != null && bannerData.raw.has("showGroup")) {
                            Properties properties = new Properties();
                            int showGroup = bannerData.raw.optInt("showGroup", -1);
                            if(showGroup != -1) {
                                properties.put("promoteGameId ", showGroup);
                                EventTracker.report("540", "75013", properties);
                                Log.d("EXPOSURE_TEST", "banner exposure:"+showGroup);
                            }
                        }
                    }
                });
            }

            //曝光上报
            if(getUserVisibleHint() && getParentFragment() != null && getParentFragment().getUserVisibleHint() && isResumed()) {
                // Reported only when this fragment and its parent are both user-visible and this
                // fragment is resumed at bind time.
                Properties properties = new Properties();
                properties.put("name", icon.optString("name"));
                properties.put("position", position + "");
                EventTracker.report("540","22623", properties);
            }

            // Each of the three branches hides the placeholder and sets both margins to 0 dp; only
            // type 1 can give non-zero corner radii.
            int bannerType = argument.getInt("bannerType");
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerIcon.getLayoutParams();
            if(bannerType == 1) {
                placeholderView.setVisibility(View.GONE);
                float r1 = 0;
                float r2 = 0;
                // Each radius is 4 unless GameManager.isCFIP() is true, in which case all are 0.
                if (!GameManager.isCFIP()) {
                    r1 = cornersPixel;
                    r2 = cornersPixel;
                }
                bannerIcon.setCornerRadiiDP(r1, r2, r1, r2);
                layoutParams.bottomMargin = DeviceInfoHelper.dpToPx(getContext(), 0);
                layoutParams.rightMargin = DeviceInfoHelper.dpToPx(getContext(), 0);
            } else if(bannerType == 2) {
                placeholderView.setVisibility(View.GONE);
                bannerIcon.setCornerRadiiDP(0, 0, 0, 0);
                layoutParams.bottomMargin = DeviceInfoHelper.dpToPx(getContext(), 0);
                layoutParams.rightMargin = DeviceInfoHelper.dpToPx(getContext(), 0);

            } else {
                placeholderView.setVisibility(View.GONE);
                bannerIcon.setCornerRadiiDP(0, 0, 0, 0);
                layoutParams.bottomMargin = DeviceInfoHelper.dpToPx(getContext(), 0);
                layoutParams.rightMargin = DeviceInfoHelper.dpToPx(getContext(), 0);
            }
            // The params object is assigned back so the margin changes take effect.
            bannerIcon.setLayoutParams(layoutParams);

            ImageViewLoader.loadWithOptions(icon.optString("icon"), bannerIcon, imageOptions);

        } catch (Exception e) {
            // An exception here leaves the view partly bound, for example with a title but no
            // image or click listener.
            e.printStackTrace();
        }
    }

    /**
     * Builds player settings from group data, or returns null when there is nothing to play.
     * Examples: sIsUrl 0 with vid "0" returns null; sIsUrl 1 with an empty playUrl returns null; a
     * non-empty vid takes precedence over sVid.
     */
    public static PlayInfo parsePlayInfo(JSONObject data) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.updateUrl = data.optInt("sIsUpdate") == 1;
        // Any sIsUrl value other than 1 gives source 0.
        playInfo.source = data.optInt("sIsUrl") == 1 ? 1 : 0;
        if (!TextUtils.isEmpty(data.optString("vid"))) {
            playInfo.vId = data.optString("vid");
        } else {
            playInfo.vId = data.optString("sVid");
        }
        playInfo.playUrl = data.optString("playUrl");
        if (playInfo.source == 0 && TextUtils.equals(playInfo.vId, "0")) {
            return null;
        }
        if (playInfo.source == 1 && TextUtils.isEmpty(playInfo.playUrl)) {
            return null;
        }
        return playInfo;
    }

    /**
     * Resets videoReady and creates a muted, locked player with the activity set before
     * createPlayer; the source is filled in later by the group-info callback.
     */
    private void setupPlayerView() {
        videoReady = false;
        playerInfoView.setVisibility(View.VISIBLE);
        playerInfoView.setAutoHeight(false);
        playerInfoView.setAdjustMargin(false);
        playerInfoView.setMarginEnabled(true);
        playerInfoView.setLocked(true);
        playerInfoView.setActivity(getActivity());
        playerInfoView.createPlayer();
        playerInfoView.setSaveConfig(false);
        playerInfoView.setMuted(true);
    }

    private void setPlayerListener() {
        // The listener is removed again in onDestroyView.
        playerInfoView.setControlListener(this);
    }

    /**
     * Sends the request in the background; the callback works on the UI thread only inside posted
     * runnables, and it drops the response when the page or activity is finishing, destroyed or
     * detached.
     */
    private void requestGroupInfo() {
        LegacyNetScene request = new LiveGroupInfoScene(groupId);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errorType, int errorCode, String errorMsg, final JSONObject response, Object extra) {
                if (isPageFinished() || isDetached() || getActivity() == null || getActivity().isFinishing()
                        || getActivity().isDestroyed()) {
                    return;
                }

                if (errorType == 0 && errorCode == 0 && response != null) {
                    JSONObject object = response.optJSONObject("data");
                    if (object != null) {
                        object.optJSONObject("currentMatch");
                        // The contact is saved through ContactRequests, and its title, count and
                        // image are shown on the player only if the view still exists when the
                        // posted runnable runs.
                        final Contact contact = Contact.parseGroupContact(object);
                        if (contact != null) {
                            contact.f_vid = object.optString("vid");
                            contact.f_title = object.optString("sTitle");
                            contact.f_imageAddr = object.optString("sImageAddr");
                            if (getActivity() != null) {
                                ContactRequests.addOrUpdateContact(AppContext.getInstance().getContext(), contact);
                                UiThreadExecutor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(getView() == null) {
                                            return;
                                        }
                                        playerInfoView.setContact(contact);
                                        playerInfoView.setGroupId(groupId).setTotalCount(contact.f_friendGroupCountStr)
                                                .setTitle(contact.f_title).setImageGroupId(groupId);
                                    }
                                });
                            }

                            // With playMode 1 no PlayInfo is parsed, so playInfo stays null and
                            // resumePlayback will not start playback.
                            boolean isLiveGroup = object.optInt("playMode", 0) == 1;
                            if (!isLiveGroup) {
                                final PlayInfo info = parsePlayInfo(object);
                                playInfo = info;
                                // playInfo is already cleared at this point, so an earlier source
                                // is not reused after a failed parse.
                                if (info == null) {
                                    TGTToast.showToast(getActivity(), "获取视频源出错！", Toast.LENGTH_SHORT);
                                    return;
                                }
                                if (getActivity() != null) {
                                    if (isPageFinished() || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                        return;
                                    }
                                    // Order matters: the source is set before videoReady becomes
                                    // true, so the delayed check that follows finds a playable
                                    // player; the posted event then lets other players with a
                                    // different vid pause.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            playerInfoView.setSource(info.source).setUpdateUrl(info.updateUrl)
                                                    .setPlayUrl(info.playUrl).setVideoId(info.vId);
                                            videoReady = true;
                                            postVisibleCheck();
                                            EventCenter.getInstance().postEventWithData(EventId.ON_BANNER_VIDEO_PLAY, info);
                                        }
                                    });
                                }
                            }
                        }
                    }
                } else {
                    // When the error code is -30175 or -30191 and a response exists, the activity
                    // is finished, and for -30175 the kick-out reason is shown first.
                    if (errorCode == -30175 && response != null) {
                        JSONObject dataObject = response.optJSONObject("data");
                        KickOutHelper.showKickOut(getActivity(), dataObject.optString("kickOutReason"), groupId);
                        getActivity().finish();
                    } else if (errorCode == -30191 && response != null) {
                        getActivity().finish();
                    }

                    // Any non-empty error message is shown as a toast, whether or not the activity
                    // was finished.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        TGTToast.showToast(errorMsg);
                    }
                }

            }
        });

        NetSceneQueue.getInstance().sendInBackground(request);
    }

    /**
     * Does nothing until the group-info callback has set videoReady, so visibility changes before
     * that point cannot start playback.
     */
    private void postVisibleCheck() {
        if (playerInfoView != null && videoReady) {
            handler.sendEmptyMessageDelayed(CHECK_INVISIBLE,500);
        }
    }


    @Override
    public void onStart2() {
        // Registers this fragment with VideoEvents, then returns early when no playInfo exists.
        try {
            VideoEvents.getInstance().addListener(this);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            if (playInfo == null) {
                return;
            }
            jsonObject.put("vid", playInfo.vId);
            jsonObject.put("sIsUrl", playInfo.source);
            jsonObject.put("playUrl", playInfo.playUrl);
            jsonObject.put("seekTo", playerInfoView.getPosition());
            jsonObject.put("showShare", true);
            // forcePlay is 1 when the player is playing or ready, and 0 otherwise.
            jsonObject.put("forcePlay", playerInfoView.isPlaying() || playerInfoView.isReady() ? 1 : 0);
            jsonArray.put(jsonObject);

            Intent intent = new Intent(getActivity(), SimplePlayerActivity.class);
            intent.putExtra("start", 0);
            intent.putExtra("playInfo", jsonArray.toString());
            intent.putExtra("videotype", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * A visibility change schedules a resume 500 ms later, while hiding pauses at once.
     */
    @Override
    public void onMtaStateChanged(boolean visible, boolean fromActivity) {
        super.onMtaStateChanged(visible, fromActivity);
        if (visible) {
            postVisibleCheck();
        } else {
            pausePlayback();
        }
    }

    /**
     * Both handled events post to the main thread and pause this player only when it is playing
     * and the other video's id differs from its own, so an event for the same vid leaves it
     * running; the other subscribed events fall through to default.
     */
    @Override
    public void eventProc(EventId id, final Object data) {
        switch (id) {
            case ON_INFO_LIST_VIDEO_PLAY: {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playerInfoView != null && playerInfoView.isPlaying()) {
                            if (data instanceof InformationBean) {
                                InformationBean info = (InformationBean) data;

                                if (BannerFragment.this.playInfo != null && info != null) {
                                    if (!TextUtils.equals(BannerFragment.this.playInfo.vId, info.f_vid)) {
                                        playerInfoView.pause();
                                    }
                                }
                            }
                        }
                    }
                });
            }
            break;
            case ON_BANNER_VIDEO_PLAY: {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playerInfoView != null && playerInfoView.isPlaying()) {
                            if (data instanceof PlayInfo) {
                                PlayInfo playInfo = (PlayInfo) data;

                                if (BannerFragment.this.playInfo != null && playInfo != null) {
                                    if (!TextUtils.equals(BannerFragment.this.playInfo.vId, playInfo.vId)) {
                                        playerInfoView.pause();
                                    }
                                }
                            }
                        }
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onError() {
        // Stops the live helper when the player reports an error; liveHelper exists only for live
        // groups.
        if(liveHelper != null) {
            liveHelper.stop();
        }
    }

    @Override
    public void onResult(int flag, int errCode, final Bundle data) {
        // Only position events are handled; the seek is posted to the main thread and happens only
        // when groupId is positive.
        if(flag == VideoEvents.EVENT_POSITION) {
            if(data == null) {
                return;
            }
            final long position = data.getLong("position");
            if(groupId > 0) {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        playerInfoView.seekTo(position);
                    }
                });
            }
        }
    }

    @Override
    public void onReset() {
        // The player reset releases the live helper.
        if(liveHelper != null) {
            liveHelper.release();
        }
    }

    @Override
    public void onStop2() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onPrepared() {

    }

    /**
     * Gives the player's click area the same three tags as the banner image, so clickListener
     * works the same from either view; the view is found inside playerInfoView, so that must not
     * be null.
     */
    public void bindClickTag(JSONObject data, int position, long infoId) {
        View referenceView = playerInfoView.findViewById(IdRes.info_click_area);
        if(referenceView != null) {
            referenceView.setTag(IdRes.tag_item, data);
            referenceView.setTag(IdRes.tag_position, position);
            referenceView.setTag(IdRes.tag_info_id, infoId);
            referenceView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding waits until the activity is created, so getActivity and getView are both
        // available.
        bindBannerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_banner, container, false);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment whose view was never created, since eventRegistry is
        // built in onViewCreated.
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (playerInfoView != null) {
            // Clears the keep-screen-on flag from the activity window before the player is stopped
            // and released.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            playerInfoView.stop();
            playerInfoView.release();
            playerInfoView.setControlListener(null);
        }
        // Subscriptions are removed here and again in onDestroy; they are recreated in
        // onViewCreated.
        eventRegistry.unsubscribeAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("BannerFragment", "bannerfragment onPause mPlayerView =" + playerInfoView + ",this=" + this);

        // Pauses only if playing; removing the pending message keeps a queued resume from
        // restarting the video while the fragment is paused.
        PlayerView player = playerInfoView;
        if (player != null && player.isPlaying()) {
            playerInfoView.pause();
        }

        handler.removeMessages(CHECK_INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BannerFragment", "bannerfragment onResume mPlayerView =" + playerInfoView + ",this=" + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops rather than pauses when the fragment leaves the started state.
        if (playerInfoView != null && playerInfoView.isPlaying()) {
            playerInfoView.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new registry is made for each created view; of the five events, eventProc acts only on
        // the two video-play events.
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_LIVE_PLAY_INFO_CHANGE, this);
        eventRegistry.subscribe(EventId.ON_INFO_CHANNEL_CHANGED, this);
        eventRegistry.subscribe(EventId.ON_INFO_TAB_VISIBLE_CHANGE, this);
        eventRegistry.subscribe(EventId.ON_INFO_LIST_VIDEO_PLAY, this);
        eventRegistry.subscribe(EventId.ON_BANNER_VIDEO_PLAY, this);
    }

    /**
     * Pauses and hides the simple layout, but only when the player is playing.
     */
    protected void pausePlayback() {

        Log.d("BannerFragment", "bannerfragment onInVisible mPlayerView =" + playerInfoView + ",this=" + this);
        if (playerInfoView != null && playerInfoView.isPlaying()) {
            playerInfoView.pause();
            playerInfoView.hideSimpleLayout();
        }
    }

    protected void resumePlayback() {
        Log.d("BannerFragment", "bannerfragment onVisible mPlayerView =" + playerInfoView + ",this=" + this);
        // Autoplay needs a non-empty playUrl, so a source that has only a vid will not autoplay
        // from here; the player is muted again and the delayed visibility check is started.
        if (playerInfoView != null && !playerInfoView.isPlaying() && playInfo != null && !TextUtils.isEmpty(playInfo.playUrl)) {
            playerInfoView.play();

            playerInfoView.setMuted(true);
            onPlayerVisibilityChanged(true);

        }
    }

    /**
     * Acts 1000 ms later on the UI thread. When hidden is true, it pauses the player if no part of
     * it is visible on screen, then hides the simple layout; otherwise it shows the simple layout.
     */
    public void onPlayerVisibilityChanged(final boolean hidden) {
        Log.d("BannerFragment", "bannerfragment onHiddenChanged mPlayerView =" + playerInfoView + ",hidden=" + hidden + ",this=" + this);
        if (playerInfoView != null) {
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hidden) {
                        if (playerInfoView != null) {
                            Rect rect = new Rect();
                            boolean show = playerInfoView.getGlobalVisibleRect(rect);
                            if (!show) {
                                playerInfoView.pause();
                            }
                            playerInfoView.hideSimpleLayout();
                        }
                    } else {
                        if (playerInfoView != null) {
                            playerInfoView.showSimpleLayout();
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Only stores the item; it takes effect when bindBannerView runs from onActivityCreated, so it
     * must be called before that.
     */
    public void setBannerData(BannerItem bannerData) {
        this.bannerData = bannerData;
    }
}
