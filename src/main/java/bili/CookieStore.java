package bili;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies the server sets, in memory and in SharedPreferences, so that they survive a
 * restart. A cookie is stored under its name, domain and path; an expired one is dropped.
 */
public class CookieStore {

    private static final String PREFS_NAME = "okhttp_cookies";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public CookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Each value is the request url and the cookie, on two lines.
            String[] parts = String.valueOf(entry.getValue()).split("\n", 2);
            HttpUrl url = parts.length == 2 ? HttpUrl.parse(parts[0]) : null;
            Cookie cookie = url != null ? Cookie.parse(url, parts[1]) : null;
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    public synchronized void addCookie(HttpUrl url, Cookie cookie) {
        String key = cookie.name() + "@" + cookie.domain() + cookie.path();
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            cookies.remove(key);
            prefs.edit().remove(key).apply();
        } else {
            cookies.put(key, cookie);
            prefs.edit().putString(key, url + "\n" + cookie).apply();
        }
    }

    public synchronized List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().expiresAt() < now) {
                it.remove();
                prefs.edit().remove(entry.getKey()).apply();
            } else if (entry.getValue().matches(url)) {
                result.add(entry.getValue());
            }
        }
        return result;
    }
}
