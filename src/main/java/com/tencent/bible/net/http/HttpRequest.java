/*
 * Holds one request: its non-empty URL, a RequestState tracking progress and outcome, and a
 * Response2 that ResponseHandler fills. Outcomes are Result2 subclasses tagged by an integer code,
 * which ErrorCodes turns into an error number. The type of a result's value depends on that code.
 */
package com.tencent.bible.net.http;

import android.text.TextUtils;

import bili.Assertions;

import java.util.Map;

public class HttpRequest {
    private final RequestState state;
    private final Response2 response;
    private final RequestExtra extra;
    private final String url;

    public HttpRequest(String url) {
        this.state = new RequestState();
        this.extra = new RequestExtra();
        this.response = new Response2();
        Assertions.assertTrue(!TextUtils.isEmpty(url));
        this.url = url;
    }

    public Response2 getResponse() {
        return this.response;
    }

    public RequestState getState() {
        return this.state;
    }

    /**
     * ResponseHandler.intercept copies the headers, length, type and encoding before it reads the
     * body. These are therefore set even when the body is rejected or cancelled. bodyLength equals
     * the length of the byte array in body.
     */
    public static final class Response2 {
        public String contentEncoding;
        public String contentType;
        public long bodyLength;
        public Map<String, String> headers;
        public Object body;
        public long contentLength;
        Response2() {
        }
    }

    public static final class RequestExtra {
        RequestExtra() {
        }
    }

    public static final class RequestState {
        public int code;
        private Result2 result;
        // 1 = running, 2 = result set, 3 = failed
        private int state;

        /**
         * A new state counts as a success with no result, so getResult and getError return null
         * until setResult is called.
         */
        public RequestState() {
            this.state = 2;
        }

        /**
         * Returns a throwable only for an ExceptionResult (code 4) while the state is 2.
         */
        public Throwable getError() {
            Result2 result = this.getResult();
            if (result != null && result.code == 4) {
                return (Throwable)result.value;
            }
            return null;
        }

        public Result2 getResult() {
            // While the state is 1 or 3, the stored result is hidden and null is returned.
            if (this.isSuccess()) {
                return this.result;
            }
            return null;
        }

        public boolean isSuccess() {
            return this.state == 2;
        }

        public final boolean isFailed() {
            return this.state == 3;
        }

        public boolean isRunning() {
            return this.state == 1;
        }

        /**
         * Whatever result is stored, a CanceledResult included, the state moves back to 2.
         */
        public final void setResult(Result2 result) {
            this.state = 2;
            this.result = result;
        }

        public final void setRunning() {
            this.state = 1;
        }

    }

    public abstract static class Result2 {
        public int code;
        public Object value;

        public Result2(int code, Object value) {
            this.code = code;
            this.value = value;
        }
    }

    public static class CanceledResult extends Result2 {
        public CanceledResult() {
            super(8, "canceled");
        }
    }

    public static class MessageResult extends Result2 {
        public MessageResult(String reason) {
            super(5, reason);
        }
    }

    public static class ExceptionResult extends Result2 {
        public ExceptionResult(Throwable throwable) {
            super(4, throwable);
        }
    }

    public static class StatusCodeResult extends Result2 {
        public StatusCodeResult(int statusCode) {
            // The status is boxed as an Integer, and ErrorCodes casts it back before calling
            // normalizeCode.
            super(3, statusCode);
        }
    }

    public static class NetworkUnavailableResult extends Result2 {
        public NetworkUnavailableResult() {
            super(6, "Network unavailable!");
        }
    }

}
