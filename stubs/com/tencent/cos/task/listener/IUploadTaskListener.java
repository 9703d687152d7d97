// Stand-in for the object storage SDK's IUploadTaskListener (com.tencent.cos.task.listener), which
// is not available here: the progress and end of an upload.
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener {
    void onProgress(COSRequest request, long current, long total);

    void onSuccess(COSRequest request, COSResult result);

    void onFailed(COSRequest request, COSResult result);

    void onCancel(COSRequest request, COSResult result);
}
