// Stand-in for the object storage SDK's COSRequest (com.tencent.cos.model), which is not available
// here: a request on a bucket, signed, with a listener for its progress and end.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class COSRequest {
    private String bucket;
    private String sign;
    private IUploadTaskListener listener;

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setListener(IUploadTaskListener listener) {
        this.listener = listener;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }
}
