/*
 * Collects sampled access records on a dedicated handler thread and uploads them over HTTP as JSON
 * batches. Records arrive through addRecord as handler messages and pass a 1-in-N sampling check
 * before entering a double-buffered queue. A flush drains that queue when it reaches the batch
 * size, and also on a timer that reschedules itself every interval. Each flush adds the records
 * from the previous failed upload and posts them all; the records are then recycled into the
 * record pool or kept for one more try. A connectivity receiver keeps the network type stamped on
 * new records current.
 */
package com.tencent.bible.zhiyun.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import bili.HelperUtils;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.thread.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AccessCollector extends BroadcastReceiver implements Handler.Callback
{
    /**
     * Both strings are URL-encoded once at class load and copied into every item of every payload;
     * device is the model string followed by the OS release in parentheses.
     */
    private static final String sdkVersion = ReportRecord.urlEncode("2.0 ACO");
    private static final String device     = ReportRecord.urlEncode(HelperUtils.getDeviceModel("com.tencent.bible.zhiyun.sdk.AccessCollector.<clinit>") + "(" +
            Build.VERSION.RELEASE + ")");

    // handler message codes
    private static final int MSG_FLUSH = 1024;
    /**
     * Both codes are handled in handleMessage on the worker thread, which is the only place in
     * this class that fills and flushes the queue.
     */
    private static final int MSG_ADD_REPORT = 1025;

    private Context        context        = null;
    private volatile long  reportIntervalMillis = 600000L; //默认10分钟
    private volatile int   batchSize = 50;
    /**
     * Sampling divisor: with 10, one record in ten passes the check in handleMessage; a value of 1
     * or less keeps every record.
     */
    private volatile int   frequency = 10; //默认1/10概率采样
    private String         reportUrl    = "https://report.stats.example/nv.cgi";
    private String         reportHost   = null;
    private Client         client;

    private DoubleBufferQueue<ReportRecord> reportQueue;
    /**
     * Records whose last upload failed; they go out with the next drained batch and are recycled
     * after that attempt, whatever its result.
     */
    private List<ReportRecord> pendingRecords;
    private HandlerWorker      worker;
    private volatile boolean   sending  = false;
    private volatile boolean   paused   = false;
    private final Random       random   = new Random();
    /**
     * NeverTry means no route has succeeded yet, so tryPost keeps probing both; the first success
     * fixes the route here.
     */
    private Http.HttpProxyMode proxyMode = Http.HttpProxyMode.NeverTry;
    private volatile int failureCount = 0;

    /**
     * Counts every record that reaches MSG_ADD_REPORT, sampled out or not, so the modulo check
     * keeps every Nth arrival.
     */
    private int reportCount;
    /**
     * Written by the connectivity receiver on a pool thread and read by newRecord on the caller's
     * thread, hence volatile.
     */
    private volatile String networkType = "WIFI";

    public AccessCollector(Context context, long interval)
    {
        this.context = context;
        reportIntervalMillis = interval;

        reportQueue = new DoubleBufferQueue<ReportRecord>();
        pendingRecords = new ArrayList<ReportRecord>();
        // The worker must exist before scheduleFlush, which posts to its handler.
        worker = new HandlerWorker("ZhiYun.Access.Collector", false, 0, this);

        // Posts the first flush; each flush posts the next one, so uploads repeat every interval
        // from here on.
        scheduleFlush();
        //检查网络状态
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        try
        {
            // A registration failure is only logged, and networkType then stays at its initial
            // value.
            this.context.registerReceiver(this, filter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends one request and picks direct or proxied from proxyMode. For example, if direct fails
     * and the proxy succeeds on the first call, the mode becomes ViaProxy and later calls use only
     * the proxy. A failure in Direct or ViaProxy mode does not try the other route. If both routes
     * fail, the mode stays NeverTry and the next call probes both again.
     */
    private boolean tryPost(String url, String host, String method, String payload)
    {
        boolean sent;

        switch (proxyMode)
        {
            case NeverTry:
                sent = Http.isSuccess(Http.request(url, method, payload, false, null, 60000, 60000, host));
                if (sent)
                {
                    proxyMode = Http.HttpProxyMode.Direct;
                }
                else
                {
                    sent = Http.isSuccess(Http.request(url, method, payload, false, Http.ProxyInfo.DEFAULT, 60000, 60000, host));
                    if (sent)
                    {
                        proxyMode = Http.HttpProxyMode.ViaProxy;
                    }
                }
                break;
            case Direct:
                sent = Http.isSuccess(Http.request(url, method, payload, false, null, 60000, 60000, host));
                break;
            case ViaProxy:
                sent = Http.isSuccess(Http.request(url, method, payload, false, Http.ProxyInfo.DEFAULT, 60000, 60000, host));
                break;
            default:
                sent = false;
                break;
        }
        return sent;
    }

    /**
     * Reads the frequency once so the value written into the batch header is the one in force at
     * flush time; the sending flag skips a flush while one is running.
     */
    private void flushReports()
    {
        final int ACCESS_FREQUENCY = getFrequency();

        if (!sending)
        {
            sending = true;
            sendBatch(ACCESS_FREQUENCY);
            sending = false;
        }
    }

    private boolean sendBatch(int ACCESS_FREQUENCY)
    {
        boolean sent;
        // Swaps the queue's buffers and takes everything added so far; records added after this
        // land in the other buffer for the next flush.
        List<ReportRecord> list = reportQueue.drain();
        // The drained list is kept apart from sendingList because the two groups are handled
        // differently after the post.
        List<ReportRecord> sendingList = new ArrayList<ReportRecord>(list); //先把当前收集的访问点拷贝到一个ArrayList中
        if (pendingRecords != null)
        {
            sendingList.addAll(pendingRecords);//再把上次上报失败的访问点添加到ArrayList中
        }
        // Nothing drained and nothing pending: reports success without a network call.
        if (sendingList.size() < 1) return true;

        HashMap<String, String> mt = new HashMap<String, String>();
        mt.put("__data_source_id",  "YOUR_DATA_SOURCE_ID");
        mt.put("__clientip",      "127.0.0.1");

        HashMap<String, String> device = new HashMap<String, String>();
        device.put("releaseversion", client.getReleaseVersion());
        device.put("build", client.getBuild());
        device.put("qua", String.valueOf(client.getQua()));
        device.put("appid", client.getAppId());
        device.put("device", AccessCollector.device);
        device.put("deviceinfo", "");
        device.put("sdkversion", AccessCollector.sdkVersion);
        device.put("frequency", String.valueOf(ACCESS_FREQUENCY));

        String payload = ReportRecord.buildPayload(mt, device, sendingList);
        Log.i("MONITOR", "Report data : " + payload);
        sent = post("POST", payload);
        Log.i("MONITOR", "doSend result : " + sent);
        // Pending records have now had their one retry, so they are recycled whatever the result.
        // Example: batch A fails and becomes pending; the next flush sends B plus A and recycles
        // A; if that also fails, only B is kept.
        if (pendingRecords != null)
        {
            for (ReportRecord record : pendingRecords)
            {
                record.recycle();
            }
            pendingRecords.clear();
        }
        if (sent)
        {
            for (ReportRecord record : list)
            {
                record.recycle(); //把该访问点回收进object pool
            }
        }
        else if (pendingRecords != null)
        {
            pendingRecords.addAll(list);    //如果发送失败,记录这些pending访问点，下一次循环重试发送
        }
        return sent;
    }

    /**
     * Tries the primary URL first and falls back to the backup URL only when getBackupUrl returns
     * one.
     */
    private boolean post(String method, String payload)
    {
        boolean sent = tryPost(getReportUrl(), null, method, payload);
        if (!sent)
        {
            final String backupUrl = getBackupUrl();
            if (backupUrl != null)
            {
                sent = tryPost(backupUrl, "report.stats.example", method, payload);
            }
        }
        return sent;
    }

    private void scheduleFlush()
    {
        // getHandler also starts the worker thread if it is not running.
        worker.getHandler().sendEmptyMessageDelayed(MSG_FLUSH, getReportIntervalMillis());
    }

    /**
     * Hands the record to the worker thread and ignores null. From here the collector owns the
     * record and recycles it after sending, so the caller must not reuse it.
     */
    public void addRecord(ReportRecord record)
    {
        if (record == null) return;
        Message message = new Message();
        message.what = MSG_ADD_REPORT;
        message.obj = record;
        worker.getHandler().sendMessage(message);
    }

    /**
     * Takes a pooled record and fills slots 0 to 3 (apn, __timestamp in seconds, dtype, odetails);
     * callers set the remaining slots before reporting.
     */
    public ReportRecord newRecord()
    {
        ReportRecord record = ReportRecord.obtain();
        record.setValue(0, networkType);
        record.setValue(1, System.currentTimeMillis()/1000);
        record.setValue(2, "0");
        record.setValue(3, "");
        return record;
    }

    public String getBackupUrl()
    {
        String backupUrl = null;
        if (reportHost != null)
        {
            // Stays null while reportHost is null, and post then makes no second attempt.
            backupUrl = "http://" + reportHost + "/nv.cgi";
        }
        return backupUrl;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        final int what = message.what;
        if (what == MSG_FLUSH)
        {
            // Flushes before rescheduling, so the next timer counts from the end of this upload
            // and a slow post pushes later flushes back.
            flushReports();
            scheduleFlush();
        }
        else if (what == MSG_ADD_REPORT)
        {
            ReportRecord record = (ReportRecord) message.obj;
            
            // 采样
            ++reportCount;
            final int nFrequency = getFrequency();
            // Finished records always pass. Other records pass when the running count is a
            // multiple of the frequency. With frequency 10 the 10th, 20th and 30th arrivals are
            // kept; a frequency of 1 or less keeps all.
            boolean bSend = record.isFinished() || nFrequency <= 1 || (reportCount % nFrequency == 0);
            
            if (bSend)
            {
            	// addItem returns how many records the current write buffer holds since the last
            	// drain.
            	int count = reportQueue.addItem(record);
            	if (count >= getBatchSize())
            	{
            		// A full batch flushes at once; the periodic timer is not reset, so a timed
            		// flush may follow soon after with few records.
            		flushReports();
            	}
            }
        }
        return true;
    }

    public int getBatchSize()
    {
        return batchSize;
    }

    public int getFrequency()
    {
        return frequency;
    }

    public long getReportIntervalMillis()
    {
        return reportIntervalMillis;
    }

    public String getReportUrl()
    {
        return reportUrl;
    }

    public void setClient(Client client)
    {
        this.client = client;
    }

    public void setBatchSize(int batchSize)
    {
        this.batchSize = batchSize;
    }

    /**
     * Identifies the reporting app; sendBatch copies its fields into every payload item, and it
     * can cross process boundaries as a Parcelable.
     */
    public static final class Client implements Parcelable
    {
        private int       platform      = 0;
        private int       qua           = 0;
        private String    releaseVersion = "N/A";
        private String    appId;
        private String    build = "N/A";
        private String    deviceInfo = "N/A";

        public int getPlatform()
        {
            return platform;
        }

        public String getBuild()
        {
            return build;
        }

        public String getDeviceInfo()
        {
            return deviceInfo;
        }

        public int getQua()
        {
            return qua;
        }

        @Override
        public boolean equals(Object object)
        {
            if (this == object) return true;
            if (object == null) return false;
            if (getClass() != object.getClass()) return false;
            Client other = (Client) object;
            // Equality and hashCode use only platform, so clients that differ only in version or
            // build compare equal.
            return platform == other.platform;
        }

        public String getAppId()
        {
            if (appId == null)
            {
                // Computed on first call and then cached. Platform 42 gives "42(Android)", and a
                // later setPlatform does not change it.
                appId = String.format("%d(Android)", platform);
            }
            return appId;
        }

        public String getReleaseVersion()
        {
            return releaseVersion;
        }

        @Override
        public int hashCode()
        {
            return platform;
        }

        public void setPlatform(int platform)
        {
            this.platform = platform;
        }

        public void setBuild(String build)
        {
            this.build = build;
        }

        public void setDeviceInfo(String deviceInfo)
        {
            this.deviceInfo = deviceInfo;
        }

        public void setQua(int qua)
        {
            this.qua = qua;
        }

        public void setReleaseVersion(String releaseVersion)
        {
            this.releaseVersion = releaseVersion;
        }

        @Override
        public String toString()
        {
            return platform + ";" + qua + ";" + releaseVersion + ";" + build + ";" + deviceInfo + ";";
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // The field order must match readFromParcel; appId is not written and is recomputed
            // from platform on the receiving side.
            dest.writeInt(getPlatform());
            dest.writeInt(getQua());
            dest.writeString(getReleaseVersion());
            dest.writeString(getBuild());
            dest.writeString(getDeviceInfo());
        }

        public Client()
        {
        }

        public Client(int platform, int qua, String releaseVersion, String build, String deviceInfo)
        {
            this.platform = platform;
            this.qua = qua;
            this.releaseVersion = releaseVersion;
            this.build = build;
            this.deviceInfo = deviceInfo;
        }

        public void readFromParcel(Parcel in)
        {
            setPlatform(in.readInt());
            setQua(in.readInt());
            setReleaseVersion(in.readString());
            setBuild(in.readString());
            setDeviceInfo(in.readString());
        }

        public static final Parcelable.Creator<Client> CREATOR = new Creator<Client>()
        {
            @Override
            public Client[] newArray(int size)
            {
                return new Client[size];
            }

            @Override
            public Client createFromParcel(Parcel source)
            {
                Client info = new Client();
                info.readFromParcel(source);
                return info;
            }
        };
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
            //获取网络状态
            ThreadPool.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        networkType = NetworkUtil.getNetworkType(context);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A value of 1 or less turns sampling off in handleMessage.
     */
    public void setFrequency(int frequency)
    {
        this.frequency = frequency;
    }
}
