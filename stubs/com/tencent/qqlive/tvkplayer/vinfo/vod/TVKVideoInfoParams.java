// Stand-in for the video player SDK (TVK player), which cannot be had here: what a video-info
// request asks for (the video id, definition, who asks and from what device), made by its builder
// and kept as given.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import java.util.HashMap;
import java.util.Map;

public class TVKVideoInfoParams {
    private final Map<String, Object> mValues = new HashMap<>();

    /** The value set for {@code key} (the name of the builder's setter), or null. */
    public Object get(String key) {
        return mValues.get(key);
    }

    public static class OpenApiParam {
        public final String openId;
        public final String accessToken;
        public final String oauthConsumeKey;
        public final String pf;

        public OpenApiParam(String openId, String accessToken, String oauthConsumeKey, String pf) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.oauthConsumeKey = oauthConsumeKey;
            this.pf = pf;
        }
    }

    public static class TVKVInfoRequestParasBuilder {
        private final TVKVideoInfoParams mParams = new TVKVideoInfoParams();

        public TVKVInfoRequestParasBuilder(String vid) {
            set("vid", vid);
        }

        private TVKVInfoRequestParasBuilder set(String key, Object value) {
            mParams.mValues.put(key, value);
            return this;
        }

        public TVKVInfoRequestParasBuilder uin(String uin) { return set("uin", uin); }
        public TVKVInfoRequestParasBuilder ipstack(int ipstack) { return set("ipstack", ipstack); }
        public TVKVInfoRequestParasBuilder dlType(int dlType) { return set("dlType", dlType); }
        public TVKVInfoRequestParasBuilder isCharge(int isCharge) { return set("isCharge", isCharge); }
        public TVKVInfoRequestParasBuilder ckeyExtraParamsMap(Map<String, String> map) { return set("ckeyExtraParamsMap", map); }
        public TVKVInfoRequestParasBuilder extraParamsMap(Map<String, String> map) { return set("extraParamsMap", map); }
        public TVKVInfoRequestParasBuilder format(String format) { return set("format", format); }
        public TVKVInfoRequestParasBuilder loginCookie(String cookie) { return set("loginCookie", cookie); }
        public TVKVInfoRequestParasBuilder sdtFrom(String sdtFrom) { return set("sdtFrom", sdtFrom); }
        public TVKVInfoRequestParasBuilder requestType(int requestType) { return set("requestType", requestType); }
        public TVKVInfoRequestParasBuilder upc(String upc) { return set("upc", upc); }
        public TVKVInfoRequestParasBuilder platForm(int platForm) { return set("platForm", platForm); }
        public TVKVInfoRequestParasBuilder playerCapacity(int capacity) { return set("playerCapacity", capacity); }
        public TVKVInfoRequestParasBuilder appVer(String appVer) { return set("appVer", appVer); }
        public TVKVInfoRequestParasBuilder encryptVer(int encryptVer) { return set("encryptVer", encryptVer); }
        public TVKVInfoRequestParasBuilder networkType(int networkType) { return set("networkType", networkType); }
        public TVKVInfoRequestParasBuilder openApiParam(OpenApiParam param) { return set("openApiParam", param); }
        public TVKVInfoRequestParasBuilder wxOpenId(String wxOpenId) { return set("wxOpenId", wxOpenId); }
        public TVKVInfoRequestParasBuilder loginQQ(String qq) { return set("loginQQ", qq); }
        public TVKVInfoRequestParasBuilder guid(String guid) { return set("guid", guid); }

        public TVKVideoInfoParams build() {
            return mParams;
        }
    }
}
