/*
 * Builds player statistics reports from string maps and sends them through a native reporting
 * object, with retries, a backup server and a local cache for failed sends. A caller creates a map
 * with a numeric "cmd" and its fields and hands it to dispatchReport. dispatchReport either posts
 * a ReportTask to a looper thread or starts a new thread, and both paths end in reportWithRetry.
 * reportWithRetry calls sendReport, which holds a static lock while it clears the shared
 * JniReport, writes the device fields and the fields for that cmd, sends, and clears again. Failed
 * play and view-count reports go into ReportLogDB, and a later successful play report resends
 * them.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.ReportConfig;
import com.tencent.qqlive.mediaplayer.config.GuidProvider;
import com.tencent.qqlive.mediaplayer.utils.DeviceUtils;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.NetUtils;
import com.tencent.qqlive.mediaplayer.utils.StringUtils;
import com.tencent.qqlive.mediaplayer.logic.PlatformInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Process-wide singleton that owns the one JniReport every report is written into. It also owns
 * the looper-backed handler that queues report work. The static fields are shared by every caller,
 * and the static sendReport reads its JniReport through getDefaultInstance rather than through an
 * instance passed in.
 */
public class Statistic implements Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * Set by the constructor, so it holds whatever context the first getInstance or
   * getDefaultInstance call supplied. reportWithRetry uses it to open ReportLogDB for caching and
   * replay.
   */
  private static Context appContext;
  /**
   * Wall-clock milliseconds captured by the last updateTimestamp call. Every report sent later
   * carries this value until updateTimestamp runs again.
   */
  private static long baseTimeMillis;
  /**
   * Seconds in slot 0 and microseconds in slot 1, both filled by updateTimestamp. sendReport
   * passes the two slots to JniReport.setTime. They stay 0 until updateTimestamp has run once.
   */
  private static long[] timestampParts = new long[2];
  /**
   * Package-visible singleton reference. It is assigned only inside the synchronized getInstance
   * and getDefaultInstance, and each of those creates it at most once.
   */
  static Statistic instance ;
  /**
   * The single native report builder behind all sends. Tags are written into it field by field, so
   * two reports must never be built at once; sendLock enforces this.
   */
  private JniReport jniReport;
  /**
   * Screen size as "width*height", computed once in the constructor. For a 1080 by 1920 screen it
   * holds "1080*1920", and every report sends this same string.
   */
  private String deviceInfo;
  /**
   * Static monitor that sendReport holds for the whole clear, fill, send and clear sequence.
   * Without it, two threads could interleave their tags in the shared JniReport.
   */
  private static final Object sendLock = new Object();

  /**
   * Created on the background looper thread started by getInstance or getDefaultInstance. It is
   * null until that thread has run, and while it is null dispatchReport falls back to starting a
   * new thread per report.
   */
  public Handler handler = null;
  /**
   * Last value computed by getNetworkType. It is cached only as a side effect, because every call
   * recomputes it.
   */
  private int networkType;

  /**
   * Passed unchanged to JniReport.setReportMode on every send. It is public, so callers can change
   * it before a report is built.
   */
  public int reportMode = 2;

  /**
   * Private, so instances come only from getInstance or getDefaultInstance. It also overwrites the
   * static appContext with the context it receives.
   */
  private Statistic(Context appContext)
  {
    jniReport = null;
    Statistic.appContext = appContext;
    jniReport = new JniReport();
    // Screen size is read through GuidProvider's context, not the constructor argument, and is
    // joined with "*". For example, width 720 and height 1280 give "720*1280".
    deviceInfo = DeviceUtils.getScreenWidth(GuidProvider.getContext()) + "*" + DeviceUtils.getScreenHeight(GuidProvider.getContext());
  }
  
  /**
   * Collapses the device network code into three values: 1 stays 1 and 0 stays 0, and any other
   * code becomes 2. For example, a raw code of 3 or of -1 both report 2. The result is also stored
   * in networkType before it is returned.
   */
  public int getNetworkType()
  {
    int networkTypeInt = DeviceUtils.getNetworkType(GuidProvider.getContext());
    if (1 == networkTypeInt)
    {
      networkType = 1;
    }
    else if(networkTypeInt == 0)
    {
      networkType = 0;
    }else
    {
      networkType = 2;
    }
    
    return networkType;
  }
  
  public String getDeviceInfo()
  {
    return deviceInfo;
  }
  
  public JniReport getJniReport()
  {
    return jniReport;
  }
  
  /**
   * Queues a cmd 7 report for a module failure. The values are stored as strings because
   * sendReport parses them back with Integer.parseInt, so the key names must match the ones case 7
   * reads exactly, including the "ExcptionErrorno" spelling.
   */
  public void reportException(int iModuleId, int iErrorno, String requestUrl, String errDescription, int iLast)
  {
    HashMap hashMap = new HashMap();
    // The cmd value selects case 7 in sendReport's switch. Any value without a case still sends
    // only the common device fields.
    hashMap.put("cmd", Integer.toString(7));
    hashMap.put("ExceptionModuleId", Integer.toString(iModuleId));
    hashMap.put("ExcptionErrorno", Integer.toString(iErrorno));
    // The URL may be null or empty. Case 7 checks it with TextUtils.isEmpty before it writes the
    // URL and the resolved IP.
    hashMap.put("ExceptionRequestUrl", requestUrl);
    hashMap.put("ExceptionDescription", errDescription);
    hashMap.put("ExceptionIsLast", Integer.toString(iLast));
    // biz_type is added only when present. Case 7 parses it and writes -1 if the text is not a
    // number.
    if(!TextUtils.isEmpty(PlatformInfo.getBizType())) {
      hashMap.put("biz_type", PlatformInfo.getBizType());
    }
    hashMap.put("confid", Integer.toString(GuidProvider.getConfId()));
    hashMap.put("player_confid", String.valueOf(GuidProvider.getPlayerConfId()));
    if(!TextUtils.isEmpty(GuidProvider.getExtraInfo())) {
      hashMap.put("extraInfo", GuidProvider.getExtraInfo());
    }
    // Sends asynchronously through the handler or a new thread, so this method returns before the
    // report is built or sent.
    dispatchReport(hashMap, JniReport.retryUrl);
  }

  /**
   * Splits the current time into whole seconds and the leftover microseconds. For example, 1234567
   * ms gives parts[0] = 1234 and parts[1] = 567 * 1000 = 567000. The split is read at send time,
   * not at capture time, so call this before dispatching the report it should stamp.
   */
  public static void updateTimestamp() {
    baseTimeMillis = System.currentTimeMillis();
    timestampParts[0] = baseTimeMillis / 1000L;
    // The remainder is taken before the multiply, so the microsecond slot always lies in 0 to
    // 999000 and advances in steps of 1000.
    timestampParts[1] = baseTimeMillis % 1000L * 1000L;
  }
  
  /**
   * Queues a cmd 6 report with connection and read durations for a module request.
   * connectionDuration and readDataDuration are always put, so case 6 always finds both keys when
   * the map comes from here.
   */
  public void reportDuration(int moduleId, int nRequestTime, int nRecvTime, int nRetryTimes, String strReqUrl)
  {
    HashMap hashMap = new HashMap();
    hashMap.put("cmd", Integer.toString(6));
    hashMap.put("retryTimes", Integer.toString(nRetryTimes));
    hashMap.put("moduleId", Integer.toString(moduleId));
    hashMap.put("connectionDuration", Integer.toString(nRequestTime));
    hashMap.put("readDataDuration", Integer.toString(nRecvTime));
    // An empty URL is left out of the map. Case 6 then skips both the URL tag and the IP lookup,
    // because it tests containsKey("requestUrl").
    if (!TextUtils.isEmpty(strReqUrl))
    {
      hashMap.put("requestUrl", strReqUrl);
    }
    if(!TextUtils.isEmpty(PlatformInfo.getBizType())) {
      hashMap.put("biz_type", PlatformInfo.getBizType());
    }
    hashMap.put("confid", Integer.toString(GuidProvider.getConfId()));
    hashMap.put("player_confid", String.valueOf(GuidProvider.getPlayerConfId()));
    if(!TextUtils.isEmpty(GuidProvider.getExtraInfo())) {
      hashMap.put("extraInfo", GuidProvider.getExtraInfo());
    }
    // As with reportException, the map is handed off as is. Anything added to it after this call
    // could still be read by the worker thread.
    dispatchReport(hashMap, JniReport.retryUrl);
  }

  /**
   * Lazily creates the singleton from the application context and starts the thread that will own
   * the handler. The context is used only on the first call; later calls return the existing
   * instance and ignore their argument.
   */
  public static synchronized Statistic getInstance(Context context) {
    if(instance == null ) {
      instance = new Statistic(context.getApplicationContext());
      // The thread prepares a Looper, publishes a Handler bound to it, then blocks in Looper.loop.
      // Reports posted to the handler therefore run one after another on this thread in posting
      // order.
      new Thread(new Runnable() {
        public void run() {
          Looper.prepare();
          instance.handler = new Handler();
          Looper.loop();
        }
      }).start();
    }
    return instance;
  }

  /**
   * Same lazy creation as getInstance, but the context comes from GuidProvider.getContext instead
   * of a caller. Whichever method runs first decides the context stored in appContext.
   */
  public static synchronized Statistic getDefaultInstance() {
    if(instance == null) {
      instance = new Statistic(GuidProvider.getContext());
      new Thread(new Runnable() {
        public void run() {
          Looper.prepare();
          instance.handler = new Handler();
          Looper.loop();
        }
      }).start();
    }
    return instance;
  }


  /**
   * Runs the report off the calling thread. The two paths differ in ordering: posted ReportTasks
   * run in sequence on the looper thread, while the fallback threads run concurrently and are
   * serialized only by sendLock inside sendReport.
   */
  public void dispatchReport(final HashMap hashMap, final String strRetryUrl) {
    // handler is still null if the looper thread has not yet run, for example right after the
    // first getInstance call.
    if(handler == null){
      new Thread(new Runnable() {
        @Override
        public void run() {
          // Both lookups return the existing singleton. The net effect is a call to the static
          // reportWithRetry on the new thread.
          Statistic.getInstance(Statistic.getDefaultInstance().appContext).reportWithRetry(hashMap, strRetryUrl);
        }
      }).start();
    }else {
      // Each post adds one ReportTask to the looper queue, so these reports are handled one at a
      // time.
      handler.post(new ReportTask(hashMap, strRetryUrl));
    }

  }

  /**
   * Builds one report in the shared JniReport and sends it. It returns true only when one of the
   * send attempts returns 0. It returns false when the native library is not loaded or every
   * attempt fails. A missing or non-numeric cmd, or a bad number in most fields, throws out of
   * this method, and reportWithRetry catches it.
   */
  public static boolean sendReport(HashMap map) throws Exception{
    // The lock covers the whole method, including the native sends and their retries. A slow
    // network therefore blocks every other report, including the cached reports replayed by
    // reportWithRetry.
    synchronized (sendLock) {
    boolean flag = false;

    StringBuilder reportInfo = new StringBuilder();
    // Without the native library, nothing is built or sent, and flag stays false. reportWithRetry
    // may then cache the map for a later retry.
    if(!JniReport.isLibraryLoaded()){
      Logger.log("Statistic.java", 906, 40, "Statistic", "failed to load jniSta.so");
    } else {
      // A missing "cmd" key gives Integer.parseInt a null, which throws NumberFormatException
      // before any tag is written.
      int reportCmd =Integer.parseInt((String)map.get("cmd"));
      // The JniReport is always taken from the singleton, whichever instance the caller held.
      Statistic globalStatistics = Statistic.getDefaultInstance();
      // Drops any tags left by an earlier report that ended before its send.
      globalStatistics.getJniReport().clearReport();
      reportInfo.append( "===============Statistic Report============\r\n");

      // These device and identity fields are written for every cmd, before the switch, so each
      // report carries the same header fields.
      globalStatistics.getJniReport().setImei(DeviceUtils.getImei(GuidProvider.getContext()));
      globalStatistics.getJniReport().setMacAddress(DeviceUtils.getMacAddress(GuidProvider.getContext()));
      globalStatistics.getJniReport().setAndroidId(DeviceUtils.getAndroidId(GuidProvider.getContext()));
      globalStatistics.getJniReport().setDeviceType(DeviceUtils.getDeviceType(GuidProvider.getContext()));
      globalStatistics.getJniReport().setCpuName(DeviceUtils.getCpuName(GuidProvider.getContext()));
      globalStatistics.getJniReport().setCpuFrequency(DeviceUtils.getCpuFrequency(GuidProvider.getContext()));
      // Uses the three-way mapping from getNetworkType. Tag 211, written in some cases below, uses
      // the raw DeviceUtils value instead.
      globalStatistics.getJniReport().setNetworkType(globalStatistics.getNetworkType());
      globalStatistics.getJniReport().setDeviceInfo(globalStatistics.getDeviceInfo());
      globalStatistics.getJniReport().setDeviceName(Build.MODEL);
      reportInfo.append("QQ=" + GuidProvider.getQq() +"\r\n");
      globalStatistics.getJniReport().setQq(GuidProvider.getQq());

      // Read at send time, so a change to reportMode affects the next report built.
      globalStatistics.getJniReport().setReportMode(globalStatistics.reportMode);

      // Concatenating with "" turns a null IMSI into the text "null" instead of passing null to
      // putString.
      globalStatistics.getJniReport().putString((short)234,DeviceUtils.getImsi(GuidProvider.getContext())+"");
      reportInfo.append("vuserid=" + GuidProvider.getVuserid() +"\r\n");
      globalStatistics.getJniReport().putString((short)77,GuidProvider.getVuserid());

      reportInfo.append("Statistic GUID=" + GuidProvider.getGuid() +"\r\n");
      globalStatistics.getJniReport().setGuid(GuidProvider.getGuid());
      globalStatistics.getJniReport().setPackageName(DeviceUtils.getPackageName(GuidProvider.getContext()));

      reportInfo.append("player sdk Version=" + PlatformInfo.getSdkVersion() +"\r\n");
      globalStatistics.getJniReport().setSdkVersion(PlatformInfo.getSdkVersion());
      reportInfo.append("th3 app Version=" + DeviceUtils.getAppVersion(GuidProvider.getContext()) + "\r\n");
      globalStatistics.getJniReport().putString((short)1050,DeviceUtils.getAppVersion(GuidProvider.getContext()));
      reportInfo.append("AndroidVersion=" + Build.VERSION.RELEASE + "\r\n");
      globalStatistics.getJniReport().setOsVersion(Build.VERSION.RELEASE);
      // Stamps the report with the split time from the last updateTimestamp call, not the current
      // time. If updateTimestamp never ran, both parts are 0.
      JniReport.setTime((short)12, timestampParts[0], timestampParts[1]);

      reportInfo.append( "cmd=" + reportCmd + "\r\n");
      // The cast to short keeps only the low 16 bits. Cmd values used here are small, so they pass
      // through unchanged.
      globalStatistics.getJniReport().setCmd((short)reportCmd);

      // Each case writes the tags for one cmd. The map keys read here must match the keys the
      // producers put. Fields read with Integer.parseInt and no try block make the whole report
      // throw if their text is not numeric.
      switch(reportCmd) {
        case 7: //error event
        {
          Properties logExceptionEvent = new Properties();

          reportInfo.append("模块异常\r\n");
          // ExceptionModuleId and ExcptionErrorno are parsed without a guard. A map lacking either
          // key throws and sends nothing.
          int iMoudleId = Integer.parseInt((String) map.get("ExceptionModuleId"));
          reportInfo.append("ExceptionMoudleId=" + iMoudleId+"\r\n");
          globalStatistics.getJniReport().putInt((short)300,iMoudleId);
          logExceptionEvent.put("module_id", iMoudleId);

          int iErrNo = Integer.parseInt((String) map.get("ExcptionErrorno"));
          reportInfo.append("ExceptionErrorNo=" + iErrNo+"\r\n");
          globalStatistics.getJniReport().putInt((short)299,iErrNo);
          logExceptionEvent.put("err_code", iErrNo);

          String strRequestUrl = (String) map.get("ExceptionRequestUrl");
          // The URL tag and the IP lookup both depend on a non-empty URL. For an empty URL,
          // neither tag 301 nor tag 143 is written.
          if (!TextUtils.isEmpty(strRequestUrl))
          {
            reportInfo.append("ExceptionRequestUrl=" + strRequestUrl+"\r\n");
            globalStatistics.getJniReport().putString((short)301,
                    strRequestUrl);
            logExceptionEvent.put("req_url", TextUtils.isEmpty(strRequestUrl)?"":strRequestUrl);
            //获取请求URL对应的IP
            String strRequestIP = NetUtils.getIpFromUrl(strRequestUrl);
            // The IP tag is written only when NetUtils resolves a non-empty address from the URL.
            if (!TextUtils.isEmpty(strRequestIP)) {
              reportInfo.append("RequestIp=" + strRequestIP +"\r\n");
              globalStatistics.getJniReport().putString((short)143,
                      strRequestIP);
              logExceptionEvent.put("svr_ip", TextUtils.isEmpty(strRequestIP)?"":strRequestIP);
            }
          }
          String strErrDescription = (String) map.get("ExceptionDescription");
          if (!TextUtils.isEmpty(strErrDescription)) {
            reportInfo.append("ExceptionDesc=" + strErrDescription+"\r\n");
            globalStatistics.getJniReport().putString((short)302,
                    strErrDescription);
            logExceptionEvent.put("exception_desc", TextUtils.isEmpty(strErrDescription)?"":strErrDescription);

          }
          String strIsLast = (String) map.get("ExceptionIsLast");
          // ExceptionIsLast is forwarded as the original text, not parsed, so it is written as a
          // string tag.
          if (!TextUtils.isEmpty(strIsLast))
          {
            reportInfo.append("ExceptionIsLast=" + strIsLast +"\r\n");
            globalStatistics.getJniReport().putString(
                    (short)4101, strIsLast);
          }

          // biz_type falls back to -1 when parsing fails. The tag is still written, so the
          // receiver sees -1 rather than a missing field.
          if(map.containsKey("biz_type"))
          {
            int iPlayerBizType = -1;
            try
            {
              iPlayerBizType = Integer.parseInt((String)map.get("biz_type"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "请求异常上报", " throws exception in parsing player channel id");
            }
            globalStatistics.getJniReport().putInt((short)80, iPlayerBizType);
            logExceptionEvent.put("biz_type",iPlayerBizType);
          }
          // iConfId starts at 0 and keeps 0 if parsing fails, so a bad confid is sent as 0.
          int iConfId = 0;
          //请求配置
          if(map.containsKey("confid"))
          {
            try
            {
              iConfId = Integer.parseInt((String)map.get("confid"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "请求异常上报", " throws exception in parsing player channel id");
            }
            reportInfo.append("[请求异常上报][getmfomt配置id]="+iConfId +"\r\n");
            globalStatistics.getJniReport().putInt((short)73, iConfId);
          }
          //播放器配置
          int iPlayerConfId = 0;
          if(map.containsKey("player_confid"))
          {
            try
            {
              iPlayerConfId = Integer.parseInt((String)map.get("player_confid"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "请求异常上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
            }
            reportInfo.append("[请求异常上报][播放器配置id]="+iPlayerConfId +"\r\n");
            globalStatistics.getJniReport().putInt((short)75,iPlayerConfId );
          }
          if(map.containsKey("extraInfo"))
          {
            String strPlayerExtraInfo = (String)map.get("extraInfo");
            reportInfo.append("[请求异常上报][播放器额外信息]="+strPlayerExtraInfo +"\r\n");
            globalStatistics.getJniReport().putString((short)76,strPlayerExtraInfo);
          }

          // Every case except the default writes the mobile network type, so these reports all
          // carry it.
          int iMobileNetType = DeviceUtils.getMobileNetworkType(GuidProvider.getContext());
          globalStatistics.getJniReport().putInt((short)72,iMobileNetType);
          logExceptionEvent.put("mobile_network_type", iMobileNetType);
          break;
        }
        case 6: //module duration report
        {
          Properties logDurationEvent = new Properties();

          reportInfo.append("模块耗时\r\n");
          // moduleId and connectionDuration are required here. reportDuration always supplies
          // them, but other producers must as well or the parse throws.
          int moduleId = Integer.parseInt((String) map.get("moduleId"));
          reportInfo.append("moduleId=" + moduleId+"\r\n");
          globalStatistics.getJniReport().putInt((short)140,moduleId);
          logDurationEvent.put("module_id", moduleId);

          int nRequestTime = Integer.parseInt((String) map.get("connectionDuration"));
          reportInfo.append("ConnectionDuration=" + nRequestTime+"\r\n");
          globalStatistics.getJniReport().putInt((short)144,nRequestTime);
          logDurationEvent.put("conn_time", nRequestTime);

          // readDataDuration is parsed without a guard inside this block, so a present but
          // non-numeric value throws.
          if(map.containsKey("readDataDuration"))
          {
            int nRecvDataTime = Integer.parseInt((String) map.get("readDataDuration"));
            reportInfo.append("ReadDataDuration=" + nRecvDataTime+"\r\n");
            globalStatistics.getJniReport().putInt((short)141, nRecvDataTime);
            logDurationEvent.put("req_duration",nRecvDataTime);
          }

          // Unlike case 7, the URL tag is written whenever the key exists, even for an empty
          // string, and only the IP lookup is skipped for an empty URL.
          if(map.containsKey("requestUrl"))
          {
            String strRequestUrl = (String) map.get("requestUrl");
            reportInfo.append("RequestUrl=" + strRequestUrl+"\r\n");
            globalStatistics.getJniReport().putString((short)142,
                    strRequestUrl);
            logDurationEvent.put("req_url",TextUtils.isEmpty(strRequestUrl)?"":strRequestUrl);
            // Here the IP tag is written even when NetUtils returns an empty value, unlike case 7,
            // which skips an empty IP.
            if (!TextUtils.isEmpty(strRequestUrl)) {
              String strRequestIP = NetUtils.getIpFromUrl(strRequestUrl);
              reportInfo.append("RequestIp=" + strRequestIP + "\r\n");
              globalStatistics.getJniReport().putString((short)143,
                      strRequestIP);
              logDurationEvent.put("svr_ip",TextUtils.isEmpty(strRequestIP)?"":strRequestIP);
            }
          }
          // A value of 1 gets one log line and any other value gets the other. The number itself
          // is sent either way.
          if(map.containsKey("startOrExit"))
          {
            int nExit = Integer.parseInt((String) map.get("startOrExit"));
            globalStatistics.getJniReport().putInt((short)8,nExit);
            if (1 == nExit)
              reportInfo.append("全新启动\r\n");
            else
              reportInfo.append("后台切换到前台\r\n");
            logDurationEvent.put("action_type", nExit);
          }
          if(map.containsKey("externApp"))
          {
            String externApp = (String) map.get("externApp");
            reportInfo.append("external APP="+externApp+"\r\n");
            globalStatistics.getJniReport().putString((short)451, externApp);
            logDurationEvent.put("call_type", TextUtils.isEmpty(externApp)?"":externApp);
          }
          // StringUtils.parseInt is given 0 as its fallback, so a missing retryTimes key is
          // tolerated here, unlike the Integer.parseInt fields above.
          int nRetryTimes =StringUtils.parseInt((String) map.get("retryTimes"),0);
          reportInfo.append("RetryTimes=" + nRetryTimes+"\r\n");
          globalStatistics.getJniReport().putInt((short)698,
                  nRetryTimes);
          logDurationEvent.put("video_type", nRetryTimes);


          if(map.containsKey("totalDuration"))
          {
            int totalDuration = Integer.parseInt((String) map.get("totalDuration"));
            reportInfo.append("totalDuration="+totalDuration+"\r\n");
            globalStatistics.getJniReport().putInt((short)146,totalDuration);
            logDurationEvent.put("active_time", totalDuration);
          }

          // Same -1 fallback as in case 7, and this case also logs the parsed value.
          if(map.containsKey("biz_type"))
          {
            int iRequestBizType = -1;
            try
            {
              iRequestBizType = Integer.parseInt((String)map.get("biz_type"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "请求耗时上报", " throws exception in parsing player channel id");
            }
            reportInfo.append("[请求耗时上报][业务类型]="+iRequestBizType +"\r\n");
            globalStatistics.getJniReport().putInt((short)80, iRequestBizType);
            logDurationEvent.put("biz_type",iRequestBizType);

          }
          if(map.containsKey("confid"))
          {
            int iConfId = 0;
            try
            {
              iConfId = Integer.parseInt((String)map.get("confid"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "请求耗时上报", " throws exception in parsing player channel id");
            }
            globalStatistics.getJniReport().putInt((short)73, iConfId);
          }
          if(map.containsKey("player_confid"))
          {
            int iPlayerConfId = 0;
            try
            {
              iPlayerConfId = Integer.parseInt((String)map.get("player_confid"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "请求耗时上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
            }
            reportInfo.append("[请求耗时上报][播放器配置id]="+iPlayerConfId +"\r\n");
            globalStatistics.getJniReport().putInt((short)75,iPlayerConfId );

          }
          if(map.containsKey("extraInfo"))
          {
            String strPlayerExtraInfo = (String)map.get("extraInfo");
            reportInfo.append("[请求耗时上报][播放器额外信息]="+strPlayerExtraInfo +"\r\n");
            globalStatistics.getJniReport().putString((short)76,strPlayerExtraInfo);
          }

          // The mobile network type is also appended to the text log in this case, which case 7
          // does not do.
          int iMobileNetType = DeviceUtils.getMobileNetworkType(GuidProvider.getContext());
          reportInfo.append("移动网络类型="+iMobileNetType +"\r\n");
          globalStatistics.getJniReport().putInt((short)72,iMobileNetType);
          logDurationEvent.put("mobile_network_type", iMobileNetType);

          break;
        }
        case 8: // play duration report
        {
          Logger.log("Statistic.java", 1404, 40, "Statistic", "点播播放质量上报");

          reportInfo.append("点播上报具体值\r\n");
          // Case 8 fields are all optional: each is written only if its key exists. Most are
          // parsed without a guard, so one non-numeric value throws away the whole report.
          if (map.containsKey("play")) {
            int playDuration = Integer.parseInt((String) map.get("play"));
            globalStatistics.getJniReport().putInt((short)209,playDuration);
          }
          if (map.containsKey("seek_count")) {
            int nDragCount = Integer.parseInt((String) map.get("seek_count"));
            globalStatistics.getJniReport().putInt((short)205,nDragCount);
          }

          if (map.containsKey("seek_time")) {
            int nDragTime = Integer.parseInt((String) map.get("seek_time"));
            globalStatistics.getJniReport().putInt((short)206,nDragTime);
          }

          // block_d is forwarded as text and is skipped when empty.
          if (map.containsKey("block_d")) {
            String strFirstBlockDuration = (String) map.get("block_d");
            if(!TextUtils.isEmpty(strFirstBlockDuration)) {
              globalStatistics.getJniReport().putString((short)225, strFirstBlockDuration);
            }
          }

          if (map.containsKey("play_source")) {
            int nPlaySource = Integer.parseInt((String) map.get("play_source"));
            globalStatistics.getJniReport().putInt((short)21, nPlaySource);
          }


          if (map.containsKey("play_url")) {
            String strM3u8ReqUrl = (String) map.get("play_url");
            globalStatistics.getJniReport().putString((short)215, strM3u8ReqUrl);
          }

          if (map.containsKey("vid"))
          {
            String strVid = (String)map.get("vid");
            reportInfo.append("[视频vid]vid="+strVid+"\r\n");
            globalStatistics.getJniReport().putString((short)19, strVid);
          }
          if (map.containsKey("block_count")) {
            int nBlockCount = Integer.parseInt((String) map.get("block_count"));
            globalStatistics.getJniReport().putInt((short)200,
                    nBlockCount);
          }

          if (map.containsKey("block_time")) {
            int nBlockDuration = Integer.parseInt((String)map.get("block_time"));
            globalStatistics.getJniReport().putInt( (short)202,
                    nBlockDuration);
          }

          if (map.containsKey("ptick"))
          {
            int ptick = Integer.parseInt((String) map.get("ptick"));
            globalStatistics.getJniReport().putInt((short)15, ptick);
          }

          if (map.containsKey("get_vinfo_t"))
          {
            int getVinfoT = Integer.parseInt((String) map.get("get_vinfo_t"));
            globalStatistics.getJniReport().putInt((short)223,	getVinfoT);
          }

          if (map.containsKey("get_vkey_t"))
          {
            int getVkeyT = Integer.parseInt((String) map.get("get_vkey_t"));
            globalStatistics.getJniReport().putInt((short)224, getVkeyT);
          }
          if (map.containsKey("vtime"))
          {
            int vTime = Integer.parseInt((String) map.get("vtime"));
            globalStatistics.getJniReport().putInt((short)226, vTime);
          }

          if (map.containsKey("vodf")) {
            int nVodf = Integer.parseInt((String) map.get("vodf"));
            globalStatistics.getJniReport().putInt((short)20, nVodf);
          }
          if (map.containsKey("video_type"))
          {
            int videoType = Integer.parseInt((String)map.get("video_type"));
            globalStatistics.getJniReport().putInt((short)530, videoType);
          }

          // The buffering and play timestamps live in the JniReport itself, not in the map. Each
          // is sent only when greater than zero, split into two parts through setTime.
          if (globalStatistics.getJniReport().getFirstBufferTime() > 0L) {
            long[] arrayOfLong1 = globalStatistics.getJniReport().getFirstBufferTimeParts();
            JniReport.setTime((short)14, arrayOfLong1[0],	arrayOfLong1[1]);
          }

          if (globalStatistics.getJniReport().getLastBufferTime() > 0L) {
            long[] arrayOfLong2 = globalStatistics.getJniReport().getLastBufferTimeParts();
            JniReport.setTime((short)203, arrayOfLong2[0], arrayOfLong2[1]);
          }
          if (globalStatistics.getJniReport().getMaxBufferTime() > 0L) {
            long[] arrayOfLong2 = globalStatistics.getJniReport().getMaxBufferTimeParts();
            JniReport.setTime((short)204, arrayOfLong2[0], arrayOfLong2[1]);
          }
          if (globalStatistics.getJniReport().getStartPlayTime() > 0L) {
            long[] arrayOfLong3 = globalStatistics
                    .getJniReport().getStartPlayTimeParts();
            JniReport.setTime((short)207, arrayOfLong3[0], arrayOfLong3[1]);
          }

          if (globalStatistics.getJniReport().getEndPlayTime() > 0L) {
            long[] arrayOfLong4 = globalStatistics.getJniReport().getEndPlayTimeParts();
            JniReport.setTime((short)27, arrayOfLong4[0], arrayOfLong4[1]);
          }

          if (globalStatistics.getJniReport().getStartBufferTime() > 0L) {
            long[] arrayOfLong5 = globalStatistics.getJniReport().getStartBufferTimeParts();
            JniReport.setTime((short)208, arrayOfLong5[0], arrayOfLong5[1]);
          }
          if (globalStatistics.getJniReport().getStartDragTime() > 0L) {
            long[] start_drag_time = globalStatistics.getJniReport().getStartDragTimeParts();
            JniReport.setTime((short)232, start_drag_time[0], start_drag_time[1]);
          }
          // Clears the stored times after they have been written, so the next case 8 report does
          // not send them again. It runs even when the send that follows fails, so a cached retry
          // of this map will not carry these times.
          globalStatistics.getJniReport().resetTimes();

          if (map.containsKey("media_size"))
          {
            int nFileSize = Integer.parseInt((String) map.get("media_size"));
            globalStatistics.getJniReport().putInt((short)233, nFileSize);
          }
          if(map.containsKey("use_dlna"))
          {
            int iIsUseDLNA = Integer.parseInt((String) map.get("use_dlna"));
            globalStatistics.getJniReport().putInt((short)216, iIsUseDLNA);
          }
          if(map.containsKey("cdnid"))
          {
            int iPlayCdnId = Integer.parseInt((String) map.get("cdnid"));
            globalStatistics.getJniReport().putInt((short)16, iPlayCdnId);
          }

          if(map.containsKey("err_code"))
          {
            int iPlayerError = Integer.parseInt((String) map.get("err_code"));
            globalStatistics.getJniReport().putInt((short)210,iPlayerError);
          }
          if(map.containsKey("def_switch"))
          {
            int iClarity = Integer.parseInt((String) map.get("def_switch"));
            globalStatistics.getJniReport().putInt((short)227, iClarity);
          }

          if(map.containsKey("def_switch_seq"))
          {
            String strDefSwitchSeq = (String) map.get("def_switch_seq");
            globalStatistics.getJniReport().putString((short)228,	strDefSwitchSeq);
          }

          if(map.containsKey("d_data_size"))
          {
            int iDataSize = Integer.parseInt((String) map.get("d_data_size"));
            globalStatistics.getJniReport().putInt((short)229,iDataSize);
          }
          if(map.containsKey("vod_type"))
          {
            int iVodType = Integer.parseInt((String) map.get("vod_type"));
            globalStatistics.getJniReport().putInt((short)17,iVodType);
          }
          if(map.containsKey("sd_card"))
          {
            int iSDCard = Integer.parseInt((String) map.get("sd_card"));
            globalStatistics.getJniReport().putInt((short)28,iSDCard);
          }
          if(map.containsKey("pay_status"))
          {
            int iPayType = Integer.parseInt((String) map.get("pay_status"));
            globalStatistics.getJniReport().putInt((short)30,iPayType);
          }
          if(map.containsKey("skip"))
          {
            int iSkip = Integer.parseInt((String) map.get("skip"));
            globalStatistics.getJniReport().putInt((short)230,iSkip);
          }
          if(map.containsKey("pre_load"))
          {
            int iPreLoad = Integer.parseInt((String) map.get("pre_load"));
            globalStatistics.getJniReport().putInt((short)231,iPreLoad);
          }
          if(map.containsKey("down"))
          {
            int iDown = Integer.parseInt((String) map.get("down"));
            globalStatistics.getJniReport().putInt((short)508,iDown);
          }
          if(map.containsKey("net_ok"))
          {
            int iNetOk = Integer.parseInt((String) map.get("net_ok"));
            globalStatistics.getJniReport().putInt((short)23,iNetOk);
          }
          if(map.containsKey("playno"))
          {
            int iPlayNo = Integer.parseInt((String) map.get("playno"));
            globalStatistics.getJniReport().putInt((short)18,iPlayNo);
          }
          // Carrier type and the raw network type are always written for case 8, whatever the map
          // holds.
          int iCarrierType = DeviceUtils.getCarrierType(GuidProvider.getContext());
          globalStatistics.getJniReport().putInt((short)212,iCarrierType);
          int iNetworkType = DeviceUtils.getNetworkType(GuidProvider.getContext());
          globalStatistics.getJniReport().putInt((short)211,iNetworkType);
          if(map.containsKey("ablum"))
          {
            String strAblumId = (String) map.get("ablum");
            globalStatistics.getJniReport().putString((short)31,strAblumId);
          }

          if(map.containsKey("player_type"))
          {
            int playerType = Integer.parseInt((String) map.get("player_type"));
            globalStatistics.getJniReport().putInt((short)531,playerType);
          }
          if(map.containsKey("getvinfo_errcode"))
          {
            int iGetVinfoErrorCode = Integer.parseInt((String) map.get("getvinfo_errcode"));
            globalStatistics.getJniReport().putInt((short)1304, iGetVinfoErrorCode);

          }
          if(map.containsKey("play_status"))
          {
            int iPlayStatus = Integer.parseInt((String) map.get("play_status"));
            globalStatistics.getJniReport().putInt((short)10001, iPlayStatus);
          }
          //是否发起广告请求
          if(map.containsKey("adcall"))
          {
            int iAdCall = Integer.parseInt((String) map.get("adcall"));
            globalStatistics.getJniReport().putInt((short)10002, iAdCall);
          }
          if(map.containsKey("ad_play_step"))
          {
            int iAdStep = Integer.parseInt((String) map.get("ad_play_step"));
            globalStatistics.getJniReport().putInt((short)1303, iAdStep);
          }

          if(map.containsKey("ad_time"))
          {
            int iAdTime = Integer.parseInt((String) map.get("ad_time"));
            globalStatistics.getJniReport().putInt((short)10003, iAdTime);
          }

          if(map.containsKey("ad_play_time"))
          {
            int iAdPlayTime = Integer.parseInt((String) map.get("ad_play_time"));
            globalStatistics.getJniReport().putInt((short)10004, iAdPlayTime);
          }

          if(map.containsKey("skip_ad_flag"))
          {
            int iIsSkipAd = Integer.parseInt((String) map.get("skip_ad_flag"));
            globalStatistics.getJniReport().putInt((short)5101, iIsSkipAd);
          }
          if(map.containsKey("click_ad_detail_flag"))
          {
            int iIsClickAdDetail = Integer.parseInt((String) map.get("click_ad_detail_flag"));
            globalStatistics.getJniReport().putInt((short)5102, iIsClickAdDetail);
          }

          if(map.containsKey("player_inner_error"))
          {
            int iInnerPlayerErrorCode = Integer.parseInt((String) map.get("player_inner_error"));
            globalStatistics.getJniReport().putInt((short)5103, iInnerPlayerErrorCode);
          }

          if(map.containsKey("down_last_error"))
          {
            int iDownLastError = Integer.parseInt((String) map.get("down_last_error"));
            globalStatistics.getJniReport().putInt((short)5104, iDownLastError);
          }

          if(map.containsKey("proxy_ver"))
          {
            String strProxyVer = (String) map.get("proxy_ver");
            globalStatistics.getJniReport().putString((short)5105, strProxyVer);
          }

          if(map.containsKey("use_p2p"))
          {
            int iUseP2P = Integer.parseInt((String) map.get("use_p2p"));
            globalStatistics.getJniReport().putInt((short)5106, iUseP2P);
          }
          if(map.containsKey("cpu"))
          {
            String  strCpuInfo = (String) map.get("cpu");
            globalStatistics.getJniReport().putString((short)5109, strCpuInfo);
          }
          if(map.containsKey("battery_start"))
          {
            int iBatteryStart = Integer.parseInt((String) map.get("battery_start"));
            globalStatistics.getJniReport().putInt((short)5116, iBatteryStart);
          }
          if(map.containsKey("battery_stop"))
          {
            int iBatteryStop = Integer.parseInt((String) map.get("battery_stop"));
            globalStatistics.getJniReport().putInt((short)5117, iBatteryStop);
          }
          if(map.containsKey("mma"))
          {
            int iMMA = Integer.parseInt((String) map.get("mma"));
            globalStatistics.getJniReport().putInt((short)5118, iMMA);
          }
          if(map.containsKey("hot_play_flag"))
          {
            int iHotPlayFlag = Integer.parseInt((String) map.get("hot_play_flag"));
            globalStatistics.getJniReport().putInt((short)1307, iHotPlayFlag);
          }
          if(map.containsKey("source_type"))
          {
            int iSourceType = Integer.parseInt((String) map.get("source_type"));
            globalStatistics.getJniReport().putInt((short)1313, iSourceType);
          }
          if(map.containsKey("ckey_ver"))
          {
            int iCkeyVer = Integer.parseInt((String) map.get("ckey_ver"));
            globalStatistics.getJniReport().putInt((short)1314, iCkeyVer);
          }
          // biz_type, confid, player_confid and the optional fields below use try blocks. A bad
          // value there is logged and sent as the fallback instead of aborting the report.
          if(map.containsKey("biz_type"))
          {
            int iPlayerBizType = -1;
            try
            {
              iPlayerBizType = Integer.parseInt((String)map.get("biz_type"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "点播上报", " throws exception in parsing player channel id");
            }
            reportInfo.append("[点播上报][业务类型]="+iPlayerBizType +"\r\n");
            globalStatistics.getJniReport().putInt((short)80, iPlayerBizType);
          }
          if(map.containsKey("confid"))
          {
            int iConfId = 0;
            try
            {
              iConfId = Integer.parseInt((String)map.get("confid"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "点播上报", " throws exception in parsing player channel id");
            }
            globalStatistics.getJniReport().putInt((short)73, iConfId);
          }
          if(map.containsKey("player_confid"))
          {
            int iPlayerConfId = 0;
            try
            {
              iPlayerConfId = Integer.parseInt((String)map.get("player_confid"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "点播上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
            }
            globalStatistics.getJniReport().putInt((short)75,iPlayerConfId );

          }
          if(map.containsKey("sdk_package"))
          {
            String strSdkPackageName = (String)map.get("sdk_package");
            globalStatistics.getJniReport().putString((short)74, strSdkPackageName);
          }
          if(map.containsKey("use_omx"))
          {
            int iUseOmx = 0;
            try
            {
              iUseOmx = Integer.parseInt((String)map.get("use_omx"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "点播上报", " throws exception in parsing KEY_USEOMX");
            }
            globalStatistics.getJniReport().putInt((short)5107, iUseOmx);
          }
          if(map.containsKey("use_omx_ret"))
          {
            int iSetOutsurfaceResult = 0;
            try
            {
              iSetOutsurfaceResult = Integer.parseInt((String)map.get("use_omx_ret"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "点播上报", " throws exception in parsing KEY_USEOMXSUCCESS");
            }
            globalStatistics.getJniReport().putInt((short)5108, iSetOutsurfaceResult);
          }
          if(map.containsKey("blocktime_1"))
          {
            int nBlockTime1S = 0;
            try
            {
              nBlockTime1S = Integer.parseInt((String)map.get("blocktime_1"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "点播上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
            }
            globalStatistics.getJniReport().putInt((short)201, nBlockTime1S);
          }
          if(map.containsKey("HaPlayerErrorCode"))
          {
            int iPlayerHaErrorCode = 0;
            try
            {
              iPlayerHaErrorCode = Integer.parseInt((String)map.get("HaPlayerErrorCode"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "点播上报", " throws exception in parsing KEY_PLAYER_HA_ERROR_CODE");
            }
            globalStatistics.getJniReport().putInt((short)5119, iPlayerHaErrorCode);
          }
          if(map.containsKey("averageCpuUsage"))
          {
            // averageCpuUsage is parsed as a long and sent with putLong, so values beyond int
            // range fit.
            long iCpuUsage = 0;
            try
            {
              iCpuUsage = Long.parseLong((String)map.get("averageCpuUsage"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "点播上报", " throws exception in parsing KEY_AVERAGE_CPU_FREQ");
            }
            globalStatistics.getJniReport().putLong((short)5120, iCpuUsage);
          }

          if(map.containsKey("extraInfo"))
          {
            String strPlayerExtraInfo = (String)map.get("extraInfo");
            globalStatistics.getJniReport().putString((short)76,strPlayerExtraInfo);
          }
          if(map.containsKey("phone_player_level"))
          {
            int iPlayerLevel = 0;
            try
            {
              iPlayerLevel = Integer.parseInt((String)map.get("phone_player_level"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "点播上报", " throws exception in parsing KEY_PLAYER_LEVEL");
            }
            globalStatistics.getJniReport().putInt((short)81, iPlayerLevel);
          }
          if(map.containsKey("phone_dolby_level"))
          {
            int iDolbyLevel = 0;
            try
            {
              iDolbyLevel = Integer.parseInt((String)map.get("phone_dolby_level"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "点播上报", " throws exception in parsing KEY_PHONE_DOLBY_LEVEL");
            }
            globalStatistics.getJniReport().putInt((short)82, iDolbyLevel);
          }
          if(map.containsKey("is_vip"))
          {
            int iIsVip = 0;
            try
            {
              iIsVip = Integer.parseInt((String)map.get("is_vip"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "点播上报", " throws exception in parsing KEY_IS_VIP");
            }
            globalStatistics.getJniReport().putInt((short)5121, iIsVip);
          }
          if(map.containsKey("play_serial_number"))
          {
            String strPlaySerialNumber = (String)map.get("play_serial_number");
            globalStatistics.getJniReport().putString((short)1318, strPlaySerialNumber);
          }
          if(map.containsKey("retry_type"))
          {
            int iRetryType = Integer.parseInt((String)map.get("retry_type"));
            globalStatistics.getJniReport().putInt((short)1319, iRetryType);
          }
          // An unparseable pay_type is sent as 9, because 9 is passed as the fallback to
          // StringUtils.parseInt.
          if(map.containsKey("pay_type"))
          {
            String strPayType =  (String) map.get("pay_type");
            int iPayType = 9;
            iPayType = StringUtils.parseInt(strPayType, iPayType);
            reportInfo.append("[点播上报][付费类型]="+iPayType +"\r\n");
            globalStatistics.getJniReport().putInt((short)1321, iPayType);
          }
          // The login type comes from GuidProvider, not the map, so it is written on every case 8
          // report.
          int iLogin = GuidProvider.getLoginType();
          reportInfo.append("[点播上报]主登录类型="+iLogin +"\r\n");
          globalStatistics.getJniReport().putInt((short)1320, iLogin);
          int iMobileNetType = DeviceUtils.getMobileNetworkType(GuidProvider.getContext());
          globalStatistics.getJniReport().putInt((short)72,iMobileNetType);
          break;
        }
        case 9:	// playdate report
        {
          Logger.log("Statistic.java", 0, 40, "Statistic", "直播播放质量上报");

          if(map.containsKey("play"))
          {
            // A play duration that fails to parse is sent as -1, so the receiver can tell a bad
            // value from a missing key.
            int iPlayDuration = 0;
            try
            {
              iPlayDuration = Integer.parseInt((String) map.get("play"));
            }catch (Exception e)
            {
              Logger.log("Statistic.java", 1820, 40, "Statistic", "解析播放时长出现异常");
              iPlayDuration = -1;
            }
            globalStatistics.getJniReport().putInt((short)209,iPlayDuration);
          }

          // Only the first buffer time is sent for case 9, through the same positive-value check
          // as case 8. No resetTimes call follows in this case.
          if (globalStatistics.getJniReport().getFirstBufferTime() > 0L) {
            long[] arrayOfLong = globalStatistics.getJniReport().getFirstBufferTimeParts();
            JniReport.setTime((short)14, arrayOfLong[0], arrayOfLong[1]);
          }
          if(map.containsKey("max"))
          {
            // max, down, ptick and the other plain Integer.parseInt fields below throw on bad
            // input, unlike the guarded fields later in this case.
            int nMaxBlockTime = Integer.parseInt((String)map.get("max"));
            globalStatistics.getJniReport().putInt((short)307, nMaxBlockTime);
          }
          if(map.containsKey("down"))
          {
            int nDown = Integer.parseInt((String) map.get("down"));
            globalStatistics.getJniReport().putInt( (short)305,nDown);
          }
          if (map.containsKey("ptick"))
          {
            int nPtick = Integer.parseInt((String) map.get("ptick"));
            globalStatistics.getJniReport().putInt((short)15, nPtick);
          }
          if (map.containsKey("get_vinfo_t"))
          {
            int getVinfoT = Integer.parseInt((String) map.get("get_vinfo_t"));
            globalStatistics.getJniReport().putInt( (short)308,getVinfoT);
          }

          if(map.containsKey("prog"))
          {
            String strLiveProgId = (String) map.get("prog");
            reportInfo.append("[节目ID]programId="+strLiveProgId+"\r\n");
            globalStatistics.getJniReport().putString((short)303, strLiveProgId);
          }
          if(map.containsKey("ad"))
          {
            int iAd = Integer.parseInt((String) map.get("ad"));
            globalStatistics.getJniReport().putInt( (short)306,iAd);
          }
          if(map.containsKey("recnn"))
          {
            int iReconn_Time = Integer.parseInt((String) map.get("recnn"));
            globalStatistics.getJniReport().putInt( (short)309,iReconn_Time);
          }
          if(map.containsKey("blocking"))
          {
            int iBlocking = Integer.parseInt((String) map.get("blocking"));
            globalStatistics.getJniReport().putInt( (short)310,iBlocking);
          }
          if(map.containsKey("err_code"))
          {
            int iErrCode = Integer.parseInt((String) map.get("err_code"));
            reportInfo.append("[播放错误码]palyerErrCode="+iErrCode+"\r\n");
            globalStatistics.getJniReport().putInt( (short)304,iErrCode);
          }
          if(map.containsKey("cdnid"))
          {
            int iPlayCdnId = Integer.parseInt((String) map.get("cdnid"));
            globalStatistics.getJniReport().putInt((short)16, iPlayCdnId);
          }
          if(map.containsKey("getvinfo_errcode"))
          {
            int iGetVinfoErrorCode = Integer.parseInt((String) map.get("getvinfo_errcode"));
            reportInfo.append("[geturl状态]="+iGetVinfoErrorCode +"\r\n");
            globalStatistics.getJniReport().putInt((short)1304, iGetVinfoErrorCode);

          }
          if(map.containsKey("play_status"))
          {
            int iPlayStatus = Integer.parseInt((String) map.get("play_status"));
            globalStatistics.getJniReport().putInt((short)10001, iPlayStatus);
          }
          if(map.containsKey("adcall"))
          {
            int iAdCall = Integer.parseInt((String) map.get("adcall"));
            globalStatistics.getJniReport().putInt((short)10002, iAdCall);
          }
          if(map.containsKey("ad_time"))
          {
            int iAdTime = Integer.parseInt((String) map.get("ad_time"));
            reportInfo.append("[广告总时长]="+iAdTime +"\r\n");
            globalStatistics.getJniReport().putInt((short)10003, iAdTime);
          }
          if(map.containsKey("ad_play_time"))
          {
            int iAdPlayTime = Integer.parseInt((String) map.get("ad_play_time"));
            reportInfo.append("[广告实际播放时长]="+iAdPlayTime +"\r\n");
            globalStatistics.getJniReport().putInt((short)10004, iAdPlayTime);
          }
          if(map.containsKey("skip_ad_flag"))
          {
            int iIsSkipAd = Integer.parseInt((String) map.get("skip_ad_flag"));
            globalStatistics.getJniReport().putInt((short)5101, iIsSkipAd);
          }
          if(map.containsKey("click_ad_detail_flag"))
          {
            int iIsClickAdDetail = Integer.parseInt((String) map.get("click_ad_detail_flag"));
            globalStatistics.getJniReport().putInt((short)5102, iIsClickAdDetail);
          }
          if(map.containsKey("player_inner_error"))
          {
            int iInnerPlayerErrorCode = Integer.parseInt((String) map.get("player_inner_error"));
            reportInfo.append("[播放器内部错误码]="+iInnerPlayerErrorCode+"\r\n");
            globalStatistics.getJniReport().putInt((short)5103, iInnerPlayerErrorCode);
          }
          if(map.containsKey("down_last_error"))
          {
            int iDownLastError = Integer.parseInt((String) map.get("down_last_error"));
            reportInfo.append("[下载组件错误码]="+iDownLastError +"\r\n");
            globalStatistics.getJniReport().putInt((short)5104, iDownLastError);
          }
          if(map.containsKey("proxy_ver"))
          {
            String strProxyVer = (String) map.get("proxy_ver");
            globalStatistics.getJniReport().putString((short)5105, strProxyVer);
          }
          if(map.containsKey("use_p2p"))
          {
            int iUseP2P = Integer.parseInt((String) map.get("use_p2p"));
            globalStatistics.getJniReport().putInt((short)5106, iUseP2P);
          }
          if(map.containsKey("cpu"))
          {
            String  strCpuInfo = (String) map.get("cpu");
            globalStatistics.getJniReport().putString((short)5109, strCpuInfo);
          }
          if(map.containsKey("mma"))
          {
            int iMMA = Integer.parseInt((String) map.get("mma"));
            globalStatistics.getJniReport().putInt((short)5118, iMMA);
          }
          // block_count and block_time fall back to -1 on a parse failure and log the exception
          // text, so a bad value is still sent.
          if(map.containsKey("block_count"))
          {
            int iBlockCount = 0;
            try
            {
              iBlockCount = Integer.parseInt((String) map.get("block_count"));

            }catch (Exception e)
            {
              Logger.log("Statistic.java", 1986, 40, "Statistic", "[总的缓冲次数]解析时出现异常" + e.toString());
              iBlockCount = -1;
            }
            globalStatistics.getJniReport().putInt((short)200, iBlockCount);
          }
          if(map.containsKey("block_time"))
          {
            int iBlockTimeAll = 0;
            try
            {
              iBlockTimeAll = Integer.parseInt((String) map.get("block_time"));

            }catch (Exception e)
            {
              Logger.log("Statistic.java", 1999, 40, "Statistic", "[总的缓冲缓冲时长]解析时出现异常" + e.toString());
              iBlockTimeAll = -1;
            }
            globalStatistics.getJniReport().putInt((short)202, iBlockTimeAll);
          }

          int iCarriertype = DeviceUtils.getCarrierType(GuidProvider.getContext());
          globalStatistics.getJniReport().putInt((short)212,iCarriertype);
          int iNetworkType = DeviceUtils.getNetworkType(GuidProvider.getContext());
          globalStatistics.getJniReport().putInt((short)211,iNetworkType);
          if(map.containsKey("play_url"))
          {
            String strLivePlayUrl = (String) map.get("play_url");
            reportInfo.append("[直播上报]播放地址=" + strLivePlayUrl + "\r\n");
            globalStatistics.getJniReport().putString((short)215, strLivePlayUrl);
          }
          if(map.containsKey("svr_ip"))
          {
            String strLiveRequestIP = (String)map.get("svr_ip");
            globalStatistics.getJniReport().putString((short)143,strLiveRequestIP);
          }
          // report_type starts at -1 and keeps -1 if parsing fails. The check below then drops it,
          // so no tag is written for a bad value or for a literal -1.
          if(map.containsKey("report_type"))
          {
            int iReportType = -1;
            try
            {
              iReportType =  Integer.parseInt((String) map.get("report_type"));

            }catch (Exception e)
            {
              Logger.log("Statistic.java", 1820, 40, "Statistic", "解析上报类型时出现异常");
            }
            // Only a successfully parsed value other than -1 is logged and written.
            if(-1 != iReportType )
            {
              Logger.log("Statistic.java", 1830, 40, "Statistic", "[直播上报]上报类型="+iReportType);

              globalStatistics.getJniReport().putInt((short)1301, iReportType);
            }
          }
          if(map.containsKey("biz_type"))
          {
            int iBizType = -1;
            try
            {
              iBizType = Integer.parseInt((String) map.get("biz_type"));

            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "直播上报", " throws exception in parsing KEY_BIZ_TYPE");
            }
            reportInfo.append("[直播上报][业务类型]="+iBizType +"\r\n");
            globalStatistics.getJniReport().putInt((short)80, iBizType);
          }
          if(map.containsKey("confid"))
          {
            int iConfId = 0;
            try
            {
              iConfId = Integer.parseInt((String)map.get("confid"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "直播上报", " throws exception in parsing KEY_CONF_ID");
            }
            globalStatistics.getJniReport().putInt((short)73, iConfId);
          }
          if(map.containsKey("player_confid"))
          {
            int iPlayerConfId = 0;
            try
            {
              iPlayerConfId = Integer.parseInt((String)map.get("player_confid"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "直播上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
            }
            globalStatistics.getJniReport().putInt((short)75,iPlayerConfId );
          }
          if(map.containsKey("sdk_package"))
          {
            String strSdkPackageName =(String)map.get("sdk_package");
            globalStatistics.getJniReport().putString((short)74, strSdkPackageName);
          }
          if(map.containsKey("extraInfo"))
          {
            String strPlayerExtraInfo = (String)map.get("extraInfo");
            globalStatistics.getJniReport().putString((short)76,strPlayerExtraInfo);
          }
          if(map.containsKey("phone_player_level"))
          {
            int iPlayerLevel = 0;
            try
            {
              iPlayerLevel = Integer.parseInt((String)map.get("phone_player_level"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "直播上报", " throws exception in parsing KEY_PLAYER_LEVEL");
            }
            globalStatistics.getJniReport().putInt((short)81, iPlayerLevel);
          }
          if(map.containsKey("phone_dolby_level"))
          {
            int iDolbyLevel = 0;
            try
            {
              iDolbyLevel = Integer.parseInt((String)map.get("phone_dolby_level"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "直播上报", " throws exception in parsing KEY_PHONE_DOLBY_LEVEL");
            }
            globalStatistics.getJniReport().putInt((short)82, iDolbyLevel);
          }

          if(map.containsKey("play_serial_number"))
          {
            String strPlaySerialNumber = (String)map.get("play_serial_number");
            reportInfo.append("[直播上报]play_serial_number=" + strPlaySerialNumber + "\r\n");
            globalStatistics.getJniReport().putString((short)1318,strPlaySerialNumber);
          }
          if(map.containsKey("retry_type"))
          {
            int iRetryType = Integer.parseInt((String)map.get("retry_type"));
            globalStatistics.getJniReport().putInt((short)1319, iRetryType);
          }
          if(map.containsKey("is_vip"))
          {
            int iIsVip = 0;
            try
            {
              iIsVip = Integer.parseInt((String)map.get("is_vip"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "直播上报", " throws exception in parsing KEY_IS_VIP");
            }
            globalStatistics.getJniReport().putInt((short)5121, iIsVip);
          }

          if(map.containsKey("pay_type"))
          {
            String strPayType = (String) map.get("pay_type");
            int iPayType = 9;
            iPayType = StringUtils.parseInt(strPayType, iPayType);
            reportInfo.append("[直播上报][付费类型]="+iPayType +"\r\n");
            globalStatistics.getJniReport().putInt((short)1321, iPayType);
          }
          int iLogin = GuidProvider.getLoginType();
          reportInfo.append("[直播上报]主登录类型="+iLogin +"\r\n");
          globalStatistics.getJniReport().putInt((short)1320, iLogin);

          int iMobileNetType = DeviceUtils.getMobileNetworkType(GuidProvider.getContext());
          globalStatistics.getJniReport().putInt((short)72,iMobileNetType);
          break;
        }
        case 13: //播放量上报
        {
          Logger.log("", 0, 40, "播放量上报(P2P)", "开始P2P上报");

          // The raw network type is written first, before any map field is read.
          int iNetworkType = DeviceUtils.getNetworkType(GuidProvider.getContext());
          globalStatistics.getJniReport().putInt((short)211,iNetworkType);
          if(map.containsKey("play_url"))
          {
            String strPlayerUrl = (String) map.get("play_url");
            reportInfo.append("[播放量上报]播放地址=" + strPlayerUrl + "\r\n");
            globalStatistics.getJniReport().putString((short)215, strPlayerUrl);
          }
          if(map.containsKey("vod_type"))
          {
            int iPlayerVodType = Integer.parseInt((String) map.get("vod_type"));
            reportInfo.append("[播放量上报]节目类型=" + iPlayerVodType + "\r\n");
            globalStatistics.getJniReport().putInt((short)17, iPlayerVodType);
          }


          if(map.containsKey("video_type"))
          {
            int iVideoType = Integer.parseInt((String) map.get("video_type"));
            globalStatistics.getJniReport().putInt((short)530, iVideoType);
          }

          if (map.containsKey("play_source"))
          {
            int iVipType = Integer.parseInt((String) map.get("play_source"));
            globalStatistics.getJniReport().putInt((short)21, iVipType);
          }


          // vodf is sent as text here, while case 8 parses it and sends it as an int, so the same
          // key produces different tag types per cmd.
          if(map.containsKey("vodf"))
          {
            String strVodF = (String) map.get("vodf");
            globalStatistics.getJniReport().putString((short)20, strVodF);
          }

          if(map.containsKey("ablum"))
          {
            String strAblumId =(String) map.get("ablum");
            globalStatistics.getJniReport().putString((short)31, strAblumId);
          }

          if(map.containsKey("vid"))
          {
            String strVid =(String)map.get("vid");
            reportInfo.append("[播放量上报]视频vid=" + strVid + "\r\n");
            globalStatistics.getJniReport().putString((short)19, strVid);
          }

          if(map.containsKey("cdnid"))
          {
            int iPlayCdnId = Integer.parseInt((String) map.get("cdnid"));
            globalStatistics.getJniReport().putInt((short)16, iPlayCdnId);
          }
          // report_type here is parsed without the -1 guard used in case 9, so a bad value throws.
          if(map.containsKey("report_type"))
          {
            int iPlayerReportType = Integer.parseInt((String) map.get("report_type"));
            globalStatistics.getJniReport().putInt((short)1301, iPlayerReportType);
          }
          if(map.containsKey("ad_report_status"))
          {
            int iAdReportStatus = Integer.parseInt((String) map.get("ad_report_status"));
            reportInfo.append("[播放量上报]广告上报状态=" + iAdReportStatus + "\r\n");
            globalStatistics.getJniReport().putInt((short)1306, iAdReportStatus);
          }

          if(map.containsKey("getvinfo_errcode"))
          {
            int iGetVinfoErrorCode = Integer.parseInt((String) map.get("getvinfo_errcode"));
            reportInfo.append("[播放量上报]geturl状态码=" + iGetVinfoErrorCode + "\r\n");
            globalStatistics.getJniReport().putInt((short)1304, iGetVinfoErrorCode);
          }
          if(map.containsKey("play_status"))
          {
            int iPlayStatus = Integer.parseInt((String) map.get("play_status"));
            reportInfo.append("[播放量上报][播放状态]=" + iPlayStatus + "\r\n");
            globalStatistics.getJniReport().putInt((short)10001, iPlayStatus);
          }
          if(map.containsKey("adcall"))
          {
            int iAdCall = Integer.parseInt((String) map.get("adcall"));
            reportInfo.append("[播放量上报][是否发起广告请求]=" + iAdCall + "\r\n");
            globalStatistics.getJniReport().putInt((short)10002, iAdCall);
          }
          if(map.containsKey("ad_time"))
          {
            int iAdTime = Integer.parseInt((String) map.get("ad_time"));
            globalStatistics.getJniReport().putInt((short)10003, iAdTime);
          }
          if(map.containsKey("ad_play_time"))
          {
            int iAdPlayTime = Integer.parseInt((String) map.get("ad_play_time"));
            globalStatistics.getJniReport().putInt((short)10004, iAdPlayTime);
          }
          if(map.containsKey("skip_ad_flag"))
          {
            int iIsSkipAd = Integer.parseInt((String) map.get("skip_ad_flag"));
            reportInfo.append("[播放量上报][是否点击跳过]=" + iIsSkipAd + "\r\n");
            globalStatistics.getJniReport().putInt((short)5101, iIsSkipAd);
          }
          if(map.containsKey("click_ad_detail_flag"))
          {
            int iIsClickAdDetail = Integer.parseInt((String) map.get("click_ad_detail_flag"));
            reportInfo.append("[播放量上报][是否点击广告详情]=" + iIsClickAdDetail + "\r\n");
            globalStatistics.getJniReport().putInt((short)5102, iIsClickAdDetail);
          }
          if(map.containsKey("serial_number"))
          {
            int iReportSerialNumber = Integer.parseInt((String) map.get("serial_number"));
            reportInfo.append("[播放量上报][上报序列号]=" + iReportSerialNumber + "\r\n");
            globalStatistics.getJniReport().putInt((short)1308, iReportSerialNumber);
          }
          if(map.containsKey("hot_play_flag"))
          {
            int iHotPlayFlag = Integer.parseInt((String) map.get("hot_play_flag"));
            reportInfo.append("[播放量上报][是否热点播放]=" + iHotPlayFlag + "\r\n");
            globalStatistics.getJniReport().putInt((short)1307, iHotPlayFlag);
          }
          if(map.containsKey("th3_client_id"))
          {
            String th3_ClientId = (String) map.get("th3_client_id");
            reportInfo.append("[播放量上报][第三方渠道ID]=" + th3_ClientId + "\r\n");
            globalStatistics.getJniReport().putString((short)1309, th3_ClientId);
          }
          if(map.containsKey("th3_netid"))
          {
            String th3_NetId = (String) map.get("th3_netid");
            reportInfo.append("[播放量上报][第三方网络ID]=" + th3_NetId + "\r\n");
            globalStatistics.getJniReport().putString((short)1310, th3_NetId);
          }
          if(map.containsKey("th3_devid"))
          {
            String th3_DevId = (String) map.get("th3_devid");
            reportInfo.append("[播放量上报][第三方设备ID]=" + th3_DevId + "\r\n");
            globalStatistics.getJniReport().putString((short)1311, th3_DevId);
          }
          if(map.containsKey("th3_vid"))
          {
            String th3_Vid = (String) map.get("th3_vid");
            reportInfo.append("[播放量上报][第三方视频ID]=" + th3_Vid + "\r\n");
            globalStatistics.getJniReport().putString((short)1312, th3_Vid);
          }
          if(map.containsKey("source_type"))
          {
            int iSourceType = Integer.parseInt((String) map.get("source_type"));
            globalStatistics.getJniReport().putInt((short)1313, iSourceType);
          }

          if(map.containsKey("biz_type"))
          {
            int iPlayerBizType = -1;
            try
            {
              iPlayerBizType = Integer.parseInt((String)map.get("biz_type"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "播放量上报", " throws exception in parsing player channel id");
            }
            reportInfo.append("[播放量上报][业务类型]="+iPlayerBizType +"\r\n");
            globalStatistics.getJniReport().putInt((short)80, iPlayerBizType);
          }
          if(map.containsKey("sdk_package"))
          {
            String strSDKPackageName = (String)map.get("sdk_package");
            globalStatistics.getJniReport().putString((short)74,strSDKPackageName);
          }
          if(map.containsKey("ssid"))
          {
            String strSSID = (String)map.get("ssid");
            globalStatistics.getJniReport().putString((short)1316,strSSID);
          }
          if(map.containsKey("bssid"))
          {
            String strBSSID = (String)map.get("bssid");
            globalStatistics.getJniReport().putString((short)1317,strBSSID);
          }
          if(map.containsKey("requestid"))
          {
            String strRequestID = (String)map.get("requestid");
            reportInfo.append("[播放量上报][requestid]="+strRequestID + "\r\n");
            globalStatistics.getJniReport().putString((short)1315,strRequestID);
          }
          if(map.containsKey("extraInfo"))
          {
            String strPlayerExtraInfo = (String)map.get("extraInfo");
            globalStatistics.getJniReport().putString((short)76,strPlayerExtraInfo);
          }
          if(map.containsKey("play_serial_number"))
          {
            String strPlaySerialNumber = (String)map.get("play_serial_number");
            reportInfo.append("[播放量上报]play_serial_number=" + strPlaySerialNumber + "\r\n");
            globalStatistics.getJniReport().putString((short)1318,strPlaySerialNumber);
          }
          if(map.containsKey("retry_type"))
          {
            int iRetryType = Integer.parseInt((String)map.get("retry_type"));
            globalStatistics.getJniReport().putInt((short)1319, iRetryType);
          }
          if(map.containsKey("is_vip"))
          {
            int iIsVip = 0;
            try
            {
              iIsVip = Integer.parseInt((String)map.get("is_vip"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "播放量上报", " throws exception in parsing KEY_IS_VIP");
            }
            reportInfo.append("[播放量上报][是否是会员]="+iIsVip+"\r\n");
            globalStatistics.getJniReport().putInt((short)5121, iIsVip);
          }
          if(map.containsKey("pay_type"))
          {
            String strPayType = (String) map.get("pay_type");
            int iPayType = 9;
            iPayType = StringUtils.parseInt(strPayType, iPayType);
            reportInfo.append("[播放量上报][付费类型]="+iPayType +"\r\n");
            globalStatistics.getJniReport().putInt((short)1321, iPayType);
          }
          // Network availability is sent as 1 when available and 2 when not, taken from the device
          // at send time rather than from the map.
          boolean bNet = DeviceUtils.isNetworkAvailable(GuidProvider.getContext());
          int iIsOk =bNet?1:2;
          globalStatistics.getJniReport().putInt((short)23,iIsOk);
          int iLogin = GuidProvider.getLoginType();
          globalStatistics.getJniReport().putInt((short)1320, iLogin);

          int iMobileNetType = DeviceUtils.getMobileNetworkType(GuidProvider.getContext());
          globalStatistics.getJniReport().putInt((short)72,iMobileNetType);

          break;
        }
        case 14: //截图质量上报
        {
          Logger.log("", 0, 40, "截图质量上报(P2P)", "开始P2P上报");

          // Snapshot fields are all optional. Each numeric one is parsed without a guard, so a bad
          // value throws.
          if(map.containsKey("snap_format"))
          {
            String strSnapFormat = (String) map.get("snap_format");
            globalStatistics.getJniReport().putString((short)1,strSnapFormat);
          }
          if(map.containsKey("snap_width"))
          {
            int iSnapWidth = Integer.parseInt((String) map.get("snap_width"));
            globalStatistics.getJniReport().putInt((short)2,iSnapWidth);
          }
          if(map.containsKey("snap_heigth"))
          {
            int iSnapHeigth = Integer.parseInt((String) map.get("snap_heigth"));
            globalStatistics.getJniReport().putInt((short)3,iSnapHeigth);
          }
          if(map.containsKey("snap_errcode"))
          {
            int iSnapErrorCode = Integer.parseInt((String) map.get("snap_errcode"));
            globalStatistics.getJniReport().putInt((short)4,iSnapErrorCode);
          }
          if(map.containsKey("snap_duration"))
          {
            int iSnapDuration = Integer.parseInt((String) map.get("snap_duration"));
            globalStatistics.getJniReport().putInt((short)5,iSnapDuration);
          }
          if(map.containsKey("snap_filesize"))
          {
            int iSnapFileSize = Integer.parseInt((String) map.get("snap_filesize"));
            globalStatistics.getJniReport().putInt((short)6,iSnapFileSize);
          }
          if(map.containsKey("snap_source"))
          {
            int iSnapSource = Integer.parseInt((String) map.get("snap_source"));
            globalStatistics.getJniReport().putInt((short)7,iSnapSource);
          }
          if(map.containsKey("biz_type"))
          {
            int iPlayerBizType = -1;
            try
            {
              iPlayerBizType = Integer.parseInt((String)map.get("biz_type"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "截图质量上报", " throws exception in parsing player channel id");
            }
            reportInfo.append("[[截图质量上报][业务类型]="+iPlayerBizType +"\r\n");
            globalStatistics.getJniReport().putInt((short)80, iPlayerBizType);
          }
          if(map.containsKey("extraInfo"))
          {
            String strPlayerExtraInfo = (String)map.get("extraInfo");
            globalStatistics.getJniReport().putString((short)76,strPlayerExtraInfo);
          }
          if(map.containsKey("play_serial_number"))
          {
            String strPlaySerialNumber = (String)map.get("play_serial_number");
            globalStatistics.getJniReport().putString((short)1318, strPlaySerialNumber);
          }
          int iMobileNetType = DeviceUtils.getMobileNetworkType(GuidProvider.getContext());
          globalStatistics.getJniReport().putInt((short)72,iMobileNetType);
          break;
        }
        case 32:
        {
          Logger.log("", 0, 40, "广告事件上报(P2P)", "开始P2P上报");
          // Ad event fields follow the same pattern: each key is optional, numeric keys are parsed
          // directly, and only biz_type has a -1 fallback.
          if(map.containsKey("report_type"))
          {
            int iADReportType = Integer.parseInt((String) map.get("report_type"));
            globalStatistics.getJniReport().putInt((short)3201,iADReportType);
          }
          if(map.containsKey("duration"))
          {
            int iADReportDuration = Integer.parseInt((String) map.get("duration"));
            globalStatistics.getJniReport().putInt((short)3202,iADReportDuration);
          }
          if(map.containsKey("play_source"))
          {
            int iPlaySource = Integer.parseInt((String) map.get("play_source"));
            globalStatistics.getJniReport().putInt((short)21, iPlaySource);
          }
          if(map.containsKey("video_type"))
          {
            int iVideoType = Integer.parseInt((String) map.get("video_type"));
            globalStatistics.getJniReport().putInt((short)530, iVideoType);
          }
          if(map.containsKey("errcode"))
          {
            int iADReportErrorCode = Integer.parseInt((String) map.get("errcode"));
            reportInfo.append("[广告事件上报]错误码="+iADReportErrorCode +"\r\n");
            globalStatistics.getJniReport().putInt((short)3203,iADReportErrorCode);
          }
          if(map.containsKey("serial_number"))
          {
            int i_adSerialNumber = Integer.parseInt((String)map.get("serial_number"));

            globalStatistics.getJniReport().putInt((short)1308,i_adSerialNumber);
          }
          if(map.containsKey("play_url"))
          {
            String strAdReqUrlnv = (String)map.get("play_url");

            globalStatistics.getJniReport().putString((short)215,strAdReqUrlnv);
          }
          if(map.containsKey("ad_time"))
          {
            int adPlayTime = Integer.parseInt((String)map.get("ad_time"));
            reportInfo.append("[广告事件上报]广告总时长="+adPlayTime +"\r\n");
            globalStatistics.getJniReport().putInt((short)10003, adPlayTime);
          }
          if(map.containsKey("ad_play_time"))
          {
            int adRealPlayTime = Integer.parseInt((String)map.get("ad_play_time"));
            reportInfo.append("[广告事件上报]广告实际播放时长="+adRealPlayTime +"\r\n");
            globalStatistics.getJniReport().putInt((short)10004, adRealPlayTime);
          }
          if(map.containsKey("vid"))
          {
            String strVid =(String)map.get("vid");
            reportInfo.append("[广告事件上报]视频vid]="+strVid+"\r\n");
            globalStatistics.getJniReport().putString((short)19, strVid);
          }
          if(map.containsKey("ad_use_p2p"))
          {
            int Ad_UseP2P =Integer.parseInt((String)map.get("ad_use_p2p"));
            globalStatistics.getJniReport().putInt((short)3204, Ad_UseP2P);
          }
          if(map.containsKey("ad_type"))
          {
            int Ad_Type =Integer.parseInt((String)map.get("ad_type"));
            globalStatistics.getJniReport().putInt((short)3205, Ad_Type);
          }
          if(map.containsKey("biz_type"))
          {
            int iPlayerBizType = -1;
            try
            {
              iPlayerBizType = Integer.parseInt((String)map.get("biz_type"));
            }catch (Exception e)
            {
              Logger.log("", 1264, 10, "广告事件上报", " throws exception in parsing player channel id");
            }
            globalStatistics.getJniReport().putInt((short)80, iPlayerBizType);
          }
          if(map.containsKey("sdk_package"))
          {
            String strSdkPackageName = (String)map.get("sdk_package");
            globalStatistics.getJniReport().putString((short)74, strSdkPackageName);
          }
          if(map.containsKey("extraInfo"))
          {
            String strPlayerExtraInfo = (String)map.get("extraInfo");
            globalStatistics.getJniReport().putString((short)76,strPlayerExtraInfo);
          }
          if(map.containsKey("play_serial_number"))
          {
            String strPlaySerialNumber = (String)map.get("play_serial_number");
            globalStatistics.getJniReport().putString((short)1318, strPlaySerialNumber);
          }
          if(map.containsKey("pay_type"))
          {
            String strPayType = (String) map.get("pay_type");
            int iPayType = 9;
            iPayType = StringUtils.parseInt(strPayType, iPayType);
            reportInfo.append("[广告][付费类型]="+iPayType +"\r\n");
            globalStatistics.getJniReport().putInt((short)1321, iPayType);
          }
          int iMobileNetType = DeviceUtils.getMobileNetworkType(GuidProvider.getContext());
          globalStatistics.getJniReport().putInt((short)72,iMobileNetType);
          break;
        }
        // An unknown cmd, including 4, still carries the common header fields and is sent. Only
        // the text log notes that no case matched.
        default:
        {
          reportInfo.append("无此上报命令，不上报\r\n");
          break;
        }
      }
      // The upc fields are checked after the switch, so they are added for any cmd. upc is parsed
      // without a guard, while upc_desc is passed through as read, possibly null.
      if(map.containsKey("upc"))
      {
        int iVasType = Integer.parseInt((String)map.get("upc"));
        String strVasName = (String)map.get("upc_desc");
        Logger.log("", 0, 40, "[cmd ="+reportCmd+"]免流量上报", "免流量标志upc ="+iVasType+", 免流量伪码值upc_desc = "+strVasName);
        globalStatistics.getJniReport().putInt((short)2001,iVasType);
        globalStatistics.getJniReport().putString((short)2002, strVasName);
      }

      // The text log records the time of sending, while tag 12 carries the time from
      // updateTimestamp.
      reportInfo.append("ReportTimeStamp="+System.currentTimeMillis() +"\r\n");
      // Written last before the send, so it is the final tag set on this report.
      JniReport.setTickStamp((short)29);
      // A result of 0 means success and any other value is an error code. The sends block the
      // thread while holding sendLock.
      int result = globalStatistics.getJniReport().send(ReportConfig.reportDomain,ReportConfig.reportPort);
      if(result != 0)
      {
        int iNeedRetryReport = MediaPlayerConfig.PlayerConfig.if_retry_vod_report;
        // Only cmd 13, cmd 4, and cmd 8 when if_retry_vod_report is non-zero are retried. For
        // example, a failed cmd 9 gets no retry here, while a failed cmd 13 gets one more try on
        // the main domain and then one on the backup.
        if ((13 == reportCmd) || (4 == reportCmd) || (8 == reportCmd && iNeedRetryReport != 0))
        {
          // The retry resends the tags already in the JniReport without rebuilding them, so it
          // must run before clearReport.
          int result_again = globalStatistics.getJniReport().send(ReportConfig.reportDomain,ReportConfig.reportPort);
          if (result_again != 0) {
            reportInfo.append(StringUtils.getCurrentTime()+" resultCMD="+reportCmd+" try again,report again Error,errno="+result_again+"\r\n");
            Logger.log("Statistic.java", 0, 40, "Statistic", "p2p last report again Error,errno="+result_again+",使用备份域名重试");

            // Used only after both main-domain attempts fail. Success here still counts as a
            // successful send.
            int resultbackup = globalStatistics.getJniReport().send(ReportConfig.backupReportDomain,ReportConfig.backupReportPort);
            if(resultbackup != 0) {
              reportInfo.append(StringUtils.getCurrentTime()+" resultCMD="+reportCmd+" report with backupdomain Error,errno="+resultbackup+"\r\n");
              Logger.log("Statistic.java", 0, 40, "Statistic", "report with backupdomain Error,errno="+resultbackup+",缓存起来");
            } else {
              flag = true;
              reportInfo.append(StringUtils.getCurrentTime()+" resultCMD="+reportCmd+" p2p last report again succesfully="+resultbackup+"\r\n");
              Logger.log("Statistic.java", 0, 40, "Statistic", "p2p report with backupdomain succesfully。");
            }
          } else {
            flag = true;
            reportInfo.append(StringUtils.getCurrentTime()+" resultCMD="+reportCmd+" p2p last report again succesfully="+result_again+"\r\n");
            Logger.log("Statistic.java", 0, 40, "Statistic", "p2p last report again succesfully");
          }
        } else {
          // A failure with no retry leaves flag false. reportWithRetry then decides whether to
          // cache the map.
          reportInfo.append(StringUtils.getCurrentTime()+" resultCMD="+reportCmd+" p2p last report Error,errno=" +result+"\r\n");
          Logger.log("Statistic.java", 0, 40, "Statistic", "p2p last report Error,errno="+result);
        }
      } else {
        flag = true;
        reportInfo.append(StringUtils.getCurrentTime()+" resultCMD="+reportCmd+" report succesfully\r\n");
        Logger.log("Statistic.java", 0, 40, "Statistic", "p2p last report succesfully");
      }
      // Runs after every send path, success or failure, so the next report starts empty. An
      // exception thrown earlier skips it, which is why the tags are also cleared at the start.
      globalStatistics.getJniReport().clearReport();

      // Only changes the log label. Cmd 13 gets its own label and every other cmd uses the
      // default.
      String log_type = "P2P report";

      if ((reportCmd == 13))
      	//播放量上报
      {
        log_type = "播放量上报(P2P)";
      }
      // Logs the collected text under the file name and line number of a frame taken from the
      // current thread's stack trace.
      Logger.log(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getLineNumber(), 40, log_type, reportInfo.toString());
    }
    // Also reached when the native library is missing, in which case flag was never set and the
    // result is false.
    return flag;
    }
  }

  /**
   * Sends one map, caches failed play and view-count reports, and after a successful play report
   * replays the cached ones. A null map returns false. Any non-null map ends with true, whatever
   * the send result, so callers cannot use the return value to detect a failed send.
   */
  public static boolean reportWithRetry(HashMap map,String strRetryUrl) {
    boolean flag = false;

    // A null map skips sending and caching and returns false.
    if(map != null) {
      try{
        // An exception from sendReport is logged and treated as a failure. flag stays false, so
        // the map can still be cached below.
        flag = sendReport(map);
      } catch (Exception e) {
        Logger.log("Statistic.java", 0, 10, "Statistic", "failed to report general statistic!");
      }

      // check for vod report
      if(map == null || !map.containsKey("cmd")){
        return true;
      }
      // A missing or non-numeric cmd gives 0, which matches none of the checks below.
      int cmd = StringUtils.parseInt((String)map.get("cmd"),0);
      int iNeedRetryReport = MediaPlayerConfig.PlayerConfig.if_retry_vod_report;
      // Caches only failed cmd 13 reports, plus failed cmd 8 reports when if_retry_vod_report is
      // non-zero. For example, a failed cmd 9 is not cached, and a failed cmd 8 is cached only
      // while that flag is on.
      if((false == flag  && 13 == cmd)
              || (false == flag  && 8 == cmd && iNeedRetryReport != 0))
      {
        // cache the failed report so it can be sent again later
        if (ReportLogDB.getInstance(appContext) != null) {
          // addReport stores the whole map. Its entries are read back later as String to String
          // maps and passed to sendReport again.
          if (!ReportLogDB.getInstance(appContext).addReport(map)) {
            Logger.log("Statistic.java", 0, 10, "Statistic", "failed to cache report data!");
          }
        } else {
          Logger.log("Statistic.java", 0, 10, "Statistic", "ReportLogDB.getInstance is null !");
        }
      }

      // Only a successful cmd 8 or cmd 9 send triggers the replay. A successful cmd 13 does not,
      // even though cmd 13 reports are cached.
      if(true == flag && (8 == cmd || 9 == cmd)) {
        if (ReportLogDB.getInstance(appContext) != null) {
          //按照ID，逐条发送缓存的记录
          Map<Integer, HashMap<String, String>> reportCaches = ReportLogDB.getInstance(appContext).getReports();
          boolean result = false;
          // Each cached report is sent through sendReport, which takes sendLock for each one.
          // These replays are not cached again if they fail; they stay in the store.
          for (Map.Entry<Integer, HashMap<String, String>> e : reportCaches.entrySet())
          {
            int id = e.getKey();
            // Reset for each entry so an exception in one send cannot leave a true from the
            // previous entry.
            result = false;
            try {
              Logger.log("Statistic.java", 0, 40, "Statistic", "retry send report,id="+id);
              result=sendReport(e.getValue());
            }catch (Exception ex) {
              ex.printStackTrace();
            }
            // A cached report is deleted only after it sends successfully, so failed entries stay
            // for the next replay.
            if(true == result)
            {
              ReportLogDB.getInstance(appContext).deleteReport(id);
            }
          }
        } else {
          Logger.log("Statistic.java", 0, 10, "Statistic", "[reportCaches] ReportLogDB.getInstance(mContext) is null !");
        }
      }

      // Set to true whatever the send, cache or replay did.
      flag=true;
    }

    // False only for a null map; any non-null map reaches this line with true.
    return flag;
  }

  /**
   * Runnable that dispatchReport posts to the looper handler. It holds the map and the retry URL
   * until the looper thread runs it.
   */
  public static class ReportTask implements Runnable {
    private HashMap hashMap;
    private String strRetryUrl;
    public ReportTask(HashMap hashMap, String strRetryUrl)
    {
      this.hashMap = hashMap;
      this.strRetryUrl = strRetryUrl;
    }

    /**
     * Runs on the looper thread. Both singleton lookups return the existing instance, so this ends
     * in a call to the static reportWithRetry with the stored map.
     */
    public void run()
    {
      Statistic.getInstance(Statistic.getDefaultInstance().appContext).reportWithRetry(this.hashMap, this.strRetryUrl);
    }
  }
}
