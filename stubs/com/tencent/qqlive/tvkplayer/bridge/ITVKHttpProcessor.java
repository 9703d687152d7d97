// Stand-in for the video player SDK (TVK player), which cannot be had here: the SDK's HTTP exchange:
// a response, the error of a response with a bad status, and the callback of an asynchronous request.
package com.tencent.qqlive.tvkplayer.bridge;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface ITVKHttpProcessor {
    class HttpResponse {
        public Map<String, List<String>> mHeaders;
        public byte[] mData;

        public HttpResponse(Map<String, List<String>> headers, byte[] data) {
            mHeaders = headers;
            mData = data;
        }
    }

    class InvalidResponseCodeException extends IOException {
        public int responseCode;

        public InvalidResponseCodeException(int responseCode) {
            super("response code " + responseCode);
            this.responseCode = responseCode;
        }
    }

    interface ITVKHttpCallback {
        void onSuccess(HttpResponse response);

        void onFailure(IOException e);
    }
}
