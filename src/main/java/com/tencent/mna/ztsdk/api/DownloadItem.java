package com.tencent.mna.ztsdk.api;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * One download task: what is fetched and how, and how far it got, as the download service
 * reports it. Progress is the share of fileLength that is finished.
 */
public class DownloadItem {
    private long downloadID;
    private int status;
    private String downloadURL;
    private String downloadTitle;
    private String downloadIcon;
    private String packageName;
    private long versionCode;
    private String actionKey;
    private String extraInfo;
    private String fileMD5;
    private String finalFilePath;
    private long fileLength;
    private long finished;
    /** What was already on disk when the current run started. */
    private long finishedLengthBefore;
    /** Bytes per second over the last measuring interval. */
    private long lastSpeed;
    /** Bytes per second since the current run started. */
    private long averageSpeed;
    private boolean autoInstall;
    private boolean downloadWhenAdd;
    private boolean downloadWhenUseMobile;
    private boolean notificationVisible = true;

    public long getDownloadID() {
        return downloadID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    /** Also sets the task's ID, which is derived from the URL. */
    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
        this.downloadID = getDownloadIDByURL(downloadURL);
    }

    /** The ID of the task for a URL: the same URL always gives the same ID. */
    public static long getDownloadIDByURL(String url) {
        CRC32 crc = new CRC32();
        crc.update((url == null ? "" : url).getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    /** Takes over everything the other item holds, so references to this item see the change. */
    public void update(DownloadItem other) {
        downloadID = other.downloadID;
        status = other.status;
        downloadURL = other.downloadURL;
        downloadTitle = other.downloadTitle;
        downloadIcon = other.downloadIcon;
        packageName = other.packageName;
        versionCode = other.versionCode;
        actionKey = other.actionKey;
        extraInfo = other.extraInfo;
        fileMD5 = other.fileMD5;
        finalFilePath = other.finalFilePath;
        fileLength = other.fileLength;
        finished = other.finished;
        finishedLengthBefore = other.finishedLengthBefore;
        lastSpeed = other.lastSpeed;
        averageSpeed = other.averageSpeed;
        autoInstall = other.autoInstall;
        downloadWhenAdd = other.downloadWhenAdd;
        downloadWhenUseMobile = other.downloadWhenUseMobile;
        notificationVisible = other.notificationVisible;
    }

    public String getDownloadTitle() {
        return downloadTitle;
    }

    public void setDownloadTitle(String downloadTitle) {
        this.downloadTitle = downloadTitle;
    }

    public String getDownloadIcon() {
        return downloadIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getActionKey() {
        return actionKey;
    }

    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getFinalFilePath() {
        return finalFilePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public long getFinished() {
        return finished;
    }

    public long getFinishedLengthBefore() {
        return finishedLengthBefore;
    }

    public long getLastSpeed() {
        return lastSpeed;
    }

    public long getAverageSpeed() {
        return averageSpeed;
    }

    /** How far the download service got: bytes finished of the file's length, and where it is. */
    void progress(long finished, long fileLength, String finalFilePath) {
        this.finished = finished;
        this.fileLength = fileLength;
        this.finalFilePath = finalFilePath;
    }

    /** The finished share, from 0 to 1; 0 while the length is unknown. */
    public float getProcess() {
        return fileLength > 0 ? Math.min(1f, (float) finished / fileLength) : 0f;
    }

    /** The finished share as a whole percentage, e.g. "45%". */
    public String getProcessDesc() {
        return String.format(Locale.US, "%d%%", (int) (getProcess() * 100));
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public void setDownloadWhenAdd(boolean downloadWhenAdd) {
        this.downloadWhenAdd = downloadWhenAdd;
    }

    public boolean isDownloadWhenUseMobile() {
        return downloadWhenUseMobile;
    }

    public void setDownloadWhenUseMobile(boolean downloadWhenUseMobile) {
        this.downloadWhenUseMobile = downloadWhenUseMobile;
    }

    /** Whether the task shows its progress in a notification. */
    public boolean notificationVisibility() {
        return notificationVisible;
    }

    @Override
    public String toString() {
        return "DownloadItem{id=" + downloadID + ", status=" + status + ", url=" + downloadURL
                + ", title=" + downloadTitle + ", finished=" + finished + "/" + fileLength + "}";
    }
}
