/*
 * Builds and sends a video-info request for offline downloads, made from user data, player data, a
 * format string and the values stored by setParameter. setParameter must run before getPlayInfo,
 * or getPlayInfo throws. Each getPlayInfo call takes a new play task id, a new log context and a
 * new request object. The caller's callback is wrapped so that, once cancelRequest has run,
 * neither success nor failure reaches the caller.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerLogContext;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.ITVKVideoInfoResponse;

/**
 * 离线下载场景下获取点播视频信息，使用独立的请求对象。
 */
public class TVKVodInfoOfflineGetter {
    /**
     * Replaced in getPlayInfo by a tag built from the log context, so logs before the first
     * request use this plain value.
     */
    private String mTag = "TVKPlayer[TVKVodInfoOfflineGetter]";
    private Context mContext;
    private TVKVideoInfoRequest request;
    /**
     * Set by cancelRequest and never cleared, so after a cancel every later result from this
     * instance is dropped, including results from later getPlayInfo calls.
     */
    private boolean isCancel = false;

    private String TAG_PREFIX = "TVKVodInfoOfflineGetter";
    /**
     * Shared by all instances: the first instance created gets manager id 1001, the next 1002.
     */
    private static volatile int MANAGER_ID_BASE = 1000;
    private int mManagerId = 0;
    private int mPlayTaskId = 0;
    private TVKPlayerLogContext mLogContext;
    /**
     * Per instance, so the first getPlayInfo call on any instance gets play task id 10001.
     */
    private int PLAY_TASK_ID_BASE = 10000;
    private SubProcessParameter mParameter;

    public interface ITVKOfflineGetterCallback {
        void OnSuccess(int requestId, TVKVideoInfo vinfo);

        void onFailure(int requestId, String errorCode, int httpCode, int internalCode, String message);
    }

    public TVKVodInfoOfflineGetter(Context context) {
        mContext = context;
        mManagerId = ++MANAGER_ID_BASE;
    }

    /**
     * Returns null when there is no user or no access token, and that null is passed on to the
     * builder's openApiParam.
     */
    private TVKVideoInfoParams.OpenApiParam buildOpenApiParams(final TVKUserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccessToken())) {
            return null;
        }
        return new TVKVideoInfoParams.OpenApiParam(
                userInfo.getOpenId(),
                userInfo.getAccessToken(),
                userInfo.getOauthConsumeKey(),
                userInfo.getPf());
    }

    /**
     * Only sets the flag: the request already started keeps running, and its results are dropped
     * in the wrapper.
     */
    public void cancelRequest() {
        isCancel = true;
    }

    public int getPlayInfo(@NonNull TVKUserInfo userInfo, @NonNull TVKPlayerVideoInfo playerVideoInfo, @NonNull String defn,
                           int dlType, int requestType, ITVKOfflineGetterCallback callback)
    {
        // The id and log context are made before the parameter check, so a call that throws still
        // uses up a task id.
        mPlayTaskId = ++PLAY_TASK_ID_BASE;
        mLogContext = new TVKPlayerLogContext(TAG_PREFIX, String.valueOf(mManagerId), String.valueOf(mPlayTaskId));

        // Set only through setParameter; without it sdtFrom, upc and platForm have no source.
        if (mParameter == null) {
            throw new IllegalArgumentException("Parameter is null!!!");
        }

        mTag = TVKPlayerLogContext.commonPlayerTag(mLogContext.tagPrefix(), mLogContext.lifeCycleId(), mLogContext.playTaskId(), "TVKVodInfoOfflineGetter");
        TVKLogUtil.i(mTag, "getPlayInfo vid:" + playerVideoInfo.getVid());

        // 构造Request的参数
        final TVKVideoInfoParams videoInfoOption = new TVKVideoInfoParams.TVKVInfoRequestParasBuilder(playerVideoInfo.getVid())
                .uin(userInfo.getUin())
                .ipstack(0)
                .dlType(dlType)
                .isCharge(playerVideoInfo.isNeedCharge() ? 1 : 0)
                .ckeyExtraParamsMap(playerVideoInfo.getProxyExtraMap())
                .extraParamsMap(playerVideoInfo.getExtraRequestParamsMap())
                .format(defn)
                .loginCookie(userInfo.getLoginCookie())
                .sdtFrom(mParameter.sdtFrom)
                .requestType(requestType)
                    .upc(TVKVcSystemInfo.isNetworkTypeMobile(mContext)?mParameter.upc:"")
                    .platForm(TVKUtils.optInt(mParameter.platForm, 0))
                    .playerCapacity(TVKVcSystemInfo.getPlayerLevel())
                    .appVer(TVKVcSystemInfo.getAppVersionName(mContext))
                    .encryptVer(TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue())
                    .networkType(TVKVcSystemInfo.getNetWorkType(mContext))
                    .openApiParam(buildOpenApiParams(userInfo))
                .wxOpenId(userInfo.getWxOpenID())
                .loginQQ(userInfo.getUin())
                .guid(TVKCommParams.getStaGuid())
                .build();

        // 创建Request
        request = new TVKVideoInfoRequest();

        // 回调的接口，此处有个Wrapper，cancel以后不再回调给调用方。
        ITVKVideoInfoResponse callback_wrapper = new ITVKVideoInfoResponse() {
            @Override
            public void OnSuccess(int requestId, TVKVideoInfo playerVideoInfo) {
                if (isCancel) {
                    return;
                }
                // The callback argument is captured here and its null is not checked; a null
                // callback fails only when a result arrives after no cancel.
                callback.OnSuccess(requestId, playerVideoInfo);
            }

            @Override
            public void onFailure(int requestId, String errorCode, int httpCode, int internalCode, String message) {
                if (isCancel) {
                    return;
                }
                callback.onFailure(requestId, errorCode, httpCode, internalCode, message);
            }
        };

        request.logContext(mLogContext);
        // Returns the id given by startRequest; results come back later through the wrapper above.
        return request.startRequest(videoInfoOption, callback_wrapper);
    }

    /**
     * Inner class holding the three values setParameter stores; each setter returns the same
     * object so calls can be chained.
     */
    public class SubProcessParameter {
        private String platForm;
        private String sdtFrom;
        private String upc;

        public SubProcessParameter platForm(String platform) {
            platForm = platform;
            return this;
        }

        public SubProcessParameter sdtFrom(String sdtFrom) {
            this.sdtFrom = sdtFrom;
            return this;
        }

        public SubProcessParameter upc(String upc) {
            this.upc = upc;
            return this;
        }
    }

    /**
     * Reuses the existing holder and overwrites all three values on each call, null values
     * included.
     */
    public void setParameter(String platform, String sdtFrom, String upc) {
        if (mParameter == null) {
            mParameter = new SubProcessParameter();
        }
        mParameter.platForm(platform);
        mParameter.sdtFrom(sdtFrom);
        mParameter.upc(upc);
    }
}
