/*
 * Describes a file message element with a name, size, local path, task id, the uuid that
 * identifies the file for download, and optional raw bytes. getFile and getToFile check in the
 * same order. They do nothing without a callback, fail with 6013 when the core is not ready, and
 * fail with 6021 when the uuid is empty. Otherwise they ask the current user's core object to
 * download by uuid, passing a helper built with a main-looper handler.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.imcore.QrEventType;

public class TIMFileElem extends TIMElem {
  private static final String tag = "TIMFileElem";
  private String fileName;
  private long fileSize;
  private String path;
  private int taskId;
  private String uuid = null;
  private byte[] data = null;

  public TIMFileElem() {
    type = TIMElemType.File;
  }

  byte[] getData() {
    return data;
  }

  public void getFile(TIMValueCallBack callback) {
    if (callback != null) {
      if (!IMCoreWrapper.get().isReady()) {
        callback.onError(6013, "sdk not initialized or not logged in.");
        IMCoreWrapper.get().reportQrEvent(QrEventType.kEventRecvFile,
                6013);
        // Return here so no download is attempted, while the empty-uuid case below relies on
        // if/else instead.
        return;
      }
      if (TextUtils.isEmpty(uuid)) {
        callback.onError(6021, "uuid is empty");
        IMCoreWrapper.get().reportQrEvent(QrEventType.kEventRecvFile,
                6021);
      }
      else {
        // The handler is created on the main thread's looper and given to the helper together with
        // the caller's callback.
        Handler handler = new Handler(Looper.getMainLooper());
        bj downloadCallback = new bj(this, callback, handler);
        TIMManager.getInstanceById(identifier).getCoreUser().applyDownloadFile(uuid, 1L, downloadCallback);
      }
    }
  }

  public String getFileName() {
    return fileName;
  }

  public long getFileSize() {
    return fileSize;
  }

  public String getPath() {
    return path;
  }

  public int getTaskId() {
    return taskId;
  }

  public void getToFile(String path, TIMCallBack callback) {
    if (callback != null) {
      if (!IMCoreWrapper.get().isReady()) {
        callback.onError(6013, "sdk not initialized or not logged in.");
        IMCoreWrapper.get().reportQrEvent(QrEventType.kEventRecvFile,
                6013);
        return;
      }
      if (TextUtils.isEmpty(uuid)) {
        callback.onError(6021, "uuid is empty");
        IMCoreWrapper.get().reportQrEvent(QrEventType.kEventRecvFile,
                6021);
      }
      else {
        Handler handler = new Handler(Looper.getMainLooper());
        // Unlike getFile, the destination path is also handed to the helper.
        bd saveCallback = new bd(this, callback, handler, path);
        TIMManager.getInstanceById(identifier).getCoreUser().applyDownloadFile(uuid, 1L, saveCallback);
      }
    }
  }

  public String getUuid() {
    return uuid;
  }

  public void setData(byte[] data) {
    this.data = data;
    // The size always follows the byte count, so a null array throws NullPointerException here.
    fileSize = data.length;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public void setPath(String path) {
    this.path = path;
  }

  void setTaskId(int taskId) {
    this.taskId = taskId;
  }

  void setUuid(String uuid) {
    this.uuid = uuid;
  }
}
