/*
 * Fills an HttpRequest's Response2 from a WebResource and buffers the body into a byte array.
 * intercept first copies the metadata, then asks the optional HttpInterceptor2 whether to accept
 * the response. A rejection records a MessageResult and logs the body. Otherwise readContent reads
 * the stream in 4096-byte chunks and stops with a CanceledResult if the job is cancelled. A true
 * return means the body was stored.
 */
package com.tencent.bible.net.http;

import android.text.TextUtils;

import bili.ByteDumper;
import bili.GrowableByteBuffer;
import bili.HttpInterceptor;
import bili.HttpInterceptor2;
import bili.SwitchableLogger;
import bili.RequestContext;
import bili.StringHelper;
import bili.WebResource;

import com.tencent.bible.utils.thread.ThreadPool;

import java.io.InputStream;
import java.nio.charset.Charset;

public class ResponseHandler implements HttpInterceptor {
   private HttpInterceptor2 client;

   /**
    * With no client set, every response is accepted.
    */
   private boolean shouldHandle(HttpRequest request, WebResource resource) {
      HttpInterceptor2 client = this.client;
      if (client != null) {
         return client.accept(request, resource);
      }
      return true;
   }

   @Override
   public boolean intercept(WebResource resource, HttpRequest request, RequestContext context, ThreadPool.JobContext jobContext) throws Exception {
      long contentLength = resource.getContentLength();
      // -1 means no length was reported, so the Content-Length header is tried. A non-numeric
      // header makes Long.valueOf throw NumberFormatException out of intercept.
      if (contentLength == -1L) {
         String header = resource.getHeader("Content-Length");
         if (!TextUtils.isEmpty(header)) {
            contentLength = Long.valueOf(header);
         }
      }
      request.getResponse().headers = resource.getHeaders();
      request.getResponse().contentLength = contentLength;
      request.getResponse().contentType = resource.getContentType();
      request.getResponse().contentEncoding = resource.getContentEncoding();
      if (!this.shouldHandle(request, resource)) {
         request.getState().setResult(new HttpRequest.MessageResult(request.getResponse().contentType));
         this.logIllegalContent(resource, request, jobContext);
         return false;
      }
      byte[] content = this.readContent(resource, request, jobContext);
      // Null means the job was cancelled (CanceledResult already set) or there was no resource or
      // stream. Nothing is stored in either case.
      if (content == null) {
         return false;
      }
      request.getResponse().body = content;
      request.getResponse().bodyLength = content.length;
      return true;
   }

   @Override
   public HttpRequest createRequest(String url) {
      return new HttpRequest(url);
   }

   byte[] readContent(WebResource resource, HttpRequest request, ThreadPool.JobContext jobContext) throws Exception {
      byte[] content = null;
      if (resource != null) {
         InputStream stream = resource.getInputStream();
         if (stream != null) {
            long length = resource.getContentLength();
            // Byte arrays are indexed by int, so a longer body cannot be buffered. The stream is
            // closed before the exception is thrown.
            if (length > 2147483647L) {
               stream.close();
               throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
            }
            // Unknown length: start with the default buffer size; a declared length
            // never reserves more than that up front, the buffer grows as data arrives
            long capacity = length < 0L ? this.getBufferSize() : Math.min(length, (long) this.getBufferSize());
            GrowableByteBuffer buffer = new GrowableByteBuffer((int) capacity);
            try {
               byte[] chunk = new byte[4096];
               while (true) {
                  int read = stream.read(chunk);
                  if (read == -1) {
                     break;
                  }
                  // The check runs after each read and before the chunk is kept, so the last chunk
                  // read is dropped. The finally block still closes the stream.
                  if (jobContext.isCancelled()) {
                     request.getState().setResult(new HttpRequest.CanceledResult());
                     return null;
                  }
                  buffer.append(chunk, 0, read);
               }
            } finally {
               stream.close();
            }
            content = buffer.toByteArray();
         }
      }
      return content;
   }

   void logIllegalContent(WebResource resource, HttpRequest request, ThreadPool.JobContext jobContext) throws Exception {
      String contentType = request.getResponse().contentType;
      if (!TextUtils.isEmpty(contentType)) {
         contentType = contentType.trim();
         String text = null;
         // If the job is cancelled during this read, readContent replaces the MessageResult set by
         // intercept with a CanceledResult.
         byte[] content = this.readContent(resource, request, jobContext);
         // Text types are decoded as UTF-8 whatever charset they declare. Non-text bodies,
         // possibly null, go to ByteDumper.dump.
         if (StringHelper.matches(contentType, "text")) {
            if (content != null) {
               text = new String(content, Charset.forName("UTF-8"));
            }
         } else {
            text = ByteDumper.dump(content);
         }

         SwitchableLogger.error("ResponseHandler", "Received illegal content [ contentType:" + contentType + ", content :" + text + "]");
      }

   }

   /**
    * Sets only the starting buffer capacity; each read still uses a 4096-byte chunk.
    */
   protected int getBufferSize() {
      return 4096;
   }
}
