package com.tencent.gamehelper.model;

/**
 * One file to upload to the storage bucket: where it is on the device, where it goes in the
 * bucket, the address it got once uploaded, and the upload signature's expiry (in seconds).
 */
public class UploadFile {
    /** The file on the device. */
    public String filePath;
    /** Its path in the bucket. */
    public String destPath;
    /** The address it can be read from after the upload; null until then. */
    public String resourceUrl;
    public String bucket;
    /** The upload signature the server issued for this file. */
    public String sign;
    /** Order among the files uploaded together. */
    public int index;
    public int width;
    public int height;
    /** When the upload signature stops being valid, in seconds since the epoch. */
    public long expired;
    /** Upload only when nothing is stored at destPath yet. */
    public boolean insertOnly;
}
