package com.tencent.bible.net.http;

import android.content.Context;

import bili.BaseHelper;
import bili.HttpRequestHandle;
import bili.WebResource;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

/**
 * Builds requests as HttpRequestHandle values and executes them into a WebResource. Either
 * createRequest form may throw MalformedURLException.
 */
public interface HttpClient {
   void init();

   HttpRequestHandle createPostRequest(Context context, String url, BaseHelper helper, HashMap<String, String> headers, HttpUtil.RequestOptions callback) throws MalformedURLException;

   HttpRequestHandle createRequest(Context context, String url, HashMap<String, String> headers, HttpUtil.RequestOptions callback) throws MalformedURLException;

   WebResource execute(HttpRequestHandle request) throws IOException;

   void shutdown();
}
