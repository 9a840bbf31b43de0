package com.netease.nis.crashreport;

import java.util.Map;

/**
 * Stand-in for the crash-report host's handler base, which is not served. The host itself is not
 * rebuilt: it asks interceptHandleException for each crash log, and builds the report of a crash it
 * does not intercept with buildCrashInfo; buildStartInfo gives what it sends at start-up.
 */
public abstract class BaseNdkHandler {
    public abstract Map<String, String> buildStartInfo();

    public abstract boolean interceptHandleException(String crashLog);

    public abstract Map<String, String> buildCrashInfo(String crashLog);
}
