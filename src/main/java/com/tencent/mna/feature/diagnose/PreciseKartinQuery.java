/*
 * Collects network diagnostics during a match. Each query call pings the game server and three
 * link addresses (entry, first exit and last exit), fills a Reporter, sends it and keeps it in
 * pendingReports. doReport later adds the match-wide fields through fillReportParams and flushes
 * every kept reporter. Link addresses come from getLinkIp, which caches them in ipCache under a
 * key of network type, router IP, Wi-Fi fingerprint, cell info and address kind, so repeat queries
 * on an unchanged network skip new traces; initLinkIp can fill that cache in advance. Queries are
 * throttled by a maximum count, a minimum interval and the reporting flag.
 */
package com.tencent.mna.feature.diagnose;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mna.base.common.ChannelConfig;
import com.tencent.mna.base.config.SwitchConfig;
import com.tencent.mna.base.jni.NativeUploader;
import com.tencent.mna.base.report.ReportEventConfig;
import com.tencent.mna.base.report.Reporter;
import com.tencent.mna.base.report.ReporterFactory;
import com.tencent.mna.base.utils.CellUtils;
import com.tencent.mna.base.utils.Log2;
import com.tencent.mna.base.utils.NetworkUtils;
import com.tencent.mna.base.utils.NicUtils;
import com.tencent.mna.base.utils.PingUtils;
import com.tencent.mna.base.utils.StringUtils;
import com.tencent.mna.base.utils.TimeUtils;
import com.tencent.mna.base.utils.WifiUtils;
import com.tencent.mna.feature.trace.TraceLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class PreciseKartinQuery {
    /**
     * Set only for the span of doReport, so a query arriving then returns at once.
     */
    private volatile boolean reporting;            //是否正在上报中
    private int queryCount = 0;                            //已经上报诊断数据的次数
    /**
     * The value -1 means no accepted query yet, so the first query skips the interval check.
     */
    private long lastDiagTime = -1L;                       //最后一次诊断时间
    private String pvpId = "";                                    //pvpid
    private String devId = "";                                    //devid
    private long devKey = 0L;                             //devkey
    private String mnaVersion = "";                               //mna版本
    private String gameVersion = "";                              //游戏版本号
    private String openId = "";                                   //openid
    private long origTime = 0L;                           //origtime
    private NicUtils.NicInfo netInfo;
    /**
     * Stays empty until the first accepted query derives it, and is never recomputed afterwards.
     */
    private String bornTime = "";          //对战开始时间
    private String serverIp = "";                                 //服务端游戏ip
    private int serverPort = 0;                                     //服务端游戏端口
    private Map<String, String> ipCache;  //不同网络状态（netType;routerIp;wifiMac;cellInfo;type）下记录的入口、出口1、出口2地址
    /**
     * Vector's methods are synchronized, so adds from query and the copy taken in doReport are
     * each atomic.
     */
    private List<Reporter> pendingReports;  //准备上报的上报器

    /**
     * devKey is derived from devId by TimeUtils.hash, and netInfo is a NIC snapshot from
     * construction time that each query later passes to NicUtils.select alongside the current
     * snapshot.
     */
    public PreciseKartinQuery(String pvpId, String devId, String mnaVersion,
                              String gameVersion, String openId, long origTime,
                              String serverIp, int serverPort) {
        this.pvpId = pvpId;
        this.devId = devId;
        this.mnaVersion = mnaVersion;
        this.gameVersion = gameVersion;
        this.openId = openId;
        this.origTime = origTime;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.devKey = TimeUtils.hash(devId);
        this.ipCache = new ConcurrentHashMap<String, String>();
        this.pendingReports = new Vector<Reporter>();
        this.netInfo = NicUtils.current();
        this.reporting = false;
    }

    //生成网络对应的key
    private String buildIpKey(int netType, String routerIp, String wifiMac, String cellInfo, int getType) {
        // getType 0 is the entry, 1 the first exit and -2 the last exit; for example, type 1 on
        // network 1 gives "1;r;m;c;1", so a different router, Wi-Fi or cell gives a different
        // cache entry.
        return netType + ";" + routerIp + ";" + wifiMac + ";" + cellInfo + ";" + getType;
    }

    // 选择一个TraceTarget
    private String selectTraceIp() {
        NetworkUtils.NetInfo netInfo = NetworkUtils.getInfo(ChannelConfig.getContext());
        String traceTarget = SwitchConfig.getTraceTarget();
        String serverIp = null;
        // The configured trace target is used only when it is non-empty and bit 0 of the network
        // flags is set; otherwise the trace goes to the game server IP.
        if (!TextUtils.isEmpty(traceTarget) && (netInfo.flags & 1) != 0) {
            serverIp = traceTarget;
        } else {
            serverIp = this.serverIp;
        }
        return serverIp;
    }

    //初始化入口、出口1、出口2地址
    public void initLinkIp(String initOutFirstIp) {
        // A maximum of zero or less switches the feature off; query is rejected too in that case,
        // since queryCount 0 is already >= the maximum.
        if (SwitchConfig.getMaxNum() <= 0) {
            Log2.w("PreciseKartinQuery:::[" + queryCount + "] initLinkIp failed, for switch close:" + SwitchConfig.getMaxNum());
            return;
        }

        long curTime = System.currentTimeMillis();
        String outLast2Ip = "";
        String inIp = "";
        String newFirstIp = initOutFirstIp;
        Context context = ChannelConfig.getContext();
        int netType = NetworkUtils.netType(context);
        String wifiMac = WifiUtils.getBssid(context) + "_" + WifiUtils.getSsid(context);
        // 获取路由器IP
        String routerIp = WifiUtils.getRouterIp(context);
        // 获取cell_info
        String cellInfo = CellUtils.getCellInfo(context);

        //入口
        inIp = getLinkIp(netType, routerIp, wifiMac, cellInfo, 0);
        //出口1，如果传入的是合法ip，就写入缓存
        if (StringUtils.isValidIp(initOutFirstIp)) {
            String key = buildIpKey(netType, routerIp, wifiMac, cellInfo, 1);
            ipCache.put(key, newFirstIp);
        } else {
            newFirstIp = getLinkIp(netType, routerIp, wifiMac, cellInfo, 1);
        }
        //出口2
        outLast2Ip = getLinkIp(netType, routerIp, wifiMac, cellInfo, -2);

        long cost = System.currentTimeMillis() - curTime;
        Log2.w("PreciseKartinQuery:::initLinkIp inIp:" + inIp + ", outFirstIp:" + newFirstIp + ", outLast2Ip:" + outLast2Ip + ", elapse:" + cost);
    }

    public void doReport() {
        if (SwitchConfig.getMaxNum() <= 0) {
            Log2.w("PreciseKartinQuery:::[" + queryCount + "] doReport failed, for switch close:" + SwitchConfig.getMaxNum());
            return;
        }
        // The flag is cleared only after the loop ends, so queries stay blocked for the whole
        // flush.
        reporting = true;
        Log2.w("PreciseKartinQuery:::doReport num:" + pendingReports.size());
        // Iterating over a copy prevents a ConcurrentModificationException if query adds a
        // reporter during the flush.
        for (Reporter reporter : new ArrayList<Reporter>(pendingReports)) {
            // Common fields are filled at flush time, so maxnum carries the final queryCount
            // rather than the count at send time.
            fillReportParams(reporter);
            reporter.flush();
        }
        reporting = false;
    }

    public void query(long curServTime, long pvpDurationTime, String triggerDelay, long curTime) {
        // With a maximum of 3, the fourth call is rejected because queryCount is already 3.
        if (queryCount >= SwitchConfig.getMaxNum()) {
            Log2.w("PreciseKartinQuery:::[" + queryCount + "] query failed, exceed max num:" + SwitchConfig.getMaxNum() + ", input:" + curServTime + "_" + pvpDurationTime + "_" + triggerDelay);
            return;
        }
        // With a minimum of 10 s, lastDiagTime 1000 and curTime 8000, the gap of 7000 is under
        // 10000, so the call is rejected; rejected calls never move lastDiagTime.
        if (lastDiagTime != -1L && curTime - lastDiagTime < SwitchConfig.getMinIntervalSec() * 1000) {
            Log2.w("PreciseKartinQuery:::query failed, curTime:" + curTime + ", lastDiagTime:" + lastDiagTime + ", within min seconds:" + SwitchConfig.getMinIntervalSec() + ", input:" + curServTime + "_" + pvpDurationTime + "_" + triggerDelay);
            return;
        }
        if (reporting) {
            Log2.w("PreciseKartinQuery:::query failed, curTime:" + curTime + ", for isReporting, input:" + curServTime + "_" + pvpDurationTime + "_" + triggerDelay);
            return;
        } else {
            if (SwitchConfig.isTraceEnabled()) {
                TraceLogger.record(String.valueOf(triggerDelay));
            }
        }
        // The timestamp and counter advance only after every gate has passed.
        lastDiagTime = curTime;

        queryCount++;
        Log2.d("PreciseKartinQuery:::[" + queryCount + "] query call, curTime:" + curTime + ", input:" + curServTime + "_" + pvpDurationTime + "_" + triggerDelay);

        // 构建上报器
        Reporter reporter = ReporterFactory.create(ReportEventConfig.PRECISE_KARTIN);
        // 当前服务端时间和本地的差距
        int delay = (int) (curServTime - curTime);
        // 对战开始的时间戳
        if (TextUtils.isEmpty(bornTime)) {
            // For example, curTime 100000 with 30000 ms of match elapsed gives a start of 70000.
            bornTime = String.valueOf(curTime - pvpDurationTime);
        }
        int netType;
        Context context = ChannelConfig.getContext();
        // 网络类型
        netType = NetworkUtils.netType(context);
        reporter.put("net", String.valueOf(netType));
        // 网络信号
        reporter.put("signal", String.valueOf(NetworkUtils.signal(context, netType)));
        // ping包次数
        int pingTimes = SwitchConfig.getPingTimes();
        // ping服务端的延迟
        int serverDelay = PingUtils.pingDelay(serverIp, pingTimes);
        String server_ip = this.serverIp + ":" + this.serverPort;
        reporter.put("server_ip", server_ip);
        reporter.put("server", String.valueOf(serverDelay));
        String t = StringUtils.format(SwitchConfig.getDiagSpeedA());
        double f = SwitchConfig.getDiagSpeedB();
        // Narrowing to int keeps only the low 32 bits of devKey.
        int n = (int) devKey;
        int T = SwitchConfig.getDetailA();
        int q = SwitchConfig.getDetailB();
        int dt = delay;
        String detail = NativeUploader.buildDetail(t, f, n, T, q, dt);
        reporter.put("detail", detail);
        long trace = System.currentTimeMillis();
        // cost1 covers the server ping and the detail build; it is subtracted later to isolate the
        // link pings.
        long cost1 = trace - curTime;
        Log2.d("PreciseKartinQuery:::[" + queryCount + "], getDelayDetail elapse:" + (cost1));
        reporter.put("curnum", String.valueOf(queryCount));
        reporter.put("diagtime", String.valueOf(curTime));
        reporter.put("curServTime", String.valueOf(curServTime));
        reporter.put("pvpDurationTime", String.valueOf(pvpDurationTime));
        reporter.put("triggerDelay", String.valueOf(triggerDelay));

        //信号指纹
        String wmacNew = WifiUtils.getBssid(context) + "_" + WifiUtils.getSsid(context);
        String pcellNew = CellUtils.getCellInfo(context);
        reporter.put("wmac", wmacNew);
        reporter.put("pcell", pcellNew);
        //netinfo
        NicUtils.NicInfo curNetInfo = NicUtils.current();
        NicUtils.NicInfo selectedInfo = NicUtils.select(netInfo, curNetInfo);
        reporter.put("nic", NicUtils.describe(selectedInfo));

        reporter.put("diagnoseSpeed", SwitchConfig.getDiagSpeedA() + ":" + SwitchConfig.getDiagSpeedB());
        String extraClientIp = SwitchConfig.getExClientIp();
        reporter.put("ex_client_ip", extraClientIp);

        //入口
        // 路由器IP
        String routerIp = WifiUtils.getRouterIp(context);
        reporter.put("router_ip", routerIp);
        // A cache miss here runs a trace through PingUtils, which lengthens the query.
        String inIp = getLinkIp(netType, routerIp, wmacNew, pcellNew, 0);
        int inDelay = PingUtils.pingDelay(inIp, pingTimes);
        reporter.put("in_ip", inIp);
        reporter.put("in", String.valueOf(inDelay));

        //出口1
        String outFirstIp = getLinkIp(netType, routerIp, wmacNew, pcellNew, 1);
        int outFirstDelay = PingUtils.pingDelay(outFirstIp, pingTimes);
        reporter.put("out_1_ip", outFirstIp);
        reporter.put("out_1", String.valueOf(outFirstDelay));

        //出口2
        String outLast2Ip = getLinkIp(netType, routerIp, wmacNew, pcellNew, -2);
        int outLast2Delay = PingUtils.pingDelay(outLast2Ip, pingTimes);
        reporter.put("out_2_ip", outLast2Ip);
        reporter.put("out_2", String.valueOf(outLast2Delay));

        long cost = System.currentTimeMillis() - curTime;
        // cost - cost1 is the time spent resolving and pinging the three link addresses.
        Log2.d("PreciseKartinQuery:::[" + queryCount + "], pcell:" + pcellNew + ", ping elapse:" + (cost - cost1));
        // The network type is read again after the pings, so comparing end_net with net shows a
        // change during the diagnosis.
        reporter.put("end_net", String.valueOf(NetworkUtils.netType(context)));
        reporter.put("lbs", TimeUtils.isLbs(context) ? "1" : "0");
        reporter.send();
        // The reporter is sent now and kept for doReport to flush again with the common fields
        // added.
        pendingReports.add(reporter);
    }

    //获取入口、出口1、出口2地址
    private String getLinkIp(int netType, String routerIp, String wifiMac, String cellInfo, int getType) {
        // On a miss, the entry uses routerIp when it is a valid IP and otherwise the first hop
        // toward the trace target; type 1 takes the second hop, and any other type takes the last
        // hop. The result is then cached under the key.
        String key = buildIpKey(netType, routerIp, wifiMac, cellInfo, getType);
        String ip = ipCache.get(key);
        if (ip == null) {
            // 入口优先使用routerip，无效时通过trace获取
            if (getType == 0) {
                if (!StringUtils.isValidIp(routerIp)) {
                    ip = PingUtils.firstLinkIp(selectTraceIp());
                } else {
                    ip = routerIp;
                }
            } else if (1 == getType) {
                ip = PingUtils.secondLinkIp(selectTraceIp());
            } else {
                ip = PingUtils.lastLinkIp(selectTraceIp());
            }
            ipCache.put(key, ip);
            // selectTraceIp is called again here only to log the target.
            Log2.i("PreciseKartinQuery:::getLinkIp key:" + key + ", ip:[" + ip + "], traceTarget:" + selectTraceIp());
        } else {
            Log2.d("PreciseKartinQuery:::getLinkIp from cache key:" + key + ", ip:" + ip);
        }
        return ip;
    }

    //填充上报公共参数
    private void fillReportParams(Reporter reporter) {
        // A null reporter is skipped and no fields are filled.
        if (null == reporter) {
            return;
        }
        reporter.put("maxnum", String.valueOf(queryCount));
        reporter.put("pvpid", pvpId);
        reporter.put("devid", devId);
        reporter.put("devkey", String.valueOf(devKey));
        reporter.put("mnaver", mnaVersion);
        reporter.put("gamever", gameVersion);
        reporter.put("openid", openId);
        reporter.put("origtime", String.valueOf(origTime));
        reporter.put("borntime", String.valueOf(bornTime));
    }

    //获取上报的次数
    public int getQueryCount() {
        return queryCount;
    }
}
