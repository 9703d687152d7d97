/*
 * Compresses a list of picked images for upload and reports the per-image results to one
 * OnCompressListener. compressFromTim is the entry point: it either returns the sources untouched,
 * or first converts detected PNG sources to JPEG in a "png/" subdirectory and points their srcPath
 * at the new file. It then clears the output directory and runs each image through
 * compressFromTimWithoutPNG. Images left without an outPath there are retried through JpegTask and
 * compressImgWithJpeg. Each stage runs its Runnables one after another and counts reports into a
 * shared list, moving on only when the count equals the number of images. The final list is sorted
 * by position before onSuccess.
 */
package com.tencent.gamehelper.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import bili.FileTypeUtils;
import bili.GameToolsManager;
import bili.ImageUtils;
import bili.LegacyBitmapUtils;
import bili.DeviceInfoHelper;
import bili.PathResolver;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.CompressImg;
import com.tencent.gamehelper.model.PNGFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ni.Jpeg;

import top.zibin.luban.b;

/**
 * Process-wide singleton; all queued work shares the one single-thread taskExecutor, so queued
 * tasks run in submission order on one worker thread.
 */
public class CompressPicManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CompressPicManager instance;
    /**
     * Only the first clear task of a compressFromTim call is queued here; each later stage runs
     * inline on whatever thread reports the previous stage.
     */
    private Executor taskExecutor= Executors.newSingleThreadExecutor();
    /**
     * Size threshold in bytes (20 * 1024 * 1024 = 20971520) that FileClearTask compares a
     * directory's total file size against.
     */
    private static long PNG_DIR_DELETE_SIZE = 20*1024*1024;
    private static long JPG_DIR_DELETE_SIZE = 5*1024*1024;

    private CompressPicManager() {
    }

    /**
     * Compresses one file through ImageCompressUtil.compressImgBySize and reports through
     * OnTimTaskListener: 0 means success, a negative result means failure, and a positive result
     * fires no callback. A missing file is only logged; the listener is not called.
     */
    @Deprecated
    public static class TIMCompressTask implements Runnable{
        String path;
        String outPath;
        OnTimTaskListener mListener;
        public TIMCompressTask(String path, String outPath,OnTimTaskListener mListener) {
            this.path = path;
            this.outPath =outPath;
            this.mListener = mListener;
        }

        @Override
        public void run() {
            // The stored path is overwritten with the resolved one, so the callbacks receive the
            // resolved path rather than the one passed in.
            path = PathResolver.resolvePath(path,GameToolsManager.getInstance().getContext());
            File img = new File(path);
            // Whatever getFileExtension returns is used as the output base name; only when it is
            // null or empty does the file's own name, minus its last suffix, take its place.
            String fileName = FileTypeUtils.getFileExtension(img);
            if (fileName== null || TextUtils.isEmpty(fileName)) {
                fileName = img.getName();
                // A check of > 0 rather than >= 0 keeps names such as ".hidden" whole instead of
                // reducing them to an empty string.
                if (fileName.lastIndexOf(".") > 0) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }
            }
            try {
                String imgType = readImageType(img);
                if (imgType != null) {
                    // Plain concatenation, so outPath must already end with a path separator for
                    // the file to land inside that directory.
                    String outName = outPath + fileName +"."+ imgType;
                    final int result = ImageCompressUtil.compressImgBySize(path,2, outName);
                    TLog.d("ABC","srcPath=" + path + "; result=" + result);
                    //压缩成功
                    if (mListener != null && result == 0) {
                        mListener.onSuccess(path, outName);
                    }else if(mListener != null && result < 0){
                        //压缩失败
                        mListener.onFailed(path);
                    }
                }else{
                    if(mListener != null){
                        mListener.onFailed(path);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                TLog.d("ABC","fileNofound");
            }
        }
    }

    /**
     * Converts one image to a JPEG at newImgPath via ImageUtils.saveBitmapAsJpeg, passing
     * maxLineLength through; a return of 0 reports onSuccess and any other value reports onFailed.
     */
    public static class PNG2JPGTask implements Runnable{
        String path;
        String newImgPath;
        int maxLineLength;
        OnJPGTranslateListener mListener;
        public PNG2JPGTask(String path, String newImgPath, int maxLineLength,OnJPGTranslateListener mListener) {
            this.path = path;
            this.maxLineLength = maxLineLength;
            this.newImgPath = newImgPath;
            this.mListener = mListener;
        }
        @Override
        public void run() {
            // Runs on the calling thread; png2jpg calls run() directly, so conversions happen one
            // at a time.
            int result = ImageUtils.saveBitmapAsJpeg(path,maxLineLength,newImgPath);
            if(result == 0){
                if(mListener != null){
                    mListener.onSuccess(path,newImgPath);
                }
            }else{
               if(mListener != null){
                   mListener.onFailed(path);
               }
            }
        }
    }

    /**
     * Empties a directory once its direct children together exceed PNG_DIR_DELETE_SIZE, then
     * reports. Below the threshold nothing is deleted and onSuccess fires.
     */
    public static class FileClearTask implements Runnable{
        String fileDir;
        OnFileDeleteListener mListener;
        public FileClearTask(String fileDir, OnFileDeleteListener mListener) {
            this.fileDir = fileDir;
            this.mListener = mListener;
        }
        @Override
        public void run() {
            File fileTemp = new File(fileDir);
            boolean success = true;
            // When the directory does not exist, nothing is deleted and onSuccess still runs.
            if(fileTemp.exists()){
                // Only direct children are listed and summed; nested directories count by their
                // own File.length, not by their contents.
                File[] files = fileTemp.listFiles();
                int totalSize = 0;
                for(File file : files){
                    if(file != null){
                        // The running total is kept in an int.
                        totalSize = (int) (totalSize + file.length());
                    }
                }
                // Example: files of 12 MB and 9 MB total 21 MB, which is over 20 MiB, so both are
                // deleted; 12 MB and 7 MB would leave both in place.
                if(totalSize > PNG_DIR_DELETE_SIZE){
                    for(File file : files){
                        // Every child gets a delete attempt even after one fails; a single failure
                        // turns the result into onFailed. A non-empty subdirectory cannot be
                        // deleted by File.delete, so it also yields onFailed.
                        if(file != null && !file.delete()){
                            success = false;
                        }
                    }
                }
            }
            if(mListener != null){
                if(success){
                    mListener.onSuccess();
                }else{
                    mListener.onFailed();
                }
            }

        }
    }
    /**
     * Inner, non-static class because it calls the instance method compressImgWithJpeg. It reports
     * onSuccess only on a result of 0, and reports onFailed for any other result, an undetected
     * type or a missing file.
     */
    public class JpegTask implements Runnable{
        String path;
        String outPath;
        OnJpegCompressListener listener;
        public JpegTask(String path, String outPath, OnJpegCompressListener listener) {
            this.path = path;
            this.outPath = outPath;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The resolved path replaces the stored one, so listener callbacks receive the
            // resolved path.
            path = PathResolver.resolvePath(path,GameToolsManager.getInstance().getContext());
            File img = new File(path);
            String fileName = img.getName();
            // Strips only the last suffix: "a.b.png" becomes "a.b", and a leading-dot name stays
            // whole.
            if (fileName.lastIndexOf(".") > 0) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
            try {
                String imgType = readImageType(img);
                if (imgType != null) {
                    // outPath is used as a directory, with or without a trailing "/".
                    // The extension follows the detected content type, not the source's name.
                    String outName = new File(outPath, fileName +"."+ imgType).getPath();
                    // compressImgWithJpeg reads the resolved source and writes outName; its 0 or
                    // -1 result drives the branch below.
                    final int result = compressImgWithJpeg(path,outName);
                    if (listener != null && result == 0) {
                        listener.onSuccess(path, outName);
                    }else if(listener != null ){
                        listener.onFailed(path);
                    }
                }else{
                    if(listener != null){
                        listener.onFailed(path);
                    }
                }
            }catch (FileNotFoundException e) {
                // Unlike TIMCompressTask, a missing file here still produces onFailed, so a
                // counting caller receives a report for every image.
                e.printStackTrace();
                if(listener != null){
                    listener.onFailed(path);
                }
            }
        }
    }

    /**
     * Opens the file only long enough to sniff its content type, and always closes the stream in
     * the finally block. A FileNotFoundException from opening reaches the caller, while a failure
     * to close is only printed. Every caller treats a null type as unsupported.
     */
    private static String readImageType(File img) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(img);
        try {
            return ImageUtils.detectImageType(in);
        } finally {
            // A close failure is swallowed so it cannot replace the value already being returned.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static CompressPicManager getInstance(){
        if(instance == null){
            synchronized (CompressPicManager.class){
                if(instance == null){
                    instance = new CompressPicManager();
                }
            }
        }
        return instance;
    }

    /**
     * Orders images by ascending position, with null entries first. It is used to restore the
     * caller's ordering after results arrive in completion order.
     */
    private static class CompressImgComparator implements Comparator<CompressImg>,Serializable{
        @Override
        public int compare(CompressImg compressImg, CompressImg t1) {
            // Two nulls compare equal, and a single null sorts before any image.
            if(compressImg == null && t1 == null){
                return 0;
            }else if(compressImg == null){
                return -1;
            }else if(t1 == null){
                return 1;
            }else{
                return compressImg.position < t1.position ? -1 : compressImg.position > t1.position ? 1 : 0;
            }
        }
    }

    /**
     * Error codes passed as the "what" argument of OnCompressListener.onFailed.
     * COMPRESS_IMAGE_ERROR means at least one image failed even after the JPEG fallback.
     */
    public static final int COMPRESS_IMAGE_ERROR = 1;
    /*
     * 压缩图片为空
     * */
    public static final int COMPRESS_IMAGE_EMPTY = 2;

    /**
     * Reported when compressFromTim receives a null destination directory.
     */
    public static final int IMAGE_SAVE_DIR_EMPTY = 3;


    /**
     * 压缩图片，包括Jpeg图片、PNG图片
     * @param photoPaths :压缩地址
     * @param  packageName : 存储文件夹路径
     * @param mListener : 压缩结果监听
     * @param  useCompress：是否压缩，设为false则不压缩图片
     */
    public void compressFromTim(List<CompressImg> photoPaths,String packageName,OnCompressListener mListener,boolean useCompress){
        // Without a listener the call does nothing at all, because no stage could report its
        // result.
        if(mListener == null){
            return;
        }
        // A null or empty list is reported synchronously on the caller's thread with
        // COMPRESS_IMAGE_EMPTY, and the same null or empty list is passed back.
        if (photoPaths!= null && photoPaths.size() > 0) {
            if(!useCompress){
                handleWithNoCompress(photoPaths,mListener);
                return;
            }
            // Only null is rejected here. An empty string passes and leads to a relative "png/"
            // directory below.
            if(packageName!= null){
                String pngDirectoryPath = null;
                // Appends "png/" so the result always ends in "/": "a/b/" and "a/b" both give
                // "a/b/png/". For "", lastIndexOf returns -1, which equals length - 1, so the
                // result is "png/".
                if(packageName.lastIndexOf("/")==packageName.length()-1){
                    pngDirectoryPath = packageName+"png/";
                }else{
                    pngDirectoryPath = packageName + "/png/";
                }
                // Sniffs every source once and creates the png directory only when at least one
                // PNG is found.
                final List<PNGFile> pngList = findPNGList(photoPaths,pngDirectoryPath);//查找PNG图片列表
                final List<CompressImg> compressList = photoPaths;
                final String outpath = packageName;
                final OnCompressListener listener = mListener;
                // With PNGs present, the png directory is cleared first, and png2jpg runs
                // whichever way the clear ends, so a failed delete never stops compression.
                if(pngList.size()>0){
                 taskExecutor.execute(new FileClearTask(pngDirectoryPath, new OnFileDeleteListener() {
                     @Override
                     public void onSuccess() {
                         png2jpg(pngList,compressList,outpath,listener);
                     }

                     @Override
                     public void onFailed() {
                         png2jpg(pngList,compressList,outpath,listener);
                     }
                 }));
                }else{
                    // With no PNGs, the pipeline starts directly with the output-directory clear,
                    // queued on taskExecutor.
                    compressJPGPics(compressList,packageName,mListener,taskExecutor);
                }
            }else{
                TLog.d("ABC","存储文件夹路径为空");
                mListener.onFailed(photoPaths,IMAGE_SAVE_DIR_EMPTY,"存储文件夹路径为空");
            }
        } else {
            TLog.d("ABC","图片地址为空");
            mListener.onFailed(photoPaths,COMPRESS_IMAGE_EMPTY,"图片地址为空！");
        }
    }

    /**
     * Defaults useCompress to false, so this overload returns the original files with only their
     * dimensions filled in.
     */
    public void compressFromTim(List<CompressImg> photoPaths,String packageName,OnCompressListener mListener){
        compressFromTim(photoPaths,packageName,mListener,false);
    }


    /**
     * Clears the output directory and then hands the list to compressFromTimWithoutPNG, whichever
     * way the clear ends. With a null executor the clear and all later stages run inline on the
     * calling thread; otherwise they run on the executor.
     */
    private void compressJPGPics(List<CompressImg> photoPaths,String pngDirectoryPath, final OnCompressListener listener,Executor executor){
            final List<CompressImg> compressList = photoPaths;
            final String outpath = pngDirectoryPath;
            final OnCompressListener listeners = listener;
            if(compressList.size() > 0){
                // This clears the output directory itself. A missing directory is skipped and the
                // listener still fires.
                FileClearTask task = new FileClearTask(outpath, new OnFileDeleteListener() {
                    @Override
                    public void onSuccess() {
                        compressFromTimWithoutPNG(compressList,outpath,listeners);
                    }

                    @Override
                    public void onFailed() {
                        compressFromTimWithoutPNG(compressList,outpath,listeners);
                    }
                });
                if(executor == null){
                    task.run();
                }else{
                    executor.execute(task);
                }
            }else{
                // Only an empty list reaches this branch, and it is reported with
                // COMPRESS_IMAGE_EMPTY.
                if(listeners!=null){
                    listeners.onFailed(compressList,COMPRESS_IMAGE_EMPTY,"压缩图片为空");
                }
            }
    }
    /**
     * Runs the clear inline; png2jpg calls it from a callback already running on the worker
     * thread.
     */
    private void compressJPGPics(List<CompressImg> photoPaths,String pngDirectoryPath, final OnCompressListener listener){
        compressJPGPics(photoPaths,pngDirectoryPath,listener,null);
    }

    /**
     * Converts each detected PNG in turn and rewrites the matching CompressImg's srcPath to the
     * new JPEG. Once every PNG has reported, it continues to compressJPGPics with the same list.
     */
    private void png2jpg(final List<PNGFile> pngList,final List<CompressImg> compressList,final String outpath,final OnCompressListener listener){
        // Collects one entry per report, with "" marking a failed conversion, so its size shows
        // how many PNGs have finished.
        final List<String> resultList = Collections.synchronizedList(new ArrayList<String>());
        for(final PNGFile png : pngList){
            PNG2JPGTask task = new PNG2JPGTask(png.srcPath, png.outPath, png.maxLineLength, new OnJPGTranslateListener() {
                @Override
                public void onSuccess(String srcPath, String newPath) {
                    TLog.d("ABC","SuccessPNGScrPath="+srcPath+"; SuccessPNGOutPath="+newPath);
                    // png.position is the index that findPNGList recorded, so it addresses the
                    // same element in the caller's list.
                    CompressImg tempImg = compressList.get(png.position);
                    if(tempImg != null){
                        tempImg.srcPath = newPath;
                    }else{
                        TLog.d("ABC","compress=null");
                        return;
                    }
                    resultList.add(newPath);
                    TLog.d("ABC","resultSize="+resultList.size()+"; pngList.Size="+pngList.size());
                    // The report that brings the count to pngList.size() starts the next stage, so
                    // it runs exactly once after the last PNG.
                    if(resultList.size() == pngList.size()){
                        compressJPGPics(compressList,outpath,listener);
                    }

                }

                @Override
                public void onFailed(String srcPath) {
                    TLog.d("ABC","FailedPNGScrPath="+srcPath);
                    // A failed PNG keeps its original srcPath and is passed on unconverted; the
                    // placeholder still counts toward completion.
                    resultList.add("");
                    if(resultList.size() == pngList.size()){
                        compressJPGPics(compressList,outpath,listener);
                    }
                }
            });
            // run() is called directly, so each conversion finishes, and may start the next stage,
            // before the loop moves on.
            task.run();
        }

    }

    /**
     * sum is the total image count, and resultCompressList already holds the finished images, so
     * the count reaches sum once every fallback image has reported. Then any failed image leads to
     * onFailed with the list unsorted; otherwise the list is sorted by position and onSuccess is
     * called.
     */
    private void compressImgListWithJpeg(final List<CompressImg> fromTimResultList,List<CompressImg> resultCompressList,String outPath,final int sum,final OnCompressListener listener){
        // Wraps the list of already-compressed images rather than copying it, so fallback results
        // are appended to that same list.
        final List<CompressImg> compressList = Collections.synchronizedList(resultCompressList);
        // A one-element array lets the anonymous callbacks set the flag that the later completion
        // check reads.
        final boolean[] failed = {false};
        for(final CompressImg image : fromTimResultList){
            JpegTask task = new JpegTask(image.srcPath,outPath, new OnJpegCompressListener() {
                @Override
                public void onSuccess(String srcPath, String outPath) {
                    image.outPath = outPath;
                    compressList.add(image);
                    // Example: sum 3 with 2 images already done means the single fallback success
                    // brings the size to 3 and triggers the final report.
                    if(compressList.size() == sum){
                        if(failed[0]){
                            listener.onFailed(compressList,COMPRESS_IMAGE_ERROR,"图片压缩错误");
                            return;
                        }
                        //排序
                        Collections.sort(compressList,new CompressImgComparator());
                        // Reached only when every fallback succeeded; the sort restores caller
                        // order because fallback images were appended after the others.
                        TLog.d("ABC","使用Jpeg压缩成功");
                        listener.onSuccess(compressList);
                    }
                }

                @Override
                public void onFailed(String path) {
                    // A failure is still appended, so completion is always reached; the whole
                    // batch is then reported with COMPRESS_IMAGE_ERROR.
                    failed[0] = true;
                    compressList.add(image);
                    if(compressList.size() == sum){
                        listener.onFailed(compressList,COMPRESS_IMAGE_ERROR,"图片压缩错误");
                    }
                }
            });
            task.run();
        }

    }

    // 用luban压缩图片
    public void compressFromTimWithoutPNG(List<CompressImg> photoPaths,String pngDirectoryPath, final OnCompressListener listener){
        // Shared collector that the success and error handlers both append to; whichever handler
        // brings its size to photoPaths.size() decides the outcome.
        final List<CompressImg> resultList = Collections.synchronizedList(new ArrayList<CompressImg>());
        // Null entries are dropped from a copy first, so photoPaths.size(), the completion target,
        // counts only the images that report back.
        photoPaths = new ArrayList<CompressImg>(photoPaths);
        photoPaths.removeAll(Collections.singleton(null));
        // Images are handled one by one on the current thread, and each ends in exactly one
        // handler call that appends it to resultList.
        for (int i = 0; i < photoPaths.size(); i++) {
            final CompressImg compress = photoPaths.get(i);
            if (compress != null) {
                // The compression step receives the resolved path, while compress.srcPath keeps
                // the original value.
                String srcPath = PathResolver.resolvePath(compress.srcPath,GameToolsManager.getInstance().getContext());
                try {
                    // A null result and any thrown exception are both treated as failure, so the
                    // image still reports and stays without an outPath.
                    File resultFile = b.l(GameToolsManager.getInstance().getContext()).i(srcPath);
                    if(resultFile == null){
                        TLog.e("ABC","luban compress fail return file is null ");
                        onCompressFromTimWithoutPNGError(srcPath, resultList,compress,photoPaths,listener,pngDirectoryPath);
                    }else{
                        onCompressFromTimWithoutPNGSuccess(resultFile,srcPath,compress,resultList,photoPaths,listener,pngDirectoryPath);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    TLog.e("ABC","luban compress fail  "+e.getMessage());
                    onCompressFromTimWithoutPNGError(srcPath, resultList,compress,photoPaths,listener,pngDirectoryPath);
                }
            }
        }
    }

    /**
     * Records a failed image together with its source's dimensions. When it is the last image to
     * report, it splits the results by whether outPath is set and sends those without one to the
     * JPEG fallback, passing the total count as the target.
     */
    private void onCompressFromTimWithoutPNGError(String srcPath,List<CompressImg> resultList,CompressImg compress,List<CompressImg> photoPaths,OnCompressListener listener,String pngDirectoryPath){
        TLog.d("ABC", "FailedCompressSrcPath=" + srcPath);
        // The image is appended before the size check, so this report counts toward completion.
        resultList.add(compress);
        //压缩失败，也要把图片的宽和高写入数组
        int[] wA = LegacyBitmapUtils.decodeFileToIntArray(srcPath);
        // Dimensions come from the source because no output exists; element 0 is stored as width
        // and element 1 as height.
        compress.width = wA[0];
        compress.height = wA[1];
        // When the last report is a failure, the fallback always runs, since this image has no
        // outPath of its own.
        if (resultList.size() == photoPaths.size()) {
            if (listener != null) {
                List<CompressImg> photoPathsTemp = new ArrayList<CompressImg>();
                List<CompressImg> from = new ArrayList<CompressImg>();
                // Example: results A(done), B(failed), C(failed) give a fallback list of B and C
                // and a done list of A, with target 3.
                for(CompressImg compressImg : resultList){
                    String path = compressImg.outPath;
                    if(path == null || TextUtils.isEmpty(path)){
                        photoPathsTemp.add(compressImg);
                    }else{
                        from.add(compressImg);
                    }
                }
                // The target is the full result count, so the fallback completes only when done
                // plus fallback images equal every image.
                compressImgListWithJpeg(photoPathsTemp,from,pngDirectoryPath,resultList.size(),listener);
            }
        }
    }

    /**
     * Records a compressed image's output path and dimensions. When it is the last to report, it
     * sorts the results and either reports success or sends the images without an outPath to the
     * JPEG fallback.
     */
    private void onCompressFromTimWithoutPNGSuccess(File resultFile,String srcPath,CompressImg compress,final List<CompressImg> resultCompressList,List<CompressImg> compressList,final OnCompressListener listener,String outPath){
        final List<CompressImg> resultList = resultCompressList;
        TLog.d("ABC", "luban success srcPath=" + srcPath + "; outPath=" + resultFile.getAbsolutePath());
        String outPathTemp = resultFile.getAbsolutePath();
        compress.outPath = outPathTemp;
        // Dimensions are read from the compressed output rather than from the source.
        int [] wA = LegacyBitmapUtils.decodeFileToIntArray(outPathTemp);
        compress.width = wA[0];
        compress.height = wA[1];

        resultList.add(compress);
        TLog.d("ABC", "SuccessCompressSrcPath=" + srcPath + "; SuccessCompressOutPath=" + outPathTemp);
        TLog.d("ABC", "resultCompressList.Size=" + resultList.size() + "; compressList.Size=" + compressList.size());
        // Comparing against the null-free copy's size ensures only the final report passes this
        // check.
        if (resultList.size() == compressList.size()) {
            // The list is sorted here, so the partition below keeps caller order within each
            // group.
            Collections.sort(resultList,new CompressImgComparator());
            if (listener != null) {
                boolean hasPathNull = false;
                for (CompressImg cp : resultList) {
                    String cpPath = cp.outPath;
                    if (cpPath == null || TextUtils.isEmpty(cpPath)) {
                        hasPathNull = true;
                        break;
                    }
                }
                // Any earlier failure means at least one image has no outPath, so the batch takes
                // the fallback instead of reporting success.
                if(hasPathNull){
                    TLog.d("ABC","压缩失败");
                    List<CompressImg> photoPathsTemp = new ArrayList<CompressImg>();
                    List<CompressImg> from = new ArrayList<CompressImg>();
                    for(CompressImg compressImg : resultList){
                        String path = compressImg.outPath;
                        if(path == null || TextUtils.isEmpty(path)){
                            photoPathsTemp.add(compressImg);
                        }else{
                            from.add(compressImg);
                        }
                    }
                    compressImgListWithJpeg(photoPathsTemp,from,outPath,resultList.size(),listener);
                }else{
                    TLog.d("ABC","压缩成功");
                    // Every image has an output; the shared, sorted list is passed to the listener
                    // directly.
                    listener.onSuccess(resultList);
                }
            }
        }
    }



    /**
     * Detects PNG sources by their content and plans a JPEG target for each one. Each planned item
     * keeps its index in compressList so that png2jpg can update that element later.
     */
    private List<PNGFile> findPNGList(List<CompressImg> compressList,String outPath){
        List<PNGFile>  pngList = new ArrayList<PNGFile>();
        // Null entries are skipped but still consume an index, so the recorded positions match
        // compressList indices.
        if(compressList == null) return pngList;
        for(int i=0;i<compressList.size();i++){
            CompressImg compress = compressList.get(i);
            if(compress!=null){
                String path = compress.srcPath;
                File img = new File(path);
                String fileName = FileTypeUtils.getFileExtension(img);
                if (fileName == null || TextUtils.isEmpty(fileName)) {
                    fileName = img.getName();
                    if (fileName.lastIndexOf(".") > 0) {
                        fileName = img.getName().substring(0, img.getName().lastIndexOf("."));
                    }
                }
                try {
                    // Detection uses file content, so a PNG saved with a ".jpg" name is still
                    // converted; a missing file is printed and skipped.
                    String imgType = readImageType(img);
                    if (imgType != null && TextUtils.equals(imgType,"png")) {
                        File file = new File(outPath);
                        // The png directory is created lazily, only for the first PNG actually
                        // found.
                        if (!file.exists()){
                            file.mkdirs();
                        }
                        // outPath ends with "/" because compressFromTim built it that way. The
                        // index keeps names apart, giving e.g. "dir/png/a.b_0.jpg".
                        String newPath = outPath + fileName + "_" + i +".jpg";
                        // 2000 is passed through as the maxLineLength that PNG2JPGTask hands to
                        // saveBitmapAsJpeg.
                        PNGFile png = new PNGFile(path,newPath,2000,i);
                        pngList.add(png);
                    }
                }catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return pngList;
    }

    /**
     *  不进行图片压缩处理
     *  直接返回原图片
     * @param photoPaths
     * @param listener
     */
    public void handleWithNoCompress(List<CompressImg> photoPaths,OnCompressListener listener){
        // Null entries are left in place and passed back to the listener as they are.
        for (int i = 0; i < photoPaths.size(); i++) {
            final CompressImg compress = photoPaths.get(i);
            if (compress != null) {
                // Output is the raw srcPath with no path resolution; dimensions come from that
                // file.
                compress.outPath = compress.srcPath;
                int [] wA = LegacyBitmapUtils.decodeFileToIntArray(compress.outPath);
                compress.width = wA[0];
                compress.height = wA[1];
            }
        }
        // The listener is called synchronously on the caller's thread with the same list instance.
        if(listener != null){
            listener.onSuccess(photoPaths);
        }
    }

    /**
     * Downscales an image to fit within 80% of the screen and writes it to outPath, returning 0 on
     * success and -1 on failure. It decodes bounds first, then computes a target size that keeps
     * the aspect ratio, and finally decodes with a matching inSampleSize.
     */
    public int compressImgWithJpeg(String srcPath,String outPath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,options);
        int srcPicHeight = 0;
        int srcPicWidth = 0;
        Log.d("ABC","srcPic="+srcPath);
        srcPicHeight = options.outHeight;
        srcPicWidth = options.outWidth;
        // Element 0 is used as the screen width and element 1 as the height.
        int [] sArr = DeviceInfoHelper.getScreenSize(GameToolsManager.getInstance().getContext());
        float maxWidth = (float) (sArr[0] * 0.8);
        float maxHeight = (float) (sArr[1] * 0.8);
        // Comparing aspect ratios picks the limiting side: a source relatively taller than the box
        // fits to maxHeight, a wider one fits to maxWidth.
        float srcScale =1.f * (float)srcPicWidth/(float)srcPicHeight;
        float maxScale = 1.f * maxWidth / maxHeight;
        float desHeight = 0;
        float desWidth = 0;
        // Example with limits 864x1536 (ratio 0.5625): a 3000x2000 source (ratio 1.5) becomes
        // 864x576, and a 1000x4000 source (ratio 0.25) becomes 384x1536. A source inside both
        // limits keeps its size.
        if(srcPicHeight > maxHeight || srcPicWidth > maxWidth){
            if(srcScale < maxScale){
                //以初始高度为基准缩小或者放大
               desHeight = maxHeight;
               desWidth = maxHeight / (float)srcPicHeight * (float)srcPicWidth;
            }else if(srcScale > maxScale){
                desHeight = maxWidth/ srcPicWidth *srcPicHeight;
                desWidth = maxWidth;
            }else{
               desHeight = maxHeight;
               desWidth = maxWidth;
            }
        }else{
            desWidth = srcPicWidth;
            desHeight = srcPicHeight;
        }
        // Only a sample size is derived from the target; the written image is whatever size that
        // subsampled decode produces.
        options.inSampleSize = LegacyBitmapUtils.calculateInSampleSize(options,(int)desWidth,(int)desHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16*1024];
        // An OutOfMemoryError is printed and not rethrown; the compress step below then receives
        // whatever bitmap the variable holds.
        try{
            bitmap = BitmapFactory.decodeFile(srcPath,options);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        // The default 0 means success; only a false result from Jpeg.compress or an exception
        // changes it to -1.
        int result = 0;
        File file = new File(outPath);
        try{
            file.createNewFile();
            // The file is created before the call, and its boolean result is mapped to 0 or -1.
            result =  Jpeg.compress(bitmap,100,file.toString()) ? 0 : -1;

        }catch (Exception e){
            TLog.e("ABC","JPEG compress fail "+e.getMessage());
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * Callback for TIMCompressTask, reporting the source path together with the produced file.
     */
    public interface OnTimTaskListener{
        public void onSuccess(String srcPath,String outPath);
        public void onFailed(String srcPath);
    }

    /**
     * Callback for PNG2JPGTask; png2jpg counts both outcomes toward completion.
     */
    public interface OnJPGTranslateListener{
        public void onSuccess(String srcPath,String newPath);
        public void onFailed(String srcPath);
    }

    /**
     * Final result for a compressFromTim batch. On onFailed the list may be null, empty, unsorted
     * or partly compressed, and "what" is one of the constants above.
     */
    public interface OnCompressListener{
        public void onSuccess(List<CompressImg> resultCompressList);
        public void onFailed(List<CompressImg> resultCompressList,int what,String msg);
    }

    /**
     * Per-image callback for JpegTask, whose onSuccess receives the output path that was written.
     */
    public interface OnJpegCompressListener{
        public void onSuccess(String srcPath,String outPath);
        public void onFailed(String srcPath);
    }

    /**
     * Outcome of FileClearTask; every caller in this class continues the same way after either
     * callback.
     */
    public interface OnFileDeleteListener{
        public void onSuccess();
        public void onFailed();
    }
}
