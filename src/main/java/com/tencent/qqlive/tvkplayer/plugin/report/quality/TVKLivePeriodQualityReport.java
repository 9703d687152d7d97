/*
 * Collects quality metrics for live playback from player events and sends them as key-value
 * reports: one when playback first starts, one every 60 s while it runs, one when a definition
 * switch begins, and one when play finishes or fails. onEvent runs on the caller's thread, stamps
 * a few timings there, drops events unless the opened media has play type 1 (the 11000 event
 * excepted), and posts the rest to a pooled handler thread with BASE_ADDR added to the ID. On that
 * thread, handlers in mMessageHandler update the session's LiveParameters and the played-interval
 * and buffering state. msgLoad turns the current values into one report, and period counters are
 * cleared after each periodic report. Opening a new media rebuilds all parameters, while release
 * stops the thread and drops queued messages.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventParams;
import com.tencent.qqlive.tvkplayer.plugin.report.common.TVKCommonReport;
import com.tencent.qqlive.tvkplayer.plugin.report.common.TVKReportUtils;
import com.tencent.qqlive.tvkplayer.plugin.report.options.TVKReportOptions;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogReporter;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.thumbplayer.api.TPPlayerMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直播周期上报
 */
public class TVKLivePeriodQualityReport implements ITVKPluginBase {

  private static final String TAG = "TVKReport-hit_tap[TVKLivePeriodQualityReport.java]";
  /**
   * Added to every external event ID before queueing, so player events never share a message code
   * with the internal MSG_PERIOD tick (3).
   */
  private static final int BASE_ADDR = 0x10000000;
  private static final String LIVE_REPORT_EVENT = "boss_cmd_player_hit_tap_process";

  /**
   * Paired start/end flags for the buffering and video-loading state machines; a repeated start or
   * end while already in that state is ignored.
   */
  private static final int BUFFERING_START = 1;
  private static final int BUFFERING_END = 2;
  private static final int VIDEOLOADING_START = 1;
  private static final int VIDEOLOADING_END = 2;
  private static final int STATE_PLAYING = 1;
  private static final int STATE_OTHER = 2;
  /**
   * Report command values: 263 for the periodic and switch reports and for a finish without an
   * error code, 205 for the first-play report, 150 for a finish with a non-empty error code.
   */
  private static final int LIVE_CMD_PLAY = 263;
  private static final int LIVE_CMD_LOADING_SUCC = 205;
  private static final int LIVE_CMD_FAILED = 150;
  /**
   * Written as the decimal 10 by errFormat, so it prefixes error codes with "10".
   */
  private static final int REPORT_PLATFORM_ANDROID = 0x000A; //android 平台
  private static final int REPORT_PLATFORM_TV = 50;

  private static final int DOWNLOAD_TYPE_NO_USE_P2P = 0; //未使用加速
  private static final int DOWNLOAD_TYPE_USE_P2P = 1; //使用加速

  private static final int VIDEO_ENCODE_TYPE_H264 = 0; //视频编码类型:h264
  private static final int VIDEO_ENCODE_TYPE_HEVC = 1; //视频编码类型:hevc

  private static final int NETWORK_TYPE_UNKNOW = 0; //未知
  private static final int NETWORK_TYPE_WIFI = 1; //WIFI
  private static final int NETWORK_TYPE_2G = 2; //2G
  private static final int NETWORK_TYPE_3G = 3; //3G
  private static final int NETWORK_TYPE_4G = 4; //4G
  private static final int NETWORK_TYPE_5G = 5; // 5G
  private static final int NETWORK_TYPE_LINE = 100; // 局域网

  /**
   * Also used in msgLoad as the upper bound for the reported blocktime of a period.
   */
  private static final int REPORT_INTERVAL = 60 * 1000; //上报时间间隔 ms

  /**
   * Internal message code for the periodic report; it is posted directly with
   * sendEmptyMessageDelayed and never passes through onEvent.
   */
  private static final int MSG_PERIOD = 3;

  private TVKPlayerVideoInfo playerVideoInfo;
  private Context mCtx;
  private TVKLogReporter mlogReport;
  /**
   * Set first in release so onEvent and the handler stop using state as soon as release begins.
   */
  private volatile boolean mRelease;

  private TVKLiveVideoInfo mLiveVideoInfo;
  /**
   * Video-loading start is kept as wall-clock time from ReportMessage.mCurrentTime, while
   * buffering and played time use SystemClock.elapsedRealtime.
   */
  private int mVideoLoadingState = VIDEOLOADING_END;
  private long mVideoLoadingStime = 0;
  private int mBufferState = BUFFERING_END;
  /**
   * Written on the caller's thread in onEvent and read on the handler thread in handleEndOfBuffer.
   */
  private long mBufferStime = 0;
  private long mBufferEtime = 0;
  private int mPlayState = STATE_OTHER;
  private long mPlayStime = 0;
  /**
   * Stays 0 until an open-media event (10005) carries a video info; until it becomes 1, onEvent
   * drops every event except 11000.
   */
  private int mPlayType = 0;
  /**
   * Session totals that survive the per-minute resets; they are cleared only in allPramsReset and
   * are handed to the log reporter on finish.
   */
  private int mTotalBufferCount = 0;
  private int mTotalBufferDuration = 0;
  private int mFirstVideoLoadingTime = 0;
  /**
   * Stamped when event 10200 arrives; 10201 then turns it into mGetLiveInfoCost before either
   * event reaches the handler thread.
   */
  private long mGetLiveInfoRequestStime = 0;
  private long mGetLiveInfoCost = 0;
  private LiveParameters mParams = new LiveParameters();
  /**
   * Guards the first-play report so it is sent once per opened media; allPramsReset clears it.
   */
  private boolean isStartPeriod = false;

