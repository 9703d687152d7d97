/*
 * Uploads local files to COS through a COSClient supplied by the caller and reports each outcome
 * to an OnUploadListener. The single-file path retries up to failRetryTime times, or reports
 * signOutOfDate once the file's expiry time has passed. The list path rejects any list holding a
 * file over 20 MB and uploads each distinct filePath once, copying its result to duplicates. Every
 * callback appends to a shared resultList, and only when its size reaches totalSize are the
 * entries sorted by index and one decision made: success, signOutOfDate, or a retry of the entries
 * still lacking resourceUrl, with the finished ones carried over as the next resultList.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import bili.MmkvPrefs;
import bili.LeveledLogUtil;
import bili.ToastUtil;

import com.tencent.common.log.TLog;
import com.tencent.cos.COSClient;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.gamehelper.model.UploadFile;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UploadFileManager {

    /**
     * Result codes handed to uploadFailed to tell the caller which check stopped the upload.
     */
    public static final int UPLOAD_IMAGE_EMPTY=1;
    public static final int RESULT_LIST_EMPTY=2;
    public static final int UPLOAD_IMAGE_CANCELED=3;
    public static final int UPLOAD_IMAGE_FAILED=4;
    public static final int BIG_IMAGE_ERROR=5;
    private static final String TAG = "UploadFileManager";

    private static volatile UploadFileManager instance;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; only a file strictly larger than this is rejected.
     */
    private static long MAX_SINGLE_SIZE = 20 * 1024 * 1024;   //20M

    /**
     * uploadSuccess receives files with resourceUrl set; signOutOfDate receives the files not
     * uploaded first, then the ones already uploaded.
     */
    public interface OnUploadListener {
        public void uploadSuccess(List<UploadFile> list);
        public void uploadFailed(List<UploadFile> list, int code, String msg);
        public void signOutOfDate(List<UploadFile> list1, List<UploadFile> list2);
    }


    public static UploadFileManager getInstance() {
        if (null == instance) {
            synchronized (UploadFileManager.class) {
                if (null == instance) {
                    instance = new UploadFileManager();
                }
            }
        }
        return instance;
    }

    //判断图片数组中是否有大图片，如果有就不再上传了。
    private boolean haveBigSizeImg(List<UploadFile> files) {
        // Null entries and empty paths are skipped, and the scan goes on with the files after
        // them. A missing file has length 0 and passes.
        if (files != null && files.size() > 0) {
            for (UploadFile file : files) {
                if (file == null || TextUtils.isEmpty(file.filePath)) {
                    continue;
                }
                File f = new File(file.filePath);
                long imgSize = f.length();
                // Strict comparison: a file of exactly 20,971,520 bytes passes. The first
                // oversized file ends the scan.
                if (imgSize > MAX_SINGLE_SIZE) {   //有超过20M的图片，不在上传。
                    TLog.i("ABC", "图片超过了20M：srcPath="+ file.filePath);
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Single-file upload; each retry builds a fresh listener with one retry fewer, so
     * failRetryTime 2 allows up to three attempts.
     */
    public void upLoadFile(final Context context, final COSClient cosClient, final UploadFile file, final int failRetryTime, final OnUploadListener listener) {

        IUploadTaskListener uploadTaskListener = new IUploadTaskListener() {

            @Override
            public void onProgress(COSRequest cosRequest, long current, long sum) {

            }

            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                // Assumes the result is a PutObjectResult; resource_path becomes the file's
                // resourceUrl.
                PutObjectResult putObjectResult = (PutObjectResult) cosResult;
                String resourcePath = putObjectResult.resource_path;
                List<UploadFile> fileList = new ArrayList<>();
                file.resourceUrl = resourcePath;
                fileList.add(file);
                listener.uploadSuccess(fileList);
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                // now is the device clock in milliseconds plus the offset kept under
                // "long_time_stamp"; it is divided by 1000 and compared with expired in seconds,
                // e.g. now 5,000,500 ms gives 5000, and an expired of 4999 counts as past.
                long time = MmkvPrefs.getDefault().getLong("long_time_stamp");
                long now = System.currentTimeMillis() + time;
                if (now / 1000 > file.expired) {
                    ArrayList<UploadFile> imageList = new ArrayList<UploadFile>();
                    List<UploadFile> fileList = new ArrayList<>();
                    fileList.add(file);
                    // Nothing was uploaded on this path, so the second list is always empty.
                    listener.signOutOfDate(fileList, imageList);
                } else {
                    if (failRetryTime > 0) {
                        // Retries only while the expiry has not passed; an expired file goes
                        // straight to signOutOfDate without retrying.
                        upLoadFile(context, cosClient, file, failRetryTime - 1, listener);
                    } else {
                        List<UploadFile> fileList = new ArrayList<>();
                        fileList.add(file);
                        listener.uploadFailed(fileList, UPLOAD_IMAGE_FAILED, "上传图片失败！");
                    }
                }

            }

            // Cancellation is ignored here, so the listener receives no callback for a cancelled
            // single upload.
            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
            }

        };

        //上传单个文件
        upLoadFile(context, cosClient, file, uploadTaskListener);
    }

    /**
     * 上传图片
     * 如果这个方法result的结果里面，上传失败了，会把已经上传的图片也返回回来，这时外面可以使用这些已经上传完成的图片，并删除该图，或重新上传
     */
    public void upLoadFileList(final Context context, final COSClient cosClient, final List<UploadFile> files,
                               final int failRetryTime, final int maxCount, final OnUploadListener listener) {
        // Starts with an empty result list and passes maxCount as totalSize; the final decision
        // only runs when the collected results reach exactly that count, e.g. three files with
        // maxCount 3.
        upLoadFileList(context, cosClient, files, new ArrayList<UploadFile>(), failRetryTime, maxCount, listener);
    }

    public void upLoadFile(Context context, COSClient cosClient, UploadFile file, IUploadTaskListener uploadTaskListener) {
        String srcPath;
        // A null file returns without touching the listener, so that file never produces a
        // callback. An empty path is reported through onFailed.
        if (file == null) {
            LeveledLogUtil.error("UploadFileManager", "上传文件为空");
            return;
        } else {
            srcPath = file.filePath;
            if (TextUtils.isEmpty(srcPath)) {
                ToastUtil.makeText(context, "文件地址不能为空!", Toast.LENGTH_SHORT).show();
                if (uploadTaskListener != null) {
                    uploadTaskListener.onFailed(null, null);
                }
                return;
            }
        }

        // The request takes bucket, destination path, signature and insert-only flag from the
        // UploadFile; the listener is attached before putObject so every callback reaches it.
        PutObjectRequest rquest = new PutObjectRequest();
        rquest.setBucket(file.bucket);
        rquest.setCosPath(file.destPath);
        rquest.setSrcPath(srcPath);
        // insertOnly is sent as the string "1" or "0".
        rquest.setInsertOnly(file.insertOnly ? "1" : "0");
        rquest.setSign(file.sign);

        rquest.setListener(uploadTaskListener);

        //上传文件
        cosClient.putObject(rquest);
    }

    /**
     * 上传图片列表，失败时递归重试
     * @param resultList  返回的结构数组
     */
    public void upLoadFileList(final Context context, final COSClient cosClient, final List<UploadFile> files, final List<UploadFile> resultList,
                               final int failRetryTime, final int totalSize, final OnUploadListener listener) {
        // A null list is reported as UPLOAD_IMAGE_EMPTY with an empty list; a null listener,
        // checked next, returns with no callback at all.
        if (files == null) {
            listener.uploadFailed(new ArrayList<UploadFile>(), UPLOAD_IMAGE_EMPTY, "上传图片为空！");
            LeveledLogUtil.error("UploadFileManager", "上传文件为空！");
            return;
        }

        if (listener == null) {
            TLog.i(TAG, "listener不能为空！");
            return;
        }

        //先判断图片的大小
        if (haveBigSizeImg(files)) {
            TLog.i(TAG, "图片大小超过了20M");
            listener.uploadFailed(files, BIG_IMAGE_ERROR, "图片大小超过了20M！");
            return;
        }

        // A null resultList is reported as RESULT_LIST_EMPTY together with the original files.
        if (resultList == null) {
            listener.uploadFailed(files, RESULT_LIST_EMPTY, "resultList不能为空！");
            LeveledLogUtil.error("UploadFileManager", "resultList不能为空！");
            return;
        }
        // 筛出重复图片，只上传一次
        final List<UploadFile> list = new ArrayList<UploadFile>();
        List<String> pathList = new ArrayList<>();
        final List<UploadFile> repeatList = new ArrayList<UploadFile>();
        // Duplicates are found by filePath through List.contains; the first occurrence is uploaded
        // and later ones wait in repeatList, e.g. paths a, b, a give list [a, b] and repeatList
        // [a].
        for (int i = 0; i < files.size(); i++) {
            UploadFile file = files.get(i);
            if (!pathList.contains(file.filePath)) {
                list.add(file);
                pathList.add(file.filePath);
            } else {
                repeatList.add(file);
            }
        }
        // One upload per distinct path, each with its own listener bound to that file, while all
        // of them share resultList and repeatList.
        for (int i = 0; i < list.size(); i++) {
            final UploadFile file = list.get(i);

            IUploadTaskListener uploadTaskListener = new IUploadTaskListener() {

                @Override
                public void onProgress(COSRequest cosRequest, long current, long total) {

                }

                @Override
                public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                    PutObjectResult putObjectResult = (PutObjectResult) cosResult;
                    String resourcePath = putObjectResult.resource_path;
                    file.resourceUrl = resourcePath;
                    // resultList may already hold successes from an earlier round, so its size
                    // counts every file of the original request, not just this round.
                    resultList.add(file);
                    // 重复的图片使用同一个上传结果
                    for (int i = 0; i < repeatList.size(); i++) {
                        UploadFile item = repeatList.get(i);
                        // TextUtils.equals matches each duplicate to this upload; each duplicate
                        // is added with the same resourceUrl and counts toward totalSize.
                        if (TextUtils.equals(file.filePath, item.filePath)) {
                            item.resourceUrl = resourcePath;
                            resultList.add(item);
                        }
                    }
                    // When a success arrives last, entries without resourceUrl go through the same
                    // expiry check and retry as on the failure path.
                    if (resultList.size() == totalSize) {
                        boolean nullData = false;
                        // Sorting by index puts the results back in the caller's order before the
                        // resourceUrl scan and before the list is reported.
                        Collections.sort(resultList,new ComparatorUploadFile());
                        for (UploadFile item : resultList) {
                            if (item.resourceUrl == null) {
                                nullData = true;
                                break;
                            }
                        }
                        if (nullData){
                            long time = MmkvPrefs.getDefault().getLong("long_time_stamp");
                            long now = System.currentTimeMillis() + time;
                            List<UploadFile> expireds = new ArrayList<UploadFile>();
                            List<UploadFile> successList = new ArrayList<UploadFile>();
                            boolean previousExpired = false;
                            for (UploadFile item : resultList) {
                                if (item.resourceUrl == null) {
                                    expireds.add(item);
                                    // Unlike the single-file path, one expired entry is enough to
                                    // send every missing entry to signOutOfDate.
                                    if (now / 1000 > item.expired) {
                                        previousExpired = true;
                                    }
                                } else {
                                    successList.add(item);
                                }
                            }
                            if (previousExpired) {
                                listener.signOutOfDate(expireds, successList);
                            } else if (failRetryTime > 0) {
                                // Missing entries become the new files and the uploaded ones the
                                // new resultList, so totalSize stays the same, e.g. total 3 with 2
                                // done retries 1 and again needs 3 results.
                                upLoadFileList(context, cosClient, expireds, successList, failRetryTime - 1, totalSize, listener);
                            } else {
                                listener.uploadFailed(resultList, UPLOAD_IMAGE_FAILED, "上传图片失败！");
                            }
                        }else{
                            // Every entry has a resourceUrl, so the sorted list is reported as a
                            // full success.
                            listener.uploadSuccess(resultList);
                        }
                    }
                }

                @Override
                public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                    // The result may be null, for example when upLoadFile reports an empty path
                    // with onFailed(null, null); it is only read under a null check in the log
                    // below.
                    PutObjectResult putObjectResult = (PutObjectResult) cosResult;
                    // The failed file is still counted, without resourceUrl, so that the total can
                    // be reached and the file lands in expireds.
                    resultList.add(file);
                    // 重复的图片同样计入结果
                    for (int i = 0; i < repeatList.size(); i++) {
                        UploadFile item = repeatList.get(i);
                        if (TextUtils.equals(file.filePath, item.filePath)) {
                            resultList.add(item);
                        }
                    }
                    Log.i("ABC", "failed---resultsize=" + resultList.size() + "---totalSize=" + totalSize);
                    if (resultList.size() == totalSize) {
                        // 判断失败图片中是否有签名已过期的
                        long time = MmkvPrefs.getDefault().getLong("long_time_stamp");
                        long now = System.currentTimeMillis() + time;
                        Log.i("ABC", "file.expired=" + file.expired);
                        Log.i("ABC", "file.expired * 1000=" + file.expired * 1000);
                        Log.i("ABC", "now=" + now);
                        Log.i("ABC", "now / 1000=" + now / 1000);
                        List<UploadFile> expireds = new ArrayList<UploadFile>();
                        List<UploadFile> successList = new ArrayList<UploadFile>();
                        // Entries without resourceUrl are the ones to retry or report; the rest
                        // are kept as already uploaded.
                        for (UploadFile item : resultList) {
                            if (item.resourceUrl == null) {
                                expireds.add(item);
                            } else {
                                successList.add(item);
                            }
                        }
                        boolean previousExpired = false;
                        if (expireds.size() > 0) {
                            for (UploadFile item : expireds) {
                                // Expiry uses the same seconds comparison as the single-file path,
                                // and the first expired entry decides.
                                if (now / 1000 > item.expired) {
                                    previousExpired = true;
                                    break;
                                }
                            }
                        }
                        if (previousExpired) {
                            TLog.i("ABC", "签名过期了");
                            listener.signOutOfDate(expireds, successList);
                        } else {
                            Log.i("ABC", "error2=" + (putObjectResult != null ? putObjectResult.msg : null));
                            if (failRetryTime > 0) {
                                TLog.i("ABC", "失败重试，重试次数为" + failRetryTime);
                                // Retries only when something is missing; the retried files and
                                // the kept successes again sum to totalSize.
                                if (expireds.size() > 0) {
                                    upLoadFileList(context, cosClient, expireds, successList, failRetryTime - 1, totalSize, listener);
                                }
                            } else {
                                // Sorted by index so the caller can match failed and uploaded
                                // entries to its own order.
                                Collections.sort(resultList, new ComparatorUploadFile());
                                listener.uploadFailed(resultList, UPLOAD_IMAGE_FAILED, "上传图片失败！");
                            }
                        }
                    }
                }

                @Override
                public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                    // Reports the original files list, and can fire once for each cancelled upload
                    // in the batch.
                    listener.uploadFailed(files, UPLOAD_IMAGE_CANCELED, "上传图片取消！");
                }
            };

            //上传单个文件
            upLoadFile(context, cosClient, file, uploadTaskListener);

        }
    }

    /**
     * Orders upload files by ascending index; Collections.sort is stable, so entries with equal
     * index keep their order.
     */
    public static class ComparatorUploadFile implements Comparator<UploadFile>, Serializable {

        @Override
        public int compare(UploadFile o1, UploadFile o2) {
            if (o1.index < o2.index) {
                return -1;
            }
            if (o1.index > o2.index) {
                return 1;
            }
            return 0;
        }
    }
}
