/*
 * Immutable, serializable name/value pair. Equality and hashing cover both fields, and null fields
 * are handled through LangUtils. Static converters copy lists or arrays into Apache HttpClient
 * pairs in the same order.
 */
package com.tencent.wegame.common.downloader;

import java.io.Serializable;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.LangUtils;

/**
 * @see org.apache.http.NameValuePair
 */
public class NameValuePair implements Serializable {
    /**
     * Builds an array of the same size, where entry i wraps element i; an empty list gives an
     * empty array.
     */
    public static org.apache.http.NameValuePair[] toHttpClient(List<NameValuePair> nameValuePairList) {
        org.apache.http.NameValuePair[] httpClientParams = new org.apache.http.NameValuePair[nameValuePairList.size()];
        for(int i = 0; i < nameValuePairList.size(); ++i) {
            NameValuePair pair = nameValuePairList.get(i);
            httpClientParams[i] = new BasicNameValuePair(pair.getName(), pair.getValue());
        }
        return httpClientParams;
    }

    public static org.apache.http.NameValuePair[] toHttpClient(NameValuePair[] nameValuePairList) {
        org.apache.http.NameValuePair[] httpClientParams = new org.apache.http.NameValuePair[nameValuePairList.length];
        for(int i = 0; i < nameValuePairList.length; ++i) {
            NameValuePair pair = nameValuePairList[i];
            httpClientParams[i] = new BasicNameValuePair(pair.getName(), pair.getValue());
        }
        return httpClientParams;
    }

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }


    public boolean equals(Object object) {
        // Any subclass instance can also match. Two pairs with null names and equal values count
        // as equal.
        if (!(object instanceof NameValuePair)) return false;
        NameValuePair pair = (NameValuePair) object;
        return LangUtils.equals(name, pair.name) && LangUtils.equals(value, pair.value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int hashCode() {
        // Mixes the name, then the value, into HASH_SEED, matching equals.
        int hash = LangUtils.hashCode(LangUtils.HASH_SEED, name);
        hash = LangUtils.hashCode(hash, value);
        return hash;
    }

    public String toString() {
        // Nothing is encoded: name k with a null value gives "k=null".
        return name + "=" + value;
    }
}
