/*
 * Supplies crash-report content to BaseNdkHandler. It decides from a native crash log's text
 * whether to intercept it, and it turns a log into a "head" and "data" pair of JSON strings. One
 * shared instance lives in InstanceHolder. Its startTime, deviceId and userId fields are read when
 * a report is built, so they must be set beforehand to appear.
 */
package com.netease.nis.alivedetected.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.netease.nis.crashreport.BaseNdkHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NdkCrashReporter extends BaseNdkHandler {
    /**
     * Public fields stay at 0 or null until a caller sets them; buildCrashInfo reads whatever they
     * hold at crash time.
     */
    public long startTime;
    public String deviceId;
    public static boolean initialized = false;
    public String userId;

    @Override
    public Map<String, String> buildStartInfo() {
        return null;
    }

    @Override
    public boolean interceptHandleException(String crashLog) {
        // True only when the log mentions none of the package prefix and the two native library
        // names; a match on any one of them gives false.
        return !crashLog.contains("com.netease.nis.alivedetected.") && !crashLog.contains("libnenn.so") && !crashLog.contains("libalive_detected.so");
    }

    /**
     * The nested holder creates the instance when the holder class is first used, which gives one
     * lazily built instance without locking.
     */
    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak") // it's a singleton object
        public static final NdkCrashReporter instance = new NdkCrashReporter();
    }

    @Override
    public Map<String, String> buildCrashInfo(String crashLog) {
        // head
        JSONObject header = new JSONObject();
        // data
        JSONObject data = new JSONObject();
        // machineInfo and extraInfo are serialized to strings and stored inside data, so the
        // report nests JSON text within JSON rather than nested objects.
        JSONObject machineInfo = new JSONObject();
        JSONObject extraInfo = new JSONObject();
        try {
            header.put("version", "1.0.1");
            header.put("appid", "YOUR_APP_ID");
            header.put("uploadtime", System.currentTimeMillis());
            header.put("isencoded", 0);

            // data
            data.put("appname", "\u7f51\u6613\u6613\u76fe\u6d3b\u4f53\u68c0\u6d4bSDK");
            data.put("version", "3.2.3");
            data.put("packagename", "com.netease.nis.alivedetected");
            data.put("tag", "ndk");
            data.put("exceptiontype", "exception");
            data.put("crashinfo", crashLog);

            machineInfo.put("OS", android.os.Build.VERSION.CODENAME);
            machineInfo.put("OSVERSION", android.os.Build.VERSION.RELEASE);
            machineInfo.put("STARTTIME", startTime);
            machineInfo.put("CRASHTIME", System.currentTimeMillis());
            // With org.json, putting a null value removes the key, so DEVICEID is left out when
            // deviceId is unset, while an unset userId is sent as an empty string.
            machineInfo.put("DEVICEID", deviceId);
            machineInfo.put("FINGERPRINT", android.os.Build.FINGERPRINT);
            machineInfo.put("MANUFACTURER", android.os.Build.MANUFACTURER);
            machineInfo.put("DEVICE", android.os.Build.DEVICE);
            machineInfo.put("MODEL", android.os.Build.MODEL);
            machineInfo.put("CPU_ABI", TextUtils.join(",", android.os.Build.SUPPORTED_ABIS));
            data.put("machineInfo", machineInfo.toString());

            extraInfo.put("UserId", TextUtils.isEmpty(userId) ? "" : userId);
            data.put("extraInfo", extraInfo.toString());
        } catch (JSONException e) {
            com.netease.nis.basesdk.Logger.e(e.getMessage());
        }
        Map<String, String> map = new HashMap<>();
        map.put("head", header.toString());
        map.put("data", data.toString());
        return map;
    }
}
