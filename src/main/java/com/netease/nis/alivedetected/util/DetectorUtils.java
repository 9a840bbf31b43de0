/*
 * Static helpers for a flow that asks the user for head and face actions. They turn camera preview
 * frames into rotated, half-size JPEG files, map digit codes to ActionType values and choose a
 * preview size. They also copy bundled assets, check for root, encode files as Base64 and upload
 * captured images through WanAccelerator. The public static fields are process-wide state shared
 * by all callers, and uploadActionImage stores its executor in one of them. Several helpers catch
 * and log their own errors, while the two upload methods pass the library's chunk-size and
 * parameter exceptions up to the caller.
 */
package com.netease.nis.alivedetected.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.cloud.nos.yidun.core.AcceleratorConf;
import com.netease.cloud.nos.yidun.core.UploadTaskExecutor;
import com.netease.cloud.nos.yidun.core.WanAccelerator;
import com.netease.cloud.nos.yidun.core.WanNOSObject;
import com.netease.cloud.nos.yidun.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.yidun.exception.InvalidParameterException;
import com.netease.nis.alivedetected.ActionType;
import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.basesdk.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public class DetectorUtils {
    /**
     * Process-wide timing and progress state, shared by every caller of this class.
     */
    public static long lastCaptureTime = 0;
    public static long lastUploadTime = 0;
    public static boolean isUploading = false;
    public static UploadTaskExecutor avatarUploadExecutor;
    /**
     * Replaced by each uploadActionImage call that has a non-null config, so it holds only the
     * latest action upload's executor.
     */
    public static UploadTaskExecutor actionUploadExecutor;

    public static void saveFrameAsJpeg(
            Camera.Parameters parameters, byte[] data, int width, int height, String path) {
        try {
            // The raw buffer is read in the camera's own preview format and first compressed to an
            // intermediate JPEG, because YuvImage converts only to JPEG, not straight to a Bitmap.
            YuvImage image =
                    new YuvImage(data, parameters.getPreviewFormat(), width, height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 70, baos); // quality从0-100，数字越小质量越小图片越模糊
            byte[] rawImage = baos.toByteArray();
            Bitmap originBitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
            baos.close();
            Matrix matrix = new Matrix();
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Rotation comes from the front camera's mounting orientation, so frames are treated
            // as front-camera frames; if no front camera exists the id passed is -1.
            Camera.getCameraInfo(getFrontCameraId(), info);
            // The bitmap is rotated first and then halved, so a 640x480 frame with orientation 270
            // ends as a 240x320 image.
            matrix.preRotate(info.orientation);
            matrix.postScale(0.5f, 0.5f);
            Bitmap bitmap =
                    Bitmap.createBitmap(
                            originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
            File file = new File(path);
            // A failed write is logged here and the bitmap is still recycled; any earlier failure
            // skips writing entirely through the outer catch.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                com.netease.nis.basesdk.Logger.e(android.util.Log.getStackTraceString(e));
            } catch (IOException e) {
                com.netease.nis.basesdk.Logger.e(android.util.Log.getStackTraceString(e));
            }
            bitmap.recycle();
        } catch (Exception ex) {
            com.netease.nis.basesdk.Logger.e(android.util.Log.getStackTraceString(ex));
        }
    }

    /**
     * Maps a single code string "0" through "6" to its action; any other value gives null, and
     * null input returns null without throwing.
     */
    public static ActionType toActionType(String t) {
        if ("0".equals(t)) {
            return ActionType.ACTION_STRAIGHT_AHEAD;
        } else if ("1".equals(t)) {
            return ActionType.ACTION_TURN_HEAD_TO_RIGHT;
        } else if ("2".equals(t)) {
            return ActionType.ACTION_TURN_HEAD_TO_LEFT;
        } else if ("3".equals(t)) {
            return ActionType.ACTION_OPEN_MOUTH;
        } else if ("4".equals(t)) {
            return ActionType.ACTION_BLINK_EYES;
        } else if ("5".equals(t)) {
            return ActionType.ACTION_ERROR;
        } else if ("6".equals(t)) {
            return ActionType.ACTION_PASSED;
        }
        return null;
    }

    /**
     * Unlike toActionType, only digits 0 to 4 are mapped, and each character fills the slot at its
     * own index. For example, "031" gives straight ahead, open mouth, turn right, and any other
     * character leaves null in its slot. Null or empty input returns null rather than an empty
     * array.
     */
    public static ActionType[] toActionTypes(String actionString) {
        if (TextUtils.isEmpty(actionString)) {
            return null;
        }
        ActionType[] types = new ActionType[actionString.length()];
        for (int i = 0; i < actionString.length(); i++) {
            if (actionString.charAt(i) == '0') {
                types[i] = ActionType.ACTION_STRAIGHT_AHEAD;
            } else if (actionString.charAt(i) == '1') {
                types[i] = ActionType.ACTION_TURN_HEAD_TO_RIGHT;
            } else if (actionString.charAt(i) == '2') {
                types[i] = ActionType.ACTION_TURN_HEAD_TO_LEFT;
            } else if (actionString.charAt(i) == '3') {
                types[i] = ActionType.ACTION_OPEN_MOUTH;
            } else if (actionString.charAt(i) == '4') {
                types[i] = ActionType.ACTION_BLINK_EYES;
            }
        }
        return types;
    }

    /**
     * Returns true if the ro.secure system property reads "0" or if any listed su binary exists.
     * The property is read by reflection on the hidden SystemProperties class; if that fails,
     * roSecure stays null and only the file check decides.
     */
    public static boolean isDeviceRooted() {
        // adb shell getprop ro.secure, 1：ro.secure=0
        String roSecure = null;
        try {
            Class<?> propClass = Class.forName("android.os.SystemProperties");
            Method getMethod = propClass.getMethod("get", String.class);
            Object roSecureObject = getMethod.invoke(null, "ro.secure");
            if (roSecureObject != null) {
                roSecure = (String) roSecureObject;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("0".equals(roSecure)) {
            return true;
        }
        // 2:可继续验证su文件是否存在
        String[] paths = {
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"
        };
        boolean result = false;
        // Stops at the first path that exists; a path that is missing or cannot be checked counts
        // as absent.
        for (String path : paths) {
            if (new File(path).exists()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Recursively mirrors an asset path onto the file system. A path that lists children is
     * treated as a directory and recreated, and one that lists none is copied as a single file in
     * 1 KiB chunks.
     */
    public static void copyAssets(Context context, String assetsPath, String targetPath) {
        try {
            String[] fileNames = context.getAssets().list(assetsPath);
            if (fileNames.length > 0) {
                // 目录
                File file = new File(targetPath);
                if (!file.exists()) file.mkdirs();
                for (String fileName : fileNames) {
                    // Each recursive call has its own try, so a failing child is logged and the
                    // loop goes on with its siblings.
                    copyAssets(
                            context, assetsPath + File.separator + fileName, targetPath + File.separator + fileName);
                }
            } else { // 文件
                // Both streams are closed by try-with-resources even when the copy fails partway,
                // which leaves a partial target file.
                try (InputStream is = context.getAssets().open(assetsPath);
                        FileOutputStream fos = new FileOutputStream(targetPath)) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) { // 循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount); // 将读取的输入流写入到输出流
                    }
                    fos.flush(); // 刷新缓冲区
                }
            }
        } catch (Exception e) {
            com.netease.nis.basesdk.Logger.e("AliveDetector", "\u590d\u5236\u6587\u4ef6\u5931\u8d25:" + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Returns the index of the first front-facing camera, or -1 when the device has none.
     */
    public static int getFrontCameraId() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sorts the caller's list in place by descending area, then takes the first exact aspect
     * match, else the closest ratio within 0.2, else the size whose height is nearest the target;
     * null input returns null.
     */
    public static Camera.Size getBestPreviewSize(
            List<Camera.Size> sizes, boolean isVertical, int surfaceWidth, int surfaceHeight) {
        if (sizes == null) {
            return null;
        }
        // 根据像素大小降序排列
        Collections.sort(
                sizes,
                (size, other) -> {
                    int value1 = size.width * size.height;
                    int value2 = other.width * other.height;
                    return value2 - value1;
                });
        for (Camera.Size size : sizes) {
            com.netease.nis.basesdk.Logger.d(
                    "CameraPreview", "camera support size width:" + size.width + " height:" + size.height);
        }
        Camera.Size bestSize = null;
        double minDiffHeight = Double.MAX_VALUE;
        // For a 1080x1920 vertical surface this is 1920/1080, about 1.778, and since sizes are
        // sorted largest first, 1920x1080 matches exactly before 1280x720 is reached.
        double aspectRatio = isVertical ? (double) surfaceHeight / surfaceWidth : (double) surfaceWidth / surfaceHeight;
        double delta = 0.2;
        for (Camera.Size size : sizes) {
            double diffRatio = (double) size.width / size.height - aspectRatio;
            if (Math.abs(diffRatio) == 0) {
                bestSize = size;
                break;
            }
            // Strict less-than keeps the earlier, larger size on ties, and each closer ratio
            // narrows delta for the rest of the scan.
            if (Math.abs(diffRatio) < delta) {
                delta = Math.abs(diffRatio);
                bestSize = size;
            }
        }
        if (bestSize == null) {
            // Reached only when no ratio was within 0.2; in vertical mode the surface width is
            // compared with camera heights. For a 1080-wide vertical surface, a size 1080 high
            // beats one 720 high.
            int targetHeight = isVertical ? surfaceWidth : surfaceHeight;
            for (Camera.Size size : sizes) {
                // Find size with the minimum difference in height
                if (Math.abs(size.height - targetHeight) < minDiffHeight) {
                    minDiffHeight = Math.abs(size.height - targetHeight);
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    public static void uploadActionImage(
            Context context,
            String path,
            GetConfigResponse.NosConfig nosConfig,
            int actionIndex,
            HttpUtil.ResponseCallBack responseCallBack)
            throws InvalidChunkSizeException, InvalidParameterException {
        // Does nothing when nosConfig is null, leaving actionUploadExecutor unchanged. Index 0
        // selects the avatar slot, and index n above 0 selects checkImageDatas[n - 1], so index 2
        // uses the second entry. actionIndex must not exceed that array's length.
        WanNOSObject object = new WanNOSObject();
        if (nosConfig != null) {
            object.setNosBucketName(nosConfig.bucketName);
            String token;
            com.netease.nis.basesdk.Logger.d("AliveDetector", "actionIndex:" + actionIndex);
            if (actionIndex == 0) {
                GetConfigResponse.AvatarImageData avatarImageData = nosConfig.avatarData;
                token = avatarImageData.xNosToken;
                object.setNosObjectName(avatarImageData.objectName);
            } else {
                GetConfigResponse.ActionImageData actionImageData = nosConfig.checkImageDatas[actionIndex - 1];
                token = actionImageData.xNosToken;
                object.setNosObjectName(actionImageData.objectName);
            }
            DetectorUtils.actionUploadExecutor = uploadFile(context.getApplicationContext(), object, token, path, responseCallBack);
        }
    }

    /**
     * @param context
     * @param nosObject       存储文件的nos网络对象
     * @param uploadToken     上传token,单次上传有效
     * @param path            文件存储的本地路径
     * @param callBack        上传结果回调接口
     */
    public static UploadTaskExecutor uploadFile(
            final Context context,
            WanNOSObject nosObject,
            String uploadToken,
            String path,
            final HttpUtil.ResponseCallBack callBack)
            throws InvalidChunkSizeException, InvalidParameterException {
        // Every call rewrites the accelerator config before starting: two retries per chunk, 5000
        // for each timeout and 32768-byte chunks.
        nosObject.setContentType("image/jpeg");
        nosObject.setUploadToken(uploadToken);
        File file = new File(path);
        AcceleratorConf acceleratorConf = new AcceleratorConf();
        acceleratorConf.setChunkRetryCount(2);
        acceleratorConf.setConnectionTimeout(5000);
        acceleratorConf.setLbsConnectionTimeout(5000);
        acceleratorConf.setSoTimeout(5000);
        acceleratorConf.setChunkSize(32768);
        acceleratorConf.setMonitorThread(true);
        // 设置全局的加速上传配置
        WanAccelerator.setConf(acceleratorConf);
        // The caller's callback is wrapped in UploadCallbackAdapter before being handed over, and
        // the library's executor is returned unchanged.
        return WanAccelerator.putFileByHttps(
                context,
                file,
                file.getAbsoluteFile(),
                null,
                nosObject,
                new UploadCallbackAdapter(callBack));
    }

    public static String intToIp(int i) {
        return (i & 0xFF)
                + "."
                + ((i >> 8) & 0xFF)
                + "."
                + ((i >> 16) & 0xFF)
                + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * Reads the whole file into one buffer sized by available() and encodes it without line
     * breaks. A null or empty path returns null, and a read error is logged and also leaves null.
     */
    public static String fileToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String strBase64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            strBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            com.netease.nis.basesdk.Logger.e(android.util.Log.getStackTraceString(e));
        } finally {
            // The stream is closed in finally whether or not reading succeeded, and a close
            // failure is only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    com.netease.nis.basesdk.Logger.e(android.util.Log.getStackTraceString(e));
                }
            }
        }
        return strBase64;
    }
}
