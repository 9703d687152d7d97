/*
 * Base class for plugins injected into a WebView. attach binds the WebView, its context, the
 * fragment and an activity, then calls onAttach so subclasses can initialise with those fields
 * set. Plugins answer page script by building a JavaScript call and loading it as a javascript:
 * URL on the UI thread. The executeCallGHCallback overloads wrap a code, a message and optional
 * data in a JSON object, which is passed to the page as one string argument. Two lazily created
 * pools hold callbacks that fire only when the host forwards onActivityDestroy and
 * onActivityResult; result callbacks are keyed by codes from generateRequestCode.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import bili.UiThreadExecutor;

import com.tencent.common.log.TLog;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页注入插件基类
 */
public abstract class BaseWebViewPlugin {
    static final String TAG = "WebViewPlugin";

    /**
     * 当前WebView的Fragment
     */
    protected WebViewFragment mWebViewFragment;

    /**
     * 当前WebView的Activity
     */
    protected Activity mActivity;

    /**
     * activity context
     */
    protected Context mContext;

    /**
     * 当前WebView实例
     */
    protected WebView mWebView;
    /**
     * Activity销毁时的callback池, Volatile标记，供所有线程可见
     */
    private volatile CopyOnWriteArrayList<ActivityDestroyCallback> mOnActivityDestroyCallBackPool;
    /**
     * Activity返回事件的callback池, Volatile标记，供所有线程可见
     */
    private volatile ConcurrentHashMap<Integer, ActivityResultCallback> mOnActivityResultCallBackPool;
    /**
     * request code 单调递增的值
     */
    private AtomicInteger mLastRequestCode = new AtomicInteger(3000);

    /**
     * 创建时调用
     *
     * @param webView
     */
    public void attach(WebView webView, WebViewFragment webViewFragment) {
        // The context comes from the WebView; if it is an Activity, it is used as mActivity
        // directly.
        mContext = webView.getContext();
        if (mContext instanceof Activity) {
            mActivity = (Activity) mContext;
        }
        // Otherwise the fragment's activity is used, so mActivity stays null when neither source
        // gives one.
        if (mActivity == null && webViewFragment != null) {
            mActivity = webViewFragment.getActivity();
        }
        this.mWebViewFragment = webViewFragment;
        mWebView = webView;
        // Called last so overrides can rely on every field above being assigned.
        onAttach();
    }

    /**
     * onAttach回调, 子类重写可以做些初始化操作
     */
    public void onAttach() {

    }

