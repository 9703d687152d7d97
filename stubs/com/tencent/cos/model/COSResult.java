// Stand-in for the object storage SDK's COSResult (com.tencent.cos.model), which is not available
// here: the code (0: done) and message of a request.
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}
