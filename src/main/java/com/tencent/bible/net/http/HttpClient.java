package com.tencent.bible.net.http;

import android.content.Context;

import bili.BaseHelper;
import bili.ValueHolder3;
import bili.WebResource;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

/**
 * Builds requests as ValueHolder3 values and executes them into a WebResource. Either
 * createRequest form may throw MalformedURLException.
 */
public interface HttpClient {
   void init();

   ValueHolder3 createPostRequest(Context context, String url, BaseHelper helper, HashMap<String, String> headers, HttpUtil.RequestOptions callback) throws MalformedURLException;

   ValueHolder3 createRequest(Context context, String url, HashMap<String, String> headers, HttpUtil.RequestOptions callback) throws MalformedURLException;

   WebResource execute(ValueHolder3 request) throws IOException;

   void shutdown();
}
