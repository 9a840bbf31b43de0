package com.netease.cloud.nos.yidun.exception;

/** Stand-in for the object-storage upload client's exception: a chunk size that is not positive. */
public class InvalidChunkSizeException extends Exception {
    public InvalidChunkSizeException(String message) {
        super(message);
    }
}
