// Stand-in for the object storage SDK's PutObjectRequest (com.tencent.cos.model), which is not
// available here: upload the file at srcPath to cosPath in the bucket; with insertOnly "1" an
// object already there is not replaced.
package com.tencent.cos.model;

public class PutObjectRequest extends COSRequest {
    private String cosPath;
    private String srcPath;
    private String insertOnly = "1";

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public String getCosPath() {
        return cosPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setInsertOnly(String insertOnly) {
        this.insertOnly = insertOnly;
    }

    public String getInsertOnly() {
        return insertOnly;
    }
}
