package com.netease.nis.basesdk;

/**
 * Stand-in for the SDK maker's base library HTTP helper, which is not served: only the callback
 * type through which a request's outcome reaches its caller.
 */
public final class HttpUtil {
    private HttpUtil() {}

    public interface ResponseCallBack {
        /** The request succeeded; response is its text. */
        void onSuccess(String response);

        void onError(int errorCode, String msg);
    }
}
