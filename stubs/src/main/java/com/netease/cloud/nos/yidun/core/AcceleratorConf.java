package com.netease.cloud.nos.yidun.core;

import com.netease.cloud.nos.yidun.exception.InvalidChunkSizeException;

/**
 * Stand-in for the object-storage upload client's settings. Only the chunk size matters here: the
 * stand-in stores on this machine, so the network settings are kept and not used.
 */
public class AcceleratorConf {
    int chunkSize = 32768;
    int chunkRetryCount;
    int connectionTimeout;
    int lbsConnectionTimeout;
    int soTimeout;
    boolean monitorThread;

    public void setChunkSize(int chunkSize) throws InvalidChunkSizeException {
        if (chunkSize <= 0) {
            throw new InvalidChunkSizeException("chunk size must be positive: " + chunkSize);
        }
        this.chunkSize = chunkSize;
    }

    public void setChunkRetryCount(int chunkRetryCount) {
        this.chunkRetryCount = chunkRetryCount;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setLbsConnectionTimeout(int lbsConnectionTimeout) {
        this.lbsConnectionTimeout = lbsConnectionTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public void setMonitorThread(boolean monitorThread) {
        this.monitorThread = monitorThread;
    }
}
