/*
 * A cache key for a URL, given either as a URL or as a string, plus a headers provider. equals and
 * hashCode use both the URL text and the headers, while updateDigest feeds in only the URL bytes,
 * so two keys that differ only by headers give the same digest. The encoded safe form, the parsed
 * URL, the bytes and the hash are each computed on first use and then kept.
 */
package bili;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

public class UrlCacheKey implements Key {
    /**
     * Exactly one of url and stringUrl is set, depending on the constructor used; getStringUrl
     * reads whichever is present.
     */
    private final @Nullable URL url;
    private @Nullable final String stringUrl;
    private final HeadersProvider headers;
    private @Nullable String safeUrl;
    private @Nullable URL cachedUrl;
    private @Nullable volatile byte[] cachedBytes;
    private int hashCodeCache;


    public UrlCacheKey(URL url) {
        this(url, HeadersProvider.DEFAULT);
    }

    public UrlCacheKey(String stringUrl) {
        this(stringUrl, HeadersProvider.DEFAULT);
    }

    public UrlCacheKey(URL url, HeadersProvider headers) {
        this.url = Preconditions2.checkNotNull(url);
        this.stringUrl = null;
        this.headers = Preconditions2.checkNotNull(headers);
    }

    public UrlCacheKey(String stringUrl, HeadersProvider headers) {
        this.url = null;
        this.stringUrl = Preconditions2.checkNotEmpty(stringUrl);
        this.headers = Preconditions2.checkNotNull(headers);
    }

    private byte[] getBytes2() {
        if (cachedBytes == null) {
            // The bytes of the URL text in the Key's CHARSET, built once. Two threads may both
            // build them, with the same result.
            cachedBytes = getStringUrl().getBytes(CHARSET);
        }
        return cachedBytes;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getBytes2());
    }

    public String getStringUrl() {
        // For a URL key this is URL.toString, so a key built from a URL and a key built from its
        // text compare equal when the texts match.
        return stringUrl != null ? stringUrl : Preconditions2.checkNotNull(url).toString();
    }

    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UrlCacheKey) {
            UrlCacheKey other = (UrlCacheKey) o;
            return getStringUrl().equals(other.getStringUrl())
                    && headers.equals(other.headers);
        }
        return false;
    }

    public String getSafeStringUrl() {
        return getSafeUrl();
    }

    private String getSafeUrl() {
        if (TextUtils.isEmpty(safeUrl)) {
            String unsafeStringUrl = stringUrl;
            if (TextUtils.isEmpty(unsafeStringUrl)) {
                unsafeStringUrl = Preconditions2.checkNotNull(url).toString();
            }

            safeUrl = Uri.encode(unsafeStringUrl, "@#&=*+-_.,:!?()/~'%;$");
        }

        return safeUrl;
    }

    @Override
    public int hashCode() {
        // A hash that works out to 0 is recomputed on every call, because 0 marks the cache as
        // empty.
        if (hashCodeCache == 0) {
            hashCodeCache = getStringUrl().hashCode();
            hashCodeCache = 31 * hashCodeCache + headers.hashCode();
        }

        return hashCodeCache;
    }

    public URL toUrl() throws MalformedURLException {
        return getUrl();
    }

    private URL getUrl() throws MalformedURLException {
        if (cachedUrl == null) {
            // Built from the encoded form rather than the raw text. A text with no known protocol
            // still throws MalformedURLException, and nothing is cached in that case.
            cachedUrl = new URL(getSafeUrl());
        }
        return cachedUrl;
    }

    @Override
    public String toString() {
        return getStringUrl();
    }
}
