// Stand-in for the object storage SDK's COSClient (com.tencent.cos), which is not available here.
// There is no storage server: an upload stores the file it is given under the app's files folder
// (cos/<appid>/<bucket>/<cosPath>), on a worker thread, and reports where (resource_path, and the
// file's URL as access_url). It fails when the request has no sign or the file cannot be read, and
// when insertOnly is "1" and the object is already there.
package com.tencent.cos;

import android.content.Context;
import android.net.Uri;

import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSClient {
    private final File root;
    private final String appid;
    private final COSConfig config;

    public COSClient(Context context, String appid, COSConfig config, String persistenceId) {
        this.root = new File(context.getFilesDir(), "cos");
        this.appid = appid;
        this.config = config;
    }

    public void putObject(final PutObjectRequest request) {
        new Thread(() -> upload(request), "cos-upload").start();
    }

    private void upload(PutObjectRequest request) {
        IUploadTaskListener listener = request.getListener();
        PutObjectResult result = new PutObjectResult();
        String cosPath = request.getCosPath() == null ? "" : request.getCosPath();
        if (!cosPath.startsWith("/")) {
            cosPath = "/" + cosPath;
        }
        File source = new File(request.getSrcPath());
        File target = new File(root, appid + "/" + request.getBucket() + cosPath);
        if (request.getSign() == null || request.getSign().isEmpty()) {
            result.code = -1;
            result.msg = "no sign";
        } else if (!source.isFile()) {
            result.code = -1;
            result.msg = "cannot read " + source;
        } else if ("1".equals(request.getInsertOnly()) && target.exists()) {
            result.code = -4018;
            result.msg = "object already exists: " + cosPath;
        } else {
            try {
                copy(request, source, target, listener);
                result.code = 0;
                result.msg = "SUCCESS";
                result.resource_path = "/" + appid + "/" + request.getBucket() + cosPath;
                result.access_url = Uri.fromFile(target).toString();
            } catch (IOException e) {
                result.code = -1;
                result.msg = e.toString();
            }
        }
        if (listener == null) {
            return;
        }
        if (result.code == 0) {
            listener.onSuccess(request, result);
        } else {
            listener.onFailed(request, result);
        }
    }

    private static void copy(PutObjectRequest request, File source, File target, IUploadTaskListener listener)
            throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress(request, done, total);
                }
            }
        }
    }
}
