package com.netease.cloud.nos.yidun.exception;

/** Stand-in for the object-storage upload client's exception: an upload that names no target. */
public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