  /**
   * Read once into a local in onEvent so that release nulling it between the null check and use
   * cannot cause a NullPointerException there.
   */
  private volatile Handler mEventHandler;
  private HandlerThread mInnerThread;

  /**
   * Maps a message code to its executor; codes with no entry are dropped by EventHandler.
   */
  private Map<Integer, MessageExecutor> mMessageHandler = new HashMap<Integer, MessageExecutor>();

  /**
   * Fills mMessageHandler; it runs from the constructor before the handler thread exists, so no
   * message can arrive at an empty map.
   */
  private void msgFunctionInit() {
    // 周期上报
    mMessageHandler.put(MSG_PERIOD, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        // Closes the running played interval so this period's time counts up to now, reports,
        // clears period counters, then reopens the interval if it was open. handlePeriodReport
        // schedules the next tick, so the chain repeats every 60 s until removed.
        boolean wasPlaying = mPlayState == STATE_PLAYING;
        playInterrupt();
        handlePeriodReport();
        peroidParamsReset();
        if (wasPlaying) {
          playStart();
        }
      }
    });

    // Each play start reopens the played interval; the first one after an open-media also sends
    // the 205 report, starts the 60 s tick chain and clears period data, including ad play time.
    mMessageHandler.put(BASE_ADDR + 10103, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        playStart();
        if (false == isStartPeriod) {
          isStartPeriod = true;
          handleStartPlay();
          firstPeroidParamsReset();
        }
      }
    });

    mMessageHandler.put(BASE_ADDR + 10201, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        // mGetLiveInfoCost was computed in onEvent, so the cost is measured on arrival rather than
        // when this handler runs.
        mParams.mFetchUrlCost = mGetLiveInfoCost;
        TVKNetVideoInfo info = ((TVKEventParams.GetVInfoResponseParam) msg.eventObject).videoInfo;
        if (info instanceof TVKLiveVideoInfo) {
          handleGetLiveInfoResponse((TVKLiveVideoInfo) info);
        }
      }
    });

    mMessageHandler.put(BASE_ADDR + 15600, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        // Keeps only the first connect time of a period; peroidParamsReset sets it back to 0 so
        // the next period can record a new value.
        if (0 >= mParams.mTcpConnectTime) {
          mParams.mTcpConnectTime = msg.eventArg1;
        }
      }
    });

    // Three finish events share this path; each closes the played interval before the final report
    // so prdlength includes time up to the finish.
    mMessageHandler.put(BASE_ADDR + 10107, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        if (null != msg.eventObject) {
          playInterrupt();
          handlePlayFinish(msg.eventObject);
        }
      }
    });

    mMessageHandler.put(BASE_ADDR + 10108, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        if (null != msg.eventObject) {
          playInterrupt();
          handlePlayFinish(msg.eventObject);
        }
      }
    });

    mMessageHandler.put(BASE_ADDR + 10113, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        if (null != msg.eventObject) {
          playInterrupt();
          handlePlayFinish(msg.eventObject);
        }
      }
    });

    mMessageHandler.put(BASE_ADDR + 10111, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        Object obj = msg.eventObject;
        if (null != obj) {
          // The cast requires a StartBufferingParam; any other non-null object throws
          // ClassCastException on the handler thread.
          handleStartBuffer((TVKEventParams.StartBufferingParam) obj);
        }
      }
    });

    mMessageHandler.put(BASE_ADDR + 10112, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        handleEndOfBuffer();
      }
    });

    // The following executors only close or reopen the played interval, so their event IDs decide
    // which spans count toward prdlength.
    mMessageHandler.put(BASE_ADDR + 10104, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        playInterrupt();
      }
    });

    mMessageHandler.put(BASE_ADDR + 10900, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        playInterrupt();
      }
    });

    mMessageHandler.put(BASE_ADDR + 10901, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        playStart();
      }
    });

    mMessageHandler.put(BASE_ADDR + 15303, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        playInterrupt();
      }
    });

    mMessageHandler.put(BASE_ADDR + 15401, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        playInterrupt();
      }
    });

    mMessageHandler.put(BASE_ADDR + 15304, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        playStart();
      }
    });

    mMessageHandler.put(BASE_ADDR + 15402, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        playStart();
      }
    });

    mMessageHandler.put(BASE_ADDR + 15308, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        playInterrupt();
      }
    });

    mMessageHandler.put(BASE_ADDR + 10502, new MessageExecutor() {
      @Override
      public void execute(ReportMessage msg) {

      }
    });

    // Stores the ad's played time, which msgLoad reports in milliseconds after multiplying by
    // 1000.
    mMessageHandler.put(BASE_ADDR + 10503, new MessageExecutor() {
      @Override
      public void execute(ReportMessage msg) {
        handleAdPlayEnd(msg);
      }
    });

    mMessageHandler.put(BASE_ADDR + 10600, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        handleVideoLoadingStart(msg);
      }
    });

    mMessageHandler.put(BASE_ADDR + 10102, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        handleVideoLoadingEnd(msg);
      }
    });

    // Saves the vid from before the switch so the report sent by handleSwitchDefMsg carries it in
    // the "switch" field.
    mMessageHandler.put(BASE_ADDR + 10800, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        mParams.mLastVid = mParams.mVid;
        handleSwitchDefMsg(msg);
      }
    });

    mMessageHandler.put(BASE_ADDR + 10802, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        handleSwitchDefDoneMsg(msg);
      }
    });

    mMessageHandler.put(BASE_ADDR + 10005, new MessageExecutor() {

      @Override
      public void execute(ReportMessage msg) {
        Object obj = msg.eventObject;
        if (null != obj) {
          handleOpenMediaMsg((TVKEventParams.OpenMediaParam) obj);
        }
      }
    });

    // A release request queued through the handler; onEvent lets 11000 pass even when the play
    // type is not 1.
    mMessageHandler.put(BASE_ADDR + 11000, new MessageExecutor() {
      @Override
      public void execute(ReportMessage msg) {
        release();
      }
    });

    mMessageHandler.put(BASE_ADDR + 13004,
        new MessageExecutor() {
          @Override
          public void execute(ReportMessage msg) {
            // arg1 greater than 0 selects P2P download; 0 or negative selects direct download.
            setIsUseProxy(msg.eventArg1);
          }
        });

    mMessageHandler.put(BASE_ADDR + 15505,
        new MessageExecutor() {
          @Override
          public void execute(ReportMessage msg) {
            updateDownloadProgress(msg);
          }
        });
  }

  /**
   * Creating the report obtains a handler thread from the pool right away; release must be called
   * to give it back.
   */
  public TVKLivePeriodQualityReport(Context ctx) {
    mCtx = ctx;
    mlogReport = new TVKLogReporter();
    mRelease = false;
    msgFunctionInit();
    initEventHandle();
  }

  /**
   * The stopped flag is set before the thread is recycled and the queue is cleared, so a message
   * already being dispatched returns at the mRelease check in handleMessage.
   */
  public void release() {
    mRelease = true;
    if (null != mInnerThread) {
      TVKHandlerThreadPool.getInstance().recycle(mInnerThread, mEventHandler);
      mInnerThread = null;
    }

    if (null != mEventHandler) {
      mEventHandler.removeCallbacksAndMessages(null);
      mEventHandler = null;
    }
  }

  private void initEventHandle() {
    mInnerThread = TVKHandlerThreadPool.getInstance().obtain("TVK-LPQReport");
    mEventHandler = new EventHandler(mInnerThread.getLooper());
  }

  /**
   * A per-event action that runs on the handler thread and receives the values captured in
   * onEvent.
   */
  interface MessageExecutor {
    public void execute(ReportMessage msg);
  }

  /**
   * Carries an event's arguments to the handler thread, together with the wall-clock time at which
   * onEvent received it.
   */
  private static class ReportMessage {
    long mCurrentTime;
    int eventArg1;
    int eventArg2;
    String eventArg3;
    Object eventObject;
  }

  /**
   * Holds all values for one opened media; allPramsReset replaces the whole object, so mSeq also
   * restarts at 0.
   */
  private static class LiveParameters {
    private String mUin = "";
    private String mVid = "";
    private String mLastVid = "";
    private String mLivePid = "";
    private String mMachineId = "";
    private String mFlowID = "";
    private String mPlayerVer = "";
    private String mAppVer = "";
    private String mPackName = "";
    private String mGuid = "";
    private String mWxOpenId = "";
    private int mDownloadType = DOWNLOAD_TYPE_NO_USE_P2P;
    private int mSeq = 0;
    private String mCdnIp = "";
    private long mFetchUrlCost = 0;
    private int mRetryConnectTimes = 0;
    private String mLastErrCode = "0";
    private String mLivePlayUrl = "";
    private long mPlayTime = 0;
    private int mIsPay = 0;
    private int mIsUserPay = 0;
    private int mTcpConnectTime = 0;
    private String mCdn = "";
    private String mLiveSdtFrom = "";
    private int mFreeType = 0;
    private int mGetStreamDataDuration = 0; //获取直播数据流耗时
    private int mGetSyncFrameDuration = 0; //获取直播同步帧耗时
    private int mRetryType = 0;
    private boolean mLookback = false; //是否回看
    /**
     * Value 2 counts as the default format in the live_type bits built by msgLoad.
     */
    private int mLiveFortmat = 2;
    private int mVideoEncodeType = VIDEO_ENCODE_TYPE_H264;
    private int mPeriodBufferTimes = 0;
    private int mPeriodBlockTimes = 0;
    private long mPlayedTime = 0;
    private int mAverageSpeed = 0;
    private int mMaxDownloadSpeed = 0;
    private float mAdPlayTime = 0;
    private long mVideoLoadingTime = 0;
    private boolean mVr = false;
    private boolean mDolby = false;
    private int mP2pPlay = 0;
    private String mP2pVer = "";
    private int mPlayerType = -1;
    private long mLiveDelay = 0; //直播延迟
  }

  /**
   * Called on the player's thread; the timing fields are set here before queueing so that queue
   * delay does not distort them.
   */
  @Override
  public void onEvent(int eventID, int arg1, int arg2, String arg3, Object obj) {

    if (eventID == 10005) {
      // Assumes 10005 always carries an OpenMediaParam; the play type from its video info decides
      // whether later events are processed.
      final TVKPlayerVideoInfo vinfo = ((TVKEventParams.OpenMediaParam) obj).mPlayerVideoInfo;
      if (null != vinfo) {
        mPlayType = vinfo.getPlayType();
      }
    }

    if (mPlayType != 1 && eventID != 11000) {
      return;
    }
    if (eventID == 10111) {
      // Buffer start and end times are stamped here on the caller's thread, before the message is
      // queued, so queueing delay does not inflate block time. A repeated start within one
      // episode keeps the first stamp.
      if (mBufferStime <= mBufferEtime) {
        mBufferStime = SystemClock.elapsedRealtime();
      }
    } else if (eventID == 10112) {
      mBufferEtime = SystemClock.elapsedRealtime();
    } else if (eventID == 10200) {
      mGetLiveInfoRequestStime = SystemClock.elapsedRealtime();
      return;
    } else if (eventID == 10201) {
      mGetLiveInfoCost = SystemClock.elapsedRealtime() - mGetLiveInfoRequestStime;
    } else if (eventID == 15601) {
      mParams.mGetSyncFrameDuration = arg1;
    } else if (eventID == 15602) {
      mParams.mGetStreamDataDuration = arg1;
    } else if (eventID == 16100) {
      // Parsed from the HLS playlist tag text in obj; the value is kept until a new media is
      // opened.
      mParams.mLiveDelay = TVKReportUtils.getLiveDelayByHlsM3u8Tag((String) obj);
    } else if (eventID == 10101) {
      if (obj instanceof TVKEventParams.CreatePlayerDoneParam) {
        final TVKEventParams.CreatePlayerDoneParam createPlayerDoneParam = (TVKEventParams.CreatePlayerDoneParam) obj;
        final int playerType = createPlayerDoneParam.mPlayerType;
        // Maps the player type of the create-done event to the report's playertype: 1 becomes 0
        // and 2 becomes 1; other values keep -1.
        if (playerType == 1) {
          mParams.mPlayerType = 0;
        } else if (playerType == 2) {
          mParams.mPlayerType = 1;
        }
      }
    }

    Handler eventHandler = mEventHandler;
    if (mRelease || null == eventHandler) {
      return;
    }
    //播放状态事件在发送到handler前完成记录时间，发送到handler时会有延迟
    ReportMessage value = new ReportMessage();
    value.mCurrentTime = System.currentTimeMillis();
    value.eventArg1 = arg1;
    value.eventArg2 = arg2;
    value.eventArg3 = arg3;
    value.eventObject = obj;
    // The message code is the event ID plus BASE_ADDR, which is how it finds its entry in
    // mMessageHandler.
    Message msg = eventHandler.obtainMessage(eventID + BASE_ADDR, arg1, arg2, value);
    msg.sendToTarget();
  }

  @SuppressLint("HandlerLeak")
  private class EventHandler extends Handler {
    EventHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      if (mRelease) {
        return;
      }
      ReportMessage reportMessage = (ReportMessage) msg.obj;
      MessageExecutor executor = mMessageHandler.get(msg.what);
      if (executor != null) {
        executor.execute(reportMessage);
      }
    }
  }

  /**
   * Resets session-level state for a newly opened media, including isStartPeriod so the next play
   * start sends the 205 report again.
   */
  private void allPramsReset() {
    mParams = new LiveParameters();
    isStartPeriod = false;
    mlogReport.reset();
    mTotalBufferDuration = 0;
    mTotalBufferCount = 0;
    mLiveVideoInfo = null;
  }

  // 每分钟上报，每次上报需要重置的参数
  private void peroidParamsReset() {
    mParams.mPlayedTime = 0;
    mParams.mPeriodBlockTimes = 0;
    mParams.mPeriodBufferTimes = 0;
    mParams.mLastErrCode = "0";
    mParams.mVideoLoadingTime = 0;
    mParams.mFetchUrlCost = 0;
    mParams.mTcpConnectTime = 0;
    mParams.mGetStreamDataDuration = 0;
    mParams.mGetSyncFrameDuration = 0;
  }

  // 每次首次开播上报，需重置的参数
  private void firstPeroidParamsReset() {
    // Does a period reset and also clears the ad play time, which the periodic reset leaves in
    // place.
    peroidParamsReset();
    mParams.mAdPlayTime = 0;
    mParams.mPeriodBlockTimes = 0;
    mParams.mPeriodBufferTimes = 0;
    mParams.mLastErrCode = "0";
  }

  private void setIsUseProxy(int isUseP2P) {
    if (isUseP2P > DOWNLOAD_TYPE_NO_USE_P2P) {
      mParams.mDownloadType = DOWNLOAD_TYPE_USE_P2P;
      if (null != mLiveVideoInfo) {
        // p2p_play is set only when the live info says HLS P2P is 1 and P2P download is in use.
        if (1 == mLiveVideoInfo.getHlsp2p()) {
          mParams.mP2pPlay = 1;
        }
      }
    } else {
      mParams.mDownloadType = DOWNLOAD_TYPE_NO_USE_P2P;
    }
  }

  /**
   * Example: an error code of "1101" becomes "101101".
   */
  private String errFormat(String error) {
    return String.format("%s%s", REPORT_PLATFORM_ANDROID, error);
  }

  /**
   * Adds the elapsed time of the open interval to mPlayedTime; for example, a start at 10000 and a
   * call at 25000 add 15000 ms. Calling it when already stopped does nothing.
   */
  private void playInterrupt() {
    if (mPlayState == STATE_OTHER) {
      return;
    }
    long currentTime = SystemClock.elapsedRealtime();
    long tmp_pt = currentTime - mPlayStime;
    // Skips the addition when no start time was recorded or the clock did not advance.
    if (0 < tmp_pt && 0 < mPlayStime) {
      // 每种播放状态下的时间，每次状态切换时在前一个状态里面计时
      mParams.mPlayedTime += tmp_pt;
    }
    mPlayStime = 0;
    changePlayState(STATE_OTHER);
  }

  /**
   * Idempotent: a second start while playing keeps the original start time instead of losing the
   * running interval.
   */
  private void playStart() {
    if (mPlayState == STATE_PLAYING) {
      return;
    }
    mPlayStime = SystemClock.elapsedRealtime();
    changePlayState(STATE_PLAYING);
  }

  private void handlePeriodReport() {
    reportEvent(LIVE_CMD_PLAY, "0");
    // Re-arms the tick after each report, which keeps the 60 s chain going.
    mEventHandler.sendEmptyMessageDelayed(MSG_PERIOD, REPORT_INTERVAL);
  }

  private void handleStartPlay() {
    reportEvent(LIVE_CMD_LOADING_SUCC, "0");

    // Removes any pending tick first so only one 60 s chain is ever queued.
    mEventHandler.removeMessages(MSG_PERIOD);
    mEventHandler.sendEmptyMessageDelayed(MSG_PERIOD, REPORT_INTERVAL);
  }

  private void handleAdPlayEnd(ReportMessage msg) {
    TVKEventParams.AdPlayFinishParam finishParam = (TVKEventParams.AdPlayFinishParam) msg.eventObject;
    mParams.mAdPlayTime = finishParam.mPlayedTime;
  }

  private void handleVideoLoadingStart(ReportMessage msg) {
    if (mVideoLoadingState == VIDEOLOADING_START) { // 同一状态，不处理
      return;
    }
    // A second start without an end keeps the first stamp.
    mVideoLoadingStime = msg.mCurrentTime;
    mVideoLoadingState = VIDEOLOADING_START;
  }

  private void handleVideoLoadingEnd(ReportMessage msg) {
    if (mVideoLoadingState == VIDEOLOADING_END) { // 同一状态，不处理
      return;
    }
    long playTime = msg.mCurrentTime;

    mVideoLoadingState = VIDEOLOADING_END;
    // Example: a start at 1000 and an end at 1800 give 800 ms. The value is both the period's
    // loadingtime and, overwritten at each end, the figure sent to the log reporter.
    mParams.mVideoLoadingTime = playTime - mVideoLoadingStime;
    mFirstVideoLoadingTime = (int) mParams.mVideoLoadingTime;
  }

  /**
   * Reports the data so far under the old definition, then stops the tick; handleSwitchDefDoneMsg
   * restarts it when the switch completes.
   */
  private void handleSwitchDefMsg(ReportMessage msg) {
    playInterrupt();
    reportEvent(LIVE_CMD_PLAY, "0");
    mEventHandler.removeMessages(MSG_PERIOD);
  }

  private void handleSwitchDefDoneMsg(ReportMessage msg) {

    // Starts a fresh period for the new definition: clears counters, reopens the interval and
    // schedules the next report 60 s from now.
    peroidParamsReset();
    playStart();

    mEventHandler.removeMessages(MSG_PERIOD);
    mEventHandler.sendEmptyMessageDelayed(MSG_PERIOD, REPORT_INTERVAL);
  }

  private void handleOpenMediaMsg(TVKEventParams.OpenMediaParam mediaParam) {
    if (null == mediaParam) {
      return;
    }
    // The reset must come first because the updates below write into the new LiveParameters.
    allPramsReset();
    updateDevInfo();
    updateVersionInfo();

    updateVideoInfo(mediaParam.mPlayerVideoInfo);

    mParams.mFlowID = mediaParam.mFlowId;
    updateUserInfo(mediaParam.mUserInfo);
  }

  /**
   * A null video info here throws a NullPointerException on the handler thread.
   */
  private void updateVideoInfo(TVKPlayerVideoInfo videoInfo) {
    playerVideoInfo = videoInfo;
    mParams.mVid = playerVideoInfo.getVid();
    if (null == playerVideoInfo.getExtraRequestParamsMap()) {
      return;
    }
    Map<String, String> requestParamsMap = playerVideoInfo.getExtraRequestParamsMap();
    if (requestParamsMap.containsKey("livepid")) {
      mParams.mLivePid = requestParamsMap.get("livepid");
    }
    if (requestParamsMap.containsKey("viewid")) {
      mParams.mMachineId = requestParamsMap.get("viewid");
    }
    // Only the presence of the key counts; its value is not read.
    if (requestParamsMap.containsKey("playbacktime")) {
      mParams.mLookback = true;
    }
  }

  private void handleGetLiveInfoResponse(TVKLiveVideoInfo liveInfo) {
    mLiveVideoInfo = liveInfo;
    mParams.mPlayTime = liveInfo.getPlayTime();
    mParams.mLivePlayUrl = liveInfo.getOriginalPlayUrl();

    mParams.mIsPay = liveInfo.getNeedPay();
    mParams.mIsUserPay = liveInfo.getIsPay();
    mParams.mLiveFortmat = liveInfo.getStream();
    int live360 = liveInfo.getLive360();
    // vr is set only for live360 equal to 1, and dolby only for aCode equal to 2; both are rebuilt
    // on each response.
    if (1 == live360) {
      mParams.mVr = true;
    } else {
      mParams.mVr = false;
    }
    int ac = liveInfo.getaCode();
    if (2 == ac) {
      mParams.mDolby = true;
    } else {
      mParams.mDolby = false;
    }
    if (!TextUtils.isEmpty(mParams.mLivePlayUrl)) {
      mParams.mCdn = getHttpRequestParamValue(mParams.mLivePlayUrl, "cdn");
      mParams.mLiveSdtFrom = getHttpRequestParamValue(mParams.mLivePlayUrl, "sdtfrom");

      try {
        Pattern pattern;
        // 获取视频id
        pattern = Pattern.compile("/([0-9]+).m3u8\\?");
        Matcher matcher = pattern.matcher(mParams.mLivePlayUrl);
        if (matcher.find()) {
          // 获取当前播放视频ID
          String group = matcher.group(1);
          mParams.mVid = group;
        }
        // 获取cdn ip
        pattern = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
        matcher = pattern.matcher(mParams.mLivePlayUrl);
        if (matcher.find()) {
          String group = matcher.group();
          mParams.mCdnIp = group;
        }
      } catch (Exception e) {
        TVKLogUtil.e(TAG, "setLiveProgInfo" + e.toString());
      }
    }
  }

  /**
   * Counts one stall per start; repeated starts before an end are ignored, so each stall is
   * counted once.
   */
  private void handleStartBuffer(TVKEventParams.StartBufferingParam buffParam) {
    if (mBufferState == BUFFERING_START) {
      return;
    }

    ++mParams.mPeriodBufferTimes;
    ++mTotalBufferCount;
    mBufferState = BUFFERING_START;
  }

  private void handleEndOfBuffer() {
    if (mBufferState == BUFFERING_END) {
      return;
    }

    mBufferState = BUFFERING_END;
    // Falls back to now only when no end stamp was ever recorded by onEvent.
    if (0 == mBufferEtime) {
      mBufferEtime = SystemClock.elapsedRealtime();
    }
    // Example: a start stamp at 5000 and an end stamp at 7300 add 2300 ms to both the period total
    // and the session total.
    mParams.mPeriodBlockTimes += (mBufferEtime - mBufferStime);
    mTotalBufferDuration += (mBufferEtime - mBufferStime);
  }

  /**
   * Chooses command 150 when the finish object is a PlayErrorParam with a non-empty code,
   * otherwise 263 with code "0".
   */
  private void handlePlayFinish(Object errObject) {
    String errCode = "0";
    int errLine = LIVE_CMD_PLAY;

    if (errObject instanceof TVKEventParams.PlayErrorParam) {
      TVKEventParams.PlayErrorParam errParam = (TVKEventParams.PlayErrorParam) errObject;
      if (!TextUtils.isEmpty(errParam.errorCode)) {
        errCode = errParam.errorCode;
        errLine = LIVE_CMD_FAILED;
      }
    }

    if (!"0".equalsIgnoreCase(errCode)) {
      // The raw code is kept for the errorcode field; the prefixed form goes to the log report and
      // is passed to reportEvent.
      mParams.mLastErrCode = errCode;
      errCode = errFormat(errCode);
    }

    // Session totals go to the log reporter on every finish, with or without an error.
    mlogReport.firstBufferReport(mFirstVideoLoadingTime);
    mlogReport.secondBufferTimeReport(mTotalBufferDuration);
    mlogReport.secondBufferTimesReport(mTotalBufferCount);

    if (LIVE_CMD_FAILED == errLine) {
      mlogReport.logReport(errCode, "hd");
    }

    reportEvent(errLine, errCode);
  }

  private void changePlayState(int state) {
    mPlayState = state;
  }

  /**
   * Apart from the P2P version, values are fetched only when still empty; a failed lookup of the
   * DownloadProxy version leaves it "".
   */
  private void updateVersionInfo() {
    // 版本信息只取首次的值
    if (TextUtils.isEmpty(mParams.mPlayerVer)) {
      mParams.mPlayerVer = TVKVersion.getPlayerVersion();
    }
    if (TextUtils.isEmpty(mParams.mAppVer)) {
      mParams.mAppVer = TVKVcSystemInfo.getAppVersionName(mCtx);
    }
    if (TextUtils.isEmpty(mParams.mPackName)) {
      mParams.mPackName = TVKVcSystemInfo.getPackageName();
    }
    try {
      mParams.mP2pVer = TPPlayerMgr.getLibVersion("DownloadProxy");
    } catch (Exception e) {
      mParams.mP2pVer = "";
      TVKLogUtil.e(TAG, e);
    }
  }

  private void updateDevInfo() {
    if (TextUtils.isEmpty(mParams.mGuid)) {
      mParams.mGuid = TVKCommParams.getStaGuid();
    }
  }

  /**
   * Checks the cellular class first, so classes 2 to 4 win over the network type; type 1 maps to
   * WiFi, type 5 to LAN, and anything else to unknown.
   */
  private int updateNetworkType(Context ctx) {
    int nettype = NETWORK_TYPE_UNKNOW;
    int netClass = TVKVcSystemInfo.getNetworkClass(ctx);
    int netType = TVKVcSystemInfo.getNetWorkType(ctx);
    if (4 == netClass) {
      nettype = NETWORK_TYPE_4G;
    } else if (3 == netClass) {
      nettype = NETWORK_TYPE_3G;
    } else if (2 == netClass) {
      nettype = NETWORK_TYPE_2G;
    } else if (1 == netType) {
      nettype = NETWORK_TYPE_WIFI;
    } else if (5 == netType) {
      nettype = NETWORK_TYPE_LINE;
    }
    return nettype;
  }

  private void updateUserInfo(TVKUserInfo userInfo) {
    // A QQ login fills uin and a WeChat login fills the open ID; any other login type leaves both
    // empty.
    if (TVKUserInfo.LoginType.LOGIN_QQ == userInfo.getLoginType()) {
      mParams.mUin = userInfo.getUin();
    } else if (TVKUserInfo.LoginType.LOGIN_WX == userInfo.getLoginType()) {
      mParams.mWxOpenId = userInfo.getWxOpenID();
    }
    Map<String, String> mFreeNetFlowRequestMap = TVKCommParams.mFreeNetFlowRequestMap;
    if (null == mFreeNetFlowRequestMap) {
      return;
    }
    String type = mFreeNetFlowRequestMap.get("unicomtype");
    if (null != type && !TextUtils.isEmpty(type)) {
      // unicomtype values 0, 1 and 2 map to 10, 11 and 12; a value that is not a number becomes -1
      // and, like any other value, gives 0.
      int value = TVKUtils.optInt(type, -1);
      int freeType = 0;
      switch (value) {
        case 0:
          freeType = 10;
          break;
        case 1:
          freeType = 11;
          break;
        case 2:
          freeType = 12;
          break;
        default:
          freeType = 0;
          break;
      }
      mParams.mFreeType = freeType;
    } else {
      // Only reached when unicomtype is absent or empty; any non-empty telcom value sets the free
      // type to 20.
      String telcomValue = TVKCommParams.mFreeNetFlowRequestMap.get("telcom");
      if (null != telcomValue && !TextUtils.isEmpty(telcomValue)) {
        mParams.mFreeType = 20;
      }
    }
  }

  private void updateDownloadProgress(ReportMessage msg) {
    Object obj = msg.eventObject;
    if (obj instanceof TVKEventParams.DownLoadProgressInfo) {
      TVKEventParams.DownLoadProgressInfo progressInfo = (TVKEventParams.DownLoadProgressInfo) obj;
      // downspeed is the latest sample, while maxspeed keeps the session peak because period
      // resets do not clear it.
      mParams.mAverageSpeed = progressInfo.downloadSpeedKBps;
      if (mParams.mAverageSpeed > mParams.mMaxDownloadSpeed) {
        mParams.mMaxDownloadSpeed = mParams.mAverageSpeed;
      }
    }
  }

  private void reportEvent(int cmd, String errCode) {
    sendEvent(msgLoad(cmd, errCode), mCtx);
  }

  private void sendEvent(TVKProperties prop, Context ctx) {
    _sendEvent(ctx, LIVE_REPORT_EVENT, prop);
  }

  /**
   * Builds one report from the common required values plus this session's values; each call uses
   * the next sequence number.
   */
  private TVKProperties msgLoad(int cmd, String errCode) {
    TVKProperties properties = new TVKProperties(TVKCommonReport.getRequiredReportValue().getProperties());
    properties.put("cmd", cmd);
    properties.put("seq", mParams.mSeq++);
    properties.put("switch", mParams.mLastVid);
    properties.put("livepid", mParams.mLivePid);
    properties.put("viewid", mParams.mMachineId);
    properties.put("playtime", mParams.mPlayTime);
    properties.put("isuserpay", mParams.mIsUserPay); // 是否已付费
    properties.put("ispay", mParams.mIsPay); // 是否需要付费
    properties.put("openid", mParams.mWxOpenId);
    properties.put("devtype", 2);
    properties.put("nettype", updateNetworkType(mCtx));
    properties.put("freetype", mParams.mFreeType);
    properties.put("fplayerver", mParams.mPlayerVer);
    properties.put("guid", mParams.mGuid);

    properties.put("playno", mParams.mFlowID);// 业务播放流水号
    properties.put("progid", mParams.mVid); // 当前直播间ID
    properties.put("iqq", mParams.mUin);
    properties.put("wx_openid", mParams.mWxOpenId);
    properties.put("sdtfrom", mParams.mLiveSdtFrom);
    properties.put("cdn", mParams.mCdn);

    properties.put("dsip", mParams.mCdnIp);
    properties.put("durl", mParams.mLivePlayUrl);
    properties.put("appver", mParams.mAppVer);
    properties.put("biz", TVKVersion.getPlayerChannelId());
    properties.put("use_p2p", mParams.mDownloadType);

    properties.put("blockcount", mParams.mPeriodBufferTimes); // 周期内卡顿次数
    // Caps the block time at the 60000 ms interval; for example, 75000 is sent as 60000.
    properties.put("blocktime", (mParams.mPeriodBlockTimes <= REPORT_INTERVAL) ? mParams.mPeriodBlockTimes : REPORT_INTERVAL);

    // 用最后一次出现的错误码
    properties.put("errorcode", mParams.mLastErrCode);

    properties.put("recnncount", 0); // 断线重连次数,直播周期数据暂时不带
    // Whole seconds, rounded down; 59800 ms is sent as 59.
    properties.put("prdlength", mParams.mPlayedTime / 1000); // 周期播放时长 s
    properties.put("loadingtime", mParams.mVideoLoadingTime); // 周期范围内video loading本地播放时长,单位ms
    properties.put("playad", (int) (mParams.mAdPlayTime * 1000));// 周期内广告播放时长,单位：ms
    properties.put("geturltime", mParams.mFetchUrlCost); // 获取URL耗时
    properties.put("lookback", mParams.mLookback ? 1 : 0); // 是否直播回看
    properties.put("app_package", mParams.mPackName);
    properties.put("retry_type", mParams.mRetryType);
    properties.put("p2p_play", mParams.mP2pPlay);
    properties.put("p2pver", mParams.mP2pVer);
    properties.put("playertype", mParams.mPlayerType);
    // The video's own report properties are merged in at this point, between the fields above and
    // the speed and timing fields below.
    TVKProperties playerReportInfo = playerVideoInfo.getReportInfoProperties();
    if (null != playerReportInfo) {
      properties.putAll(playerReportInfo);
    }
    properties.put("downspeed", mParams.mAverageSpeed);
    properties.put("maxspeed", mParams.mMaxDownloadSpeed);
    properties.put("get_stream_data_duration", mParams.mGetStreamDataDuration);
    properties.put("get_sync_frame_duration", mParams.mGetSyncFrameDuration);
    properties.put("cnntime", mParams.mTcpConnectTime);

    if (TextUtils.isEmpty(errCode) || "0".equalsIgnoreCase(errCode)) {
      properties.put("fullecode", "0");
    } else {
      properties.put("fullecode", errFormat(errCode));
    }
    properties.put("xserverip", "");
    properties.put("clientip", "");
    boolean isHevc = mParams.mVideoEncodeType == VIDEO_ENCODE_TYPE_HEVC;
    boolean isDefaultFormat = mParams.mLiveFortmat == 2;
    // Bits from high to low: default format, not HEVC, HEVC, VR, Dolby. For example, format 2 with
    // H264 and no VR or Dolby gives 16 | 8 = 24, sent as "24".
    int type = (isDefaultFormat ? 1 : 0) << 4 | (isHevc ? 0 : 1) << 3 | (isHevc ? 1 : 0)
        << 2 | (mParams.mVr ? 1 : 0) << 1 | (mParams.mDolby ? 1 : 0);
    properties.put("live_type", String.valueOf(type));

    //直播延迟
    properties.put("live_delay", mParams.mLiveDelay);

    return properties;
  }

  /**
   * Scans the query after the first '?' pair by pair and returns the URL-decoded value of the
   * first pair whose key matches, or "" when none matches or parsing fails. For a query of
   * cdn=a&sdtfrom=v1 and the key sdtfrom, the first pair is skipped and the text after the last
   * '&' gives v1.
   */
  private static String getHttpRequestParamValue(String httpRquest, String paramKey) {
    String ret = "";
    try {
      if (null != httpRquest && httpRquest.length() > 0) {
        int i;
        // With no '?', indexOf gives -1, so the scan starts at the beginning of the string.
        int nStart = httpRquest.indexOf('?') + 1;
        String strNote;
        do {
          // indexOf plus 1 is 0 when no '&' remains, which makes this the last pair and ends the
          // loop through i.
          int nEnd = httpRquest.indexOf('&', nStart) + 1;
          if (nEnd > 0) {
            strNote = httpRquest.substring(nStart, nEnd - 1);
            nStart = nEnd + 0;
          } else {
            strNote = httpRquest.substring(nStart);
          }
          String[] strBuff = strNote.split("=");
          String key = strBuff[0];
          String value = "";
          if (strBuff.length == 1) {
            value = "";
          } else {
            // Only the text between the first and second '=' is used as the value.
            value = strBuff[1];
          }
          try {
            value = URLDecoder.decode(value, "utf-8");
          } catch (UnsupportedEncodingException e1) {
            value = "";
          }
          if (!TextUtils.isEmpty(key) && key.equals(paramKey)) {
            return value;
          } else {
            i = nEnd;
            continue;
          }
        } while (i > 0);
        return ret;
      }
    } catch (Exception e) {
      TVKLogUtil.e(TAG, e, "ChangeDomain");
    }
    return ret;
  }

  /**
   * A tracking failure is only logged, and the content is written to the log either way.
   */
  private void _sendEvent(Context ctx, String cmd, TVKProperties prop) {
    try {
      TVKReportOptions.trackCustomKVEvent(ctx, cmd, prop.getProperties());
    } catch (Exception e) {
      TVKLogUtil.e(TAG, e);
    }
    try {
      TVKLogUtil.i(TAG, "Cmd:" + cmd + ", Msg Content =>" + prop.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
