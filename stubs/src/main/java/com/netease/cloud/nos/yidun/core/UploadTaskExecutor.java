package com.netease.cloud.nos.yidun.core;

/**
 * Stand-in for the object-storage upload client's task handle. The stand-in uploads at once, so
 * the handle only stands for the finished task.
 */
public class UploadTaskExecutor {}
