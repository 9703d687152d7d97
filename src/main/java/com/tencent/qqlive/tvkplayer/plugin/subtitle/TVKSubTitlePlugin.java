/*
 * Receives player events on the calling thread, maps a fixed set of event codes to private message
 * codes and posts them to a handler on a pooled shared thread, so all work on the subtitle
 * renderer runs on that one thread. The renderer is created only when video info arrives with a
 * non-empty subtitle list, and until then every other handler is a no-op. A first start
 * initializes it, and later events resize it, feed it subtitle data, switch its track or move it
 * to a new container. Release hands the thread back to the pool and drops the renderer, after
 * which onEvent posts nothing.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventParams;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.ui.TVKSubtitle;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.thumbplayer.api.TPSubtitleData;

/**
 * 处理字幕显示逻辑
 */
public class TVKSubTitlePlugin implements ITVKPluginBase {
    /**
     * Prefix put before every log message from this class.
     */
    private static final String FILENAME = "[TVKSubTitlePlugin.java]";

    /**
     * Private message codes for Message.what; all are nonzero because onEvent treats a what of 0
     * as an event it does not handle.
     */
    private static final int SUBTITLE_VINFO = 1000;
    private static final int SUBTITLE_START = 1001;
    private static final int SUBTITLE_VIEW_SIZE_CHANGE = 1002;
    private static final int SUBTITLE_VIDEO_SIZE_CHANGE = 1003;
    private static final int SUBTITLE_STOP = 1004;
    private static final int SUBTITLE_UPDATE_VIEW = 1005;
    private static final int SUBTITLE_UPDATE_SUBTITLE = 1006;
    private static final int SUBTITLE_SELECT_TRACK = 1007;
    private static final int SUBTITLE_RELEASE = 1008;

    /**
     * Stored only to be handed to the renderer when onUpdateInfo creates it.
     */
    private Context mContext;
    /**
     * Null until onUpdateInfo sees subtitles and again after release; each handler checks it
     * before use.
     */
    private TVKSubtitle mSubtitleImp = null;
    private EventHandler mSubtitleHandler;
    /**
     * Container given to a newly created renderer; onUpdateView replaces it even before a renderer
     * exists, so a later one uses the latest container.
     */
    private ViewGroup mViewGroup;
    /**
     * Shared thread taken from the pool, so it is handed back with recycle rather than quit here.
     */
    private HandlerThread mSubTitleThread;

    /**
     * The thread and handler are set up at once so events can be posted right after construction.
     */
    public TVKSubTitlePlugin(Context context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
        initHandlerThread();
    }

    /**
     * Gives the thread and handler back to the pool and clears both; the null guard makes a second
     * call do nothing.
     */
    private void deInitHandlerThread() {
        if (mSubTitleThread != null) {
            TVKHandlerThreadPool.getInstance().recycle(mSubTitleThread, mSubtitleHandler);
            mSubTitleThread = null;
            mSubtitleHandler = null;
        }
    }

    /**
     * The handler is bound to the pooled thread's looper, so every handleMessage call runs on that
     * thread.
     */
    private void initHandlerThread() {
        if (mSubTitleThread == null) {
            mSubTitleThread = TVKHandlerThreadPool.getInstance().obtainShareThread("TVK-Subtitle");
            mSubtitleHandler = new EventHandler(mSubTitleThread.getLooper());
        }
    }

    @Override
    public void onEvent(int eventType, int param1, int param2, String key, Object object) {
        // Message comes from the pool; its what stays 0 when the event type matches no case below,
        // and such a message is never sent.
        Message msg = Message.obtain();
        switch (eventType) {
            case 10103:
                msg.what = SUBTITLE_START;
                msg.arg1 = param1;
                msg.arg2 = param2;
                msg.obj = object;
                break;
            case 10107:
                msg.what = SUBTITLE_STOP;
                break;
            case 13000:
                msg.what = SUBTITLE_VIEW_SIZE_CHANGE;
                msg.arg1 = param1;
                msg.arg2 = param2;
                msg.obj = object;
                break;
            case 13003:
                msg.what = SUBTITLE_VIDEO_SIZE_CHANGE;
                msg.arg1 = param1;
                msg.arg2 = param2;
                msg.obj = object;
                break;
            case 10201:
                msg.what = SUBTITLE_VINFO;
                msg.obj = object;
                break;
            case 13002:
                msg.obj = object;
                msg.what = SUBTITLE_UPDATE_VIEW;
                break;
            case 15200:
                msg.what = SUBTITLE_UPDATE_SUBTITLE;
                msg.obj = object;
                break;
            case 16700:
                msg.what = SUBTITLE_SELECT_TRACK;
                msg.arg1 = param1;
                msg.arg2 = param2;
                msg.obj = object;
                break;
            case 11000:
                msg.what = SUBTITLE_RELEASE;
                break;
            default:
                break;
        }
        // Reads the field once, so the null check and the send use the same reference even if
        // onRelease clears the field on the subtitle thread in the meantime.
        EventHandler handler = mSubtitleHandler;
        if (handler != null && msg.what != 0) {
            handler.sendMessageDelayed(msg, 0);
        }
    }

    /**
     * Runs on the pooled subtitle thread, so the renderer and the fields it touches are only used
     * from there after onEvent posts; the constructor parameter receives that thread's looper.
     */
    private class EventHandler extends Handler {

