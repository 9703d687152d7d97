/*
 * Sets up push delivery as a process-wide singleton. init creates a plugin helper and a vendor
 * helper chosen by SystemUtil.getInstanceType(), and onReceive hands each incoming intent to both,
 * initialising on demand if either is missing. registerUid starts XG push registration followed by
 * account binding, and any failure is retried through a main-thread Handler after ten seconds
 * while the retry budget lasts. reportUid passes an XG id to the IM client together with a
 * business id read from app metadata for the current instance type.
 */
package bili;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.common.log.TLog;
import com.tencent.imsdk.common.SystemUtil;

/**
 * 推送注册
 */
public class PushRegistrar {
    private PushPlugin pluginHelper;
    private PushHelper pushHelper;
    private volatile boolean initialized = false;

    private static volatile PushRegistrar instance;

    /**
     * Runs on the main looper; message 1 carries the uid in obj and the remaining retry count in
     * arg1, and re-enters registerXgPush with the context held by AppContext.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    registerXgPush(AppContext.getInstance().getContext(), (String) msg.obj, msg.arg1);
                    break;
                default:
            }
        }
    };

    /**
     * Maps the instance-type code to a metadata key, with 2001 and 2006 sharing one key, and
     * parses its value; a type matching no branch, an absent key or unparsable text all give -1.
     */
    private long getBuzId() {
        String meta = null;
        if (SystemUtil.getInstanceType() == 2000) {
            meta = AppConfig.getMetaValue("xiaoMiBuzId");
        } else if (SystemUtil.getInstanceType() == 2001) {
            meta = AppConfig.getMetaValue("HWBuzId");
        } else if (SystemUtil.getInstanceType() == 2006) {
            meta = AppConfig.getMetaValue("HWBuzId");
        } else if (SystemUtil.getInstanceType() == 2003) {
            meta = AppConfig.getMetaValue("mzBuzId");
        } else if (SystemUtil.getInstanceType() == 2004) {
            meta = AppConfig.getMetaValue("oppoBuzId");
        } else if (SystemUtil.getInstanceType() == 2005) {
            meta = AppConfig.getMetaValue("vivoBuzId");
        }
        if (meta != null) {
            return parseLong(meta, -1);
        }
        return -1;
    }

    /**
     * Double-checked locking on the class with a volatile field creates one instance across
     * threads.
     */
    public static PushRegistrar getInstance() {
        if (instance == null) {
            synchronized (PushRegistrar.class) {
                if (instance == null) {
                    instance = new PushRegistrar();
                }
            }
        }
        return instance;
    }

    /**
     * 按机型初始化厂商推送通道
     */
    private void initChannel(Context context) {
        // 2001 and 2006 share PushHelperDefault; for any other code pushHelper stays null and no
        // vendor helper is initialised.
        if (SystemUtil.getInstanceType() == 2000) {
            pushHelper = new XiaomiPushReceiver();
        } else if (SystemUtil.getInstanceType() == 2004) {
            pushHelper = new OppoOfflinePush();
        } else if (SystemUtil.getInstanceType() == 2001 || SystemUtil.getInstanceType() == 2006) {
            pushHelper = new PushHelperDefault();
        } else if (SystemUtil.getInstanceType() == 2005) {
            pushHelper = new VivoPushReceiver();
        } else if (SystemUtil.getInstanceType() == 2003) {
            pushHelper = new PushHelperVendorD();
        }
        if (pushHelper != null)
            pushHelper.init(context);
    }

    /**
     * 注册XG推送，成功后绑定账号，失败时按剩余次数重试
     */
    private void registerXgPush(Context context, String uid, int remaining) {
        // Binding runs only after registration succeeds; a failure at either step retries the
        // whole sequence from registration.
        XGPushManager.registerPush(context.getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(final Object data, final int flag) {
                XGPushManager.bindAccount(context.getApplicationContext(), uid, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        String msg = "onSuccess  arg0 = " + data + "  arg1 = " + flag;
                        TLog.e("MessageReceiver", msg);
                        StatisticsReporter.reportMsgEvent20011(msg);
                    }

                    @Override
                    public void onFail(Object data, int flag, String msg) {
                        msg = " bindAccount onFail  arg0 = " + data + "  arg1 = " + flag + "  arg2 = " + msg;
                        TLog.e("MessageReceiver", msg);
                        StatisticsReporter.reportMsgEvent20012(msg);

                        // 失败后延迟重试
                        if (remaining > 0 && handler != null) {
                            Message message = handler.obtainMessage(1, uid);
                            message.arg1 = remaining - 1;
                            handler.sendMessageDelayed(message, 10 * 1000L);
                        }
                    }
                });
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                msg = "onFail  arg0 = " + data + "  arg1 = " + errCode + "  arg2 = " + msg;
                TLog.e("MessageReceiver", msg);
                StatisticsReporter.reportMsgEvent20012(msg);

                // 失败后延迟重试
                if (remaining > 0 && handler != null) {
                    Message message = handler.obtainMessage(1, uid);
                    message.arg1 = remaining - 1;
                    handler.sendMessageDelayed(message, 10 * 1000L);
                }
            }
        });
    }

    /**
     * Example: "123" gives 123, while null or "abc" leave the default; the NumberFormatException
     * from bad text is printed, not thrown.
     */
    private static long parseLong(String text, int defValue) {
        long val = defValue;
        try {
            if (text != null) {
                val = Long.valueOf(text);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return val;
    }

    public void onReceive(Context context, Intent intent) {
        // With no vendor helper for this instance type, pushHelper stays null and this branch runs
        // on every intent; init then returns at once because initialized is already true.
        if (pushHelper == null || pluginHelper == null) {
            if (AppContext.getInstance().getContext() == null) {
                // AppContext gets the application context before its channel is read for init.
                AppContext.getInstance().init(context.getApplicationContext());
            }
            init(context, AppContext.getInstance().getChannel());
        }

        if (pushHelper != null) {
            pushHelper.onReceive(context, intent);
        }
        if (pluginHelper != null) {
            pluginHelper.onReceive(context, intent);
        }
    }

    /**
     * 初始化推送
     */
    public void init(Context context, String channel) {
        // Runs once per instance; a later call with another channel is ignored.
        if (initialized) {
            return;
        }
        pluginHelper = new PushPlugin();
        pluginHelper.init(context, channel);

        initChannel(context);
        initialized = true;
    }

    /**
     * 注册xgPush
     */
    public void registerUid(Context context, String uid) {
        TLog.i("MessageReceiver", "initXGPush uid = " + uid);
        registerXgPush(context, uid, 3);
    }

    /**
     * 上报xgId
     */
    public void reportUid(String xgId) {
        // A null id is ignored; the business id may be -1 when no metadata applies.
        if (xgId != null) {
            long buzId = getBuzId();
            IMClient.getInstance().setUserInfo(buzId, xgId);
        }
    }

}
