/*
 * Bridges the storage client's UploadCallback to HttpUtil.ResponseCallBack. A success passes its
 * response text through unchanged, and onFailure becomes onError with the same code and message,
 * so upload callers handle one callback type.
 */
package com.netease.nis.alivedetected.util;

import com.netease.cloud.nos.yidun.core.UploadCallback;
import com.netease.nis.basesdk.HttpUtil;

/**
 * Hands an object-storage upload's outcome on to the caller's ResponseCallBack.
 */
public class UploadCallbackAdapter implements UploadCallback {
    private final HttpUtil.ResponseCallBack callBack;

    public UploadCallbackAdapter(HttpUtil.ResponseCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(String response) {
        callBack.onSuccess(response);
    }

    @Override
    public void onFailure(int code, String message) {
        callBack.onError(code, message);
    }
}
