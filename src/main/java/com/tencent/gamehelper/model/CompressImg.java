package com.tencent.gamehelper.model;

/**
 * A picture picked for upload and its compressed copy: the source, the compressed output (null
 * while not compressed), its place in the selection and the size of the result.
 */
public class CompressImg {
    public String srcPath;
    public String outPath;
    /** Its place among the pictures picked together. */
    public int position;
    public int width;
    public int height;
    /** GIFs are uploaded as they are, without compressing. */
    public boolean isGif;
}
