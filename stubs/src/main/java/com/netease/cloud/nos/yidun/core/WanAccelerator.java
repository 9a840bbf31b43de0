package com.netease.cloud.nos.yidun.core;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cloud.nos.yidun.exception.InvalidParameterException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the object-storage upload client. The storage service cannot be reached, so a
 * folder under the context's cache dir stands for it: the file is copied chunk by chunk, at the
 * configured chunk size, to bucket/object there, and the stored file's path is reported.
 */
public final class WanAccelerator {
    private static AcceleratorConf conf = new AcceleratorConf();

    private WanAccelerator() {}

    public static void setConf(AcceleratorConf acceleratorConf) {
        conf = acceleratorConf;
    }

    public static UploadTaskExecutor putFileByHttps(
            Context context,
            File file,
            Object fileParam,
            String uploadContext,
            WanNOSObject object,
            UploadCallback callback)
            throws InvalidParameterException {
        if (TextUtils.isEmpty(object.nosBucketName) || TextUtils.isEmpty(object.nosObjectName)) {
            throw new InvalidParameterException("bucket and object names are required");
        }
        File target = new File(new File(context.getCacheDir(), object.nosBucketName), object.nosObjectName);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(target)) {
            byte[] chunk = new byte[conf.chunkSize];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
        } catch (IOException e) {
            callback.onFailure(-1, e.toString());
            return new UploadTaskExecutor();
        }
        callback.onSuccess(target.getAbsolutePath());
        return new UploadTaskExecutor();
    }
}
