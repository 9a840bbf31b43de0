package com.netease.cloud.nos.yidun.core;

/** Stand-in for the object-storage upload client's description of the object to store. */
public class WanNOSObject {
    String nosBucketName;
    String nosObjectName;
    String contentType;
    String uploadToken;

    public void setNosBucketName(String nosBucketName) {
        this.nosBucketName = nosBucketName;
    }

    public void setNosObjectName(String nosObjectName) {
        this.nosObjectName = nosObjectName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}
