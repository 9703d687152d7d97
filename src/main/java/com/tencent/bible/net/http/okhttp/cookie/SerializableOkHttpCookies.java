/*
 * Wraps an OkHttp Cookie and returns networkCookie when it is set, otherwise the constructor's
 * cookie. Both fields are transient, so Java serialization writes neither.
 */
package com.tencent.bible.net.http.okhttp.cookie;

import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {

    private final transient Cookie cookie;
    private transient Cookie networkCookie;

    public SerializableOkHttpCookies(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookies() {
        Cookie bestCookie = cookie;
        if (networkCookie != null) {
            bestCookie = networkCookie;
        }
        return bestCookie;
    }

}
