package com.tencent.gamehelper.model;

/**
 * A picked PNG to turn into a JPEG before compressing: its path, the JPEG's path, the longest side
 * the JPEG may have, and its place in the list of pictures being compressed.
 */
public class PNGFile {
    public final String srcPath;
    public final String outPath;
    public final int maxLineLength;
    public final int position;

    public PNGFile(String srcPath, String outPath, int maxLineLength, int position) {
        this.srcPath = srcPath;
        this.outPath = outPath;
        this.maxLineLength = maxLineLength;
        this.position = position;
    }
}