    /**
     * 执行js回调
     *
     * @param callback js回调方法名
     * @param args     参数列表
     */
    public void executeCallback(String callback, Object... args) {
        // Example: executeCallback("cb", "it's", 5) builds cb('it\'s', 5); with no args it builds
        // cb();
        final StringBuilder params = new StringBuilder();
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                final Object item = args[i];
                // Strings are escaped and single-quoted so that quotes, backslashes or line breaks
                // cannot end the literal early; other values are appended through
                // StringBuilder.append(Object), so null appears as the bare word null.
                if (item instanceof String) {
                    // 转义后放入单引号字符串中
                    String text = ((String) item).replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    params.append("'" + text + "'");
                } else {
                    params.append(item);
                }
                if (i != args.length - 1) {
                    params.append(", ");
                }
            }
        }
        final String script = callback + "(" + params.toString() + ");";
        Log.d(TAG, "execute JS callback:" + callback + "(" + params.toString() + "); webview:" + mWebView);
        // loadUrl has to run on the UI thread, so the finished script is posted to the main
        // handler instead of being run on the caller's thread.
        UiThreadExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + script);
            }
        });
    }

    /**
     * 执行js回调
     *
     * @param returnCode 参数的returnCode字段，错误码
     * @param returnMsg  参数的returnMsg字段，错误消息
     */
    public void executeCallGHCallback(String callback, int returnCode, String returnMsg) {
        executeCallGHCallback(callback, returnCode, returnMsg, null);
    }

    /**
     * 执行js回调
     *
     * @param returnCode 参数的returnCode字段，错误码
     * @param returnMsg  参数的returnMsg字段，错误消息
     * @param data       参数的data字段，Map
     */
    public void executeCallGHCallback(String callback, int returnCode, String returnMsg, Map data) {
        JSONObject dataObj = null;
        if (data != null) {
            // The Map becomes a JSONObject so it nests as an object under "data" rather than as
            // its toString text.
            dataObj = new JSONObject(data);
        }
        executeCallGHCallback(callback, returnCode, returnMsg, dataObj);
    }

    /**
     * 执行js回调
     *
     * @param returnCode 参数的returnCode字段，错误码
     * @param returnMsg  参数的returnMsg字段，错误消息
     * @param data       参数的data字段
     */
    public void executeCallGHCallback(String callback, int returnCode, String returnMsg, Object data) {
        // Example: code 0 and message "成功" with no data become
        // cb('{"returnCode":0,"returnMsg":"成功"}'), so page script gets a JSON string to parse. If
        // put throws, the fields added before the failure are still sent.
        JSONObject result = new JSONObject();
        try {
            result.put("returnCode", returnCode);
            result.put("returnMsg", returnMsg);
            if (data != null) {
                result.put("data", data);
            }
        } catch (Exception e) {

        }
        executeCallback(callback, result.toString());
    }

    /**
     * 执行成功的js回调
     *
     * @param data 参数的data字段
     */
    public void executeCallGHCallback(String callback, Map data) {
        // Success shortcut: always uses returnCode 0.
        executeCallGHCallback(callback, 0, "成功", data);
    }

    /**
     * 生成可用的request code
     * 15位以下的request code
     *
     * @return request code
     */
    public int generateRequestCode() {
        // Returns the current value and then advances it, giving codes from 3000 up to 32766 that
        // stay under the 15-bit limit. Once the counter reaches 32767, it is set back to 3000 and
        // that value is returned.
        if (mLastRequestCode.get() < 32767) {
            return mLastRequestCode.getAndIncrement();
        }
        //重置计数器 从3000开始
        mLastRequestCode.set(3000);
        return mLastRequestCode.get();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 获取当前登录用户的RoleId
     *
     * @return 当前登录用户的RoleId
     */
    public abstract long getRoleId();

    /**
     * 当前WebViewFragment是否被销毁
     *
     * @return true: 已经被销毁
     */
    public abstract boolean isDestroyed_();

    /**
     * 指定该注入是否属于普通注入接口
     *
     * @return true: 普通接口
     */
    protected boolean isNormalInjection() {
        // Default is true; subclasses override this to mark themselves as non-normal injections.
        return true;
    }

    public void onActivityDestroy() {
        if (mOnActivityDestroyCallBackPool != null) {
            // Null entries are skipped. The pool is cleared after the loop, so a second call does
            // not run the same callbacks again.
            for (ActivityDestroyCallback callback : mOnActivityDestroyCallBackPool) {
                if (callback != null)
                    callback.onDestroy();
            }
            mOnActivityDestroyCallBackPool.clear();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mOnActivityResultCallBackPool != null) {
            // Result callbacks are one-shot: each is removed once it has run, and codes that were
            // never registered are ignored.
            ActivityResultCallback callback = mOnActivityResultCallBackPool.get(requestCode);
            if (callback != null) {
                callback.onResult(requestCode, resultCode, data);
                mOnActivityResultCallBackPool.remove(requestCode);
            }
        }
    }

    public JSONObject parseParam(String param) {
        JSONObject json = null;
        try {
            json = new JSONObject(param);
        } catch (JSONException e) {
            // Invalid JSON is only logged, and the method then returns null, so callers must check
            // for null.
            TLog.w(TAG, "Invalidate param, the param must be json!!!" + param);
        }
        return json;
    }

    /**
     * 注册页面销毁时候的回调函数（线程安全）
     *
     * @param callback ActivityDestroyCallback
     */
    public void registerActivityDestroyCallBack(ActivityDestroyCallback callback) {
        // Null callbacks are dropped. The pool is created with double-checked locking on the
        // volatile field, so concurrent first registrations share one list.
        if (callback == null) {
            return;
        }
        if (mOnActivityDestroyCallBackPool == null) {
            synchronized (this) {
                if (mOnActivityDestroyCallBackPool == null) {
                    mOnActivityDestroyCallBackPool = new CopyOnWriteArrayList<ActivityDestroyCallback>();
                }
            }
        }
        mOnActivityDestroyCallBackPool.add(callback);
    }

    /**
     * 注册页面返回事件的回调函数（线程安全）
     *
     * @param requestCode
     * @param callback
     */
    public void registerActivityResultCallBack(int requestCode, ActivityResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (mOnActivityResultCallBackPool == null) {
            synchronized (this) {
                if (mOnActivityResultCallBackPool == null) {
                    mOnActivityResultCallBackPool = new ConcurrentHashMap<Integer, ActivityResultCallback>();
                }
            }
        }
        // Registering the same requestCode again replaces the earlier callback.
        mOnActivityResultCallBackPool.put(requestCode, callback);
    }

    /**
     * 启动Android Activity
     */
    public void startActivity(Intent intent) {
        // Uses the context stored by attach, so attach must run first.
        mContext.startActivity(intent);
    }

    /**
     * Implemented by plugin code that wants the result of an activity started with a code from
     * generateRequestCode.
     */
    interface ActivityResultCallback {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    interface ActivityDestroyCallback {
        void onDestroy();
    }
}
