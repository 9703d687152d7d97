/*
 * Assembles a primary-key string of x-prefixed key=value pairs joined by '&'. The setters store
 * raw strings. build writes the ad, channel, package, game, apk, scene and flow fields in a fixed
 * order through ZTReport's encoding, then appends the URL last with an extra URL-encoding step.
 * Fields left empty or set to null are omitted, so the output holds only the pairs that have
 * values and may be an empty string.
 */
package com.tencent.mna.ztsdk.api;

import android.text.TextUtils;

import com.tencent.mna.ztsdk.core.log.ZTLog;
import com.tencent.mna.ztsdk.report.ZTReport;

import java.net.URLEncoder;

/**
 * 主键构造器
 */
public class PrimaryKeyBuilder {

    private String adid = "";
    private String adPlat = "";
    private String schannel = "";
    private String packageName = "";
    private String gameAppid = "";
    private String apkVersion = "";
    private String apkChannel = "";
    private String sceneType = "";
    private String sceneID = "";
    private String flowid = "";
    private String url = "";

    private void appendParam(StringBuffer sb, String key, String val) {

        // TextUtils.isEmpty treats null and empty alike, so a setter given null drops the pair
        // instead of failing.
        if (TextUtils.isEmpty(val)) {
            ZTLog.d("PrimaryKeyBuilder", key + " is bad");

            return;
        }

        sb.append(key).append("=").append(ZTReport.INSTANCE.getEncodeString(val)).append("&");
    }

    /**
     * Works like appendParam, but the ZTReport-encoded value is also URL-encoded, so any '&' or
     * '=' it contains is percent-escaped and cannot split the pair.
     */
    private void appendEncodedParam(StringBuffer sb, String key, String val) {
        if (TextUtils.isEmpty(val)) {
            ZTLog.d("PrimaryKeyBuilder", key + " is bad");
            return;
        }
        // The one-argument URLEncoder.encode uses the platform default charset.
        sb.append(key).append("=").append(URLEncoder.encode(ZTReport.INSTANCE.getEncodeString(val)))
                .append("&");
    }

    public static PrimaryKeyBuilder getBuilder() {
        return new PrimaryKeyBuilder();
    }

    /**
     * 广告渠道
     *
     * @param adPlat 广告渠道
     * @return 构造器
     */
    public PrimaryKeyBuilder adPlat(String adPlat) {

        this.adPlat = adPlat;
        return this;
    }

    /**
     * 广告ID
     *
     * @param adid 广告ID
     * @return 构造器
     */
    public PrimaryKeyBuilder adid(String adid) {

        this.adid = adid;
        return this;
    }

    /**
     * 游戏母包渠道
     *
     * @param apkChannel 游戏母包渠道
     * @return 构造器
     */
    public PrimaryKeyBuilder apkChannel(String apkChannel) {

        this.apkChannel = apkChannel;
        return this;
    }

    /**
     * 游戏母包版本
     *
     * @param apkVersion 游戏母包版本
     * @return 构造器
     */
    public PrimaryKeyBuilder apkVersion(String apkVersion) {

        this.apkVersion = apkVersion;
        return this;
    }

    /**
     * @return 主键数据
     */
    public String build() {

        // The order of these calls is the order of the pairs in the output, so reordering them
        // changes the produced string.
        StringBuffer sb = new StringBuffer();

        appendParam(sb, "xad_id", this.adid);
        appendParam(sb, "xad_plat", this.adPlat);
        appendParam(sb, "xschannel", this.schannel);
        appendParam(sb, "xbundleid", this.packageName);
        appendParam(sb, "xgame_appid", this.gameAppid);
        appendParam(sb, "xapk_version", this.apkVersion);
        appendParam(sb, "xapk_channel", this.apkChannel);
        appendParam(sb, "xscene_type", this.sceneType);
        appendParam(sb, "xscene_id", this.sceneID);
        appendParam(sb, "xflowid", this.flowid);
        // xurl is always written last and is the only value encoded twice.
        appendEncodedParam(sb,"xurl",this.url);
        String data = sb.toString();
        // Every pair ends with '&', so the final one is trimmed. With only adid "42" and flowid
        // "f1" set, the result is xad_id=<encoded 42>&xflowid=<encoded f1>.
        if (data.endsWith("&")) {
            data = data.substring(0, data.length() - 1);
        }

        return data;
    }

    /**
     * 会话流水ID
     *
     * @param flowid 会话流水ID
     * @return 构造器
     */
    public PrimaryKeyBuilder flowid(String flowid) {

        this.flowid = flowid;
        return this;
    }

    /**
     * 游戏ID
     *
     * @param gameAppid 游戏ID
     * @return 构造器
     */
    public PrimaryKeyBuilder gameAppid(String gameAppid) {

        this.gameAppid = gameAppid;
        return this;
    }

    /**
     * 游戏包名
     *
     * @param packageName 游戏包名
     * @return 构造器
     */
    public PrimaryKeyBuilder packageName(String packageName) {

        this.packageName = packageName;
        return this;
    }

    /**
     * 场景ID
     *
     * @param sceneID 场景ID
     * @return 构造器
     */
    public PrimaryKeyBuilder sceneID(String sceneID) {

        this.sceneID = sceneID;
        return this;
    }

    /**
     * 场景类型
     *
     * @param sceneType 场景类型
     * @return 构造器
     */
    public PrimaryKeyBuilder sceneType(String sceneType) {

        this.sceneType = sceneType;
        return this;
    }

    /**
     * 渠道ID
     *
     * @param schannel 渠道ID
     * @return 构造器
     */
    public PrimaryKeyBuilder schannel(String schannel) {

        this.schannel = schannel;
        return this;
    }
    /**
     * Stores the raw URL; build ZTReport-encodes it and then URL-encodes it under the xurl key.
     */
    public PrimaryKeyBuilder url(String url) {

        this.url = url;
        return this;
    }
}