        EventHandler(Looper mainlooper) {
            super(mainlooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Size changes pass width in arg1 and height in arg2; the other cases use only obj or
            // nothing.
            switch (msg.what) {
                case SUBTITLE_VINFO: {
                    onUpdateInfo(msg.obj);
                    break;
                }
                case SUBTITLE_START: {
                    onStart(msg.obj);
                    break;
                }
                case SUBTITLE_VIEW_SIZE_CHANGE: {
                    onViewSizeChange(msg.arg1, msg.arg2);
                    break;
                }
                case SUBTITLE_VIDEO_SIZE_CHANGE: {
                    onVideoSizeChange(msg.arg1, msg.arg2);
                    break;
                }
                case SUBTITLE_STOP: {
                    onStop();
                    break;
                }
                case SUBTITLE_UPDATE_VIEW: {
                    onUpdateView(msg.obj);
                    break;
                }
                case SUBTITLE_UPDATE_SUBTITLE: {
                    onUpdateSubtitle(msg.obj);
                    break;
                }
                case SUBTITLE_SELECT_TRACK: {
                    onSelectTrack(msg.obj);
                    break;
                }
                case SUBTITLE_RELEASE: {
                    onRelease();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Once this runs the handler field is null, so onEvent drops every later event, and a new
     * instance is needed to show subtitles again.
     */
    private void onRelease() {
        TVKLogUtil.i("TVKPlayer", FILENAME + "onRelease");
        deInitHandlerThread();
        mSubtitleImp = null;
    }

    /**
     * Switches the renderer to the language of the given subtitle entry; it does nothing if no
     * renderer exists yet.
     */
    private void onSelectTrack(Object object) {
        TVKLogUtil.i("TVKPlayer", FILENAME + "onSelectTrack");
        if (object != null && object instanceof TVKNetVideoInfo.SubTitle && mSubtitleImp != null) {
            TVKNetVideoInfo.SubTitle subTitle = (TVKNetVideoInfo.SubTitle) object;
            mSubtitleImp.selectTrack(subTitle.getmLang());
        }
    }

    /**
     * Only a StartPlayParam whose isFirstStart is true initializes the renderer; other objects and
     * later starts are ignored, and nothing happens if video info has not yet created a renderer.
     */
    private void onStart(Object object) {
        TVKLogUtil.i("TVKPlayer", FILENAME + "onStart");
        if (object == null) {
            TVKLogUtil.i("TVKPlayer", FILENAME + "object == null");
            return;
        }
        if (object instanceof TVKEventParams.StartPlayParam) {
            TVKEventParams.StartPlayParam startPlayParam = (TVKEventParams.StartPlayParam) object;
            if (!startPlayParam.isFirstStart) {
                TVKLogUtil.i("TVKPlayer", FILENAME + "onStart return direct,no first!");
                return;
            }
            if (mSubtitleImp != null) {
                mSubtitleImp.init();
            }
        }
    }

    private void onStop() {
        TVKLogUtil.i("TVKPlayer", FILENAME + "onStop");
        if (mSubtitleImp != null) {
            mSubtitleImp.stop();
        }
    }

    private void onViewSizeChange(int width, int height) {
        TVKLogUtil.i("TVKPlayer", FILENAME + "onViewSizeChange");

        if (mSubtitleImp != null) {
            mSubtitleImp.viewSizeChange(width, height);
        }
    }

    private void onVideoSizeChange(int width, int height) {
        TVKLogUtil.i("TVKPlayer", FILENAME + "onVideoSizeChange");
        if (mSubtitleImp != null) {
            mSubtitleImp.videoSizeChange(width, height);
        }
    }

    /**
     * Returns early once a renderer exists, so only the first video info carrying subtitles
     * creates one; a null or empty subtitle list leaves it null and keeps the other handlers idle.
     */
    private void onUpdateInfo(Object object) {
        TVKLogUtil.i("TVKPlayer", FILENAME + "onUpdateInfo");
        if (object == null || mSubtitleImp != null) {
            return;
        }
        TVKEventParams.GetVInfoResponseParam param = (TVKEventParams.GetVInfoResponseParam) object;
        TVKNetVideoInfo netVideoInfo = param.videoInfo;
        if (netVideoInfo != null) {
            if ((netVideoInfo.getSubTitleList() != null) && (netVideoInfo.getSubTitleList().size() > 0)) {
                mSubtitleImp = new TVKSubtitle(mContext, mViewGroup);
                TVKNetVideoInfo.SubTitle subTitle = netVideoInfo.getCurSubtitle();
                // The renderer starts with the subtitle the video info marks as current.
                mSubtitleImp.updateInfo(subTitle);
            }
        }
    }

    /**
     * Passes each subtitle data frame to the renderer; other object types and frames before
     * creation are dropped.
     */
    private void onUpdateSubtitle(Object object) {
        TVKLogUtil.i("TVKPlayer", FILENAME + "onUpdateSubtitle");
        if (object != null && object instanceof TPSubtitleData && mSubtitleImp != null) {
            mSubtitleImp.updateSubtitle((TPSubtitleData) object);
        }
    }

    private void onUpdateView(Object object) {
        TVKLogUtil.i("TVKPlayer", FILENAME + "onUpdateView");
        if (object != null && object instanceof ViewGroup) {
            mViewGroup = (ViewGroup) object;
            if (mSubtitleImp != null) {
                mSubtitleImp.updateView(mViewGroup);
            }
        }
    }
}
