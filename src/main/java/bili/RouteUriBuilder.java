/*
 * Fluent builder for router URIs. The scheme is fixed at construction, an authority can be added,
 * and the typed append methods all pass through putParam, which adds each value as a string query
 * parameter.
 */
package bili;

import android.net.Uri;
import android.text.TextUtils;

public class RouteUriBuilder {
    private Uri.Builder uriBuilder = new Uri.Builder();

    public RouteUriBuilder(String scheme) {
        uriBuilder.scheme(scheme);
    }

    private boolean hasAuthority = false;

    private RouteUriBuilder putParam(String key, Object value) {
        // Null values are logged and skipped instead of failing on toString, so no parameter is
        // added for them.
        if(value == null) {
            DelegatingLogger.warnFormat("RouterUriBuilder", "parms:%s is empty ,just ignore.",key);
            return this;
        }
        uriBuilder.appendQueryParameter(key,value.toString());
        return  this;
    }
    /**
     * 设置authority，为空时忽略
     */
    public RouteUriBuilder setAuthority(String host) {
        if(TextUtils.isEmpty(host)) {
            return this;
        }
        hasAuthority = true;
        uriBuilder.authority(host);
        return this;
    }

    /**
     * 生成uri
     */
    public Uri build() {
        return uriBuilder.build();
    }

    /**
     * 添加int
     */
    public RouteUriBuilder appendInt(String key, int value) {
        return putParam(key,value);
    }

    /**
     * 添加long
     */
    public RouteUriBuilder appendLong(String key, long value) {
        return putParam(key,value);
    }

    /**
     * 添加字符串
     */
    public RouteUriBuilder appendString(String key, String value) {
        return putParam(key,value);
    }

    /**
     * 添加boolean
     */
    public RouteUriBuilder appendBoolean(String key, boolean value) {
        return putParam(key,value);
    }
}
