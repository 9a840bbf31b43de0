package com.netease.cloud.nos.yidun.core;

/** Stand-in for the object-storage upload client's callback: where an upload reports its outcome. */
public interface UploadCallback {
    /** response: the stored object's location. */
    void onSuccess(String response);

    void onFailure(int code, String message);
}
