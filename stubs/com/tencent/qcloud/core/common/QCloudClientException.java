// Stand-in for the cloud SDK's QCloudClientException (com.tencent.qcloud.core.common), which is
// not available here: a failure on the client side of a request.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(Throwable cause) {
        super(cause);
    }
}
