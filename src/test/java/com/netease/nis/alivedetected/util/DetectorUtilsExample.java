/*
 * Runs the liveness helpers once against Robolectric's fakes and prints what each gives. Cameras
 * are registered first, so the front one can be found and opened. A made-up frame is then saved as
 * JPEG and its size read back, action codes are decoded and an asset folder is copied. After that,
 * a frame is uploaded through a configuration built here, and the crash reporter is asked about a
 * native crash log. The helpers addCamera, saveFrame and nosConfig are shared with
 * DetectorUtilsTest.
 */
package com.netease.nis.alivedetected.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.basesdk.HttpUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * Calls the liveness helpers as the SDK's other parts would and prints each result. Run with:
 * mvn -q test -Dtest=DetectorUtilsExample
 */
@RunWith(RobolectricTestRunner.class)
public class DetectorUtilsExample {
    /** Registers a camera facing the given way at the given orientation, as a device has it. */
    static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        // Robolectric keeps this table by id, and Camera.open and the camera-info queries read
        // from it.
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Saves a made-up NV21 preview frame of the given size to path, as the SDK does. */
    static void saveFrame(int width, int height, String path) {
        // NV21 holds a full-size luma plane followed by interleaved V/U samples at quarter
        // resolution, so 640x480 takes 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < width * height; i++) {
            // Luma rises from left to right along each row: for example, column 320 of 640 gives
            // 320 * 255 / 640 = 127, and column 639 gives 254.
            frame[i] = (byte) (i % width * 255 / width);
        }
        // A chroma value of 128 is neutral, so the frame is a grey horizontal gradient.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // A front camera must be registered before this, since its id and parameters are used.
        Camera camera = Camera.open(DetectorUtils.getFrontCameraId());
        DetectorUtils.saveFrameAsJpeg(camera.getParameters(), frame, width, height, path);
        camera.release();
    }

    /** An upload configuration with an avatar slot and one slot per action. */
    static GetConfigResponse.NosConfig nosConfig(int actions) {
        GetConfigResponse.NosConfig config = new GetConfigResponse.NosConfig();
        config.bucketName = "bucket";
        config.avatarData = new GetConfigResponse.AvatarImageData();
        config.avatarData.xNosToken = "avatar-token";
        config.avatarData.objectName = "avatar.jpg";
        config.checkImageDatas = new GetConfigResponse.ActionImageData[actions];
        for (int i = 0; i < actions; i++) {
            config.checkImageDatas[i] = new GetConfigResponse.ActionImageData();
            config.checkImageDatas[i].xNosToken = "action-token-" + i;
            config.checkImageDatas[i].objectName = "action-" + i + ".jpg";
        }
        return config;
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The back camera is added first, so the front one has id 1 and the lookup has to skip an
        // entry.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        System.out.println("front camera: " + DetectorUtils.getFrontCameraId());

        String path = new File(context.getCacheDir(), "frame.jpg").getPath();
        // DetectorUtilsTest expects a 640x480 frame from a front camera at 270 degrees to come
        // back as 240x320.
        saveFrame(640, 480, path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills in only the size and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        System.out.println("saved frame: " + options.outWidth + "x" + options.outHeight);

        System.out.println("action 3: " + DetectorUtils.toActionType("3"));
        System.out.println("actions 014: " + Arrays.toString(DetectorUtils.toActionTypes("014")));
        System.out.println("rooted: " + DetectorUtils.isDeviceRooted());

        File assets = new File(context.getFilesDir(), "images");
        DetectorUtils.copyAssets(context, "images", assets.getPath());
        System.out.println("copied assets: " + assets.list().length + " files");

        // Index 0 selects the avatar slot, as DetectorUtilsTest checks. The callback prints the
        // stored object's location or the error code and message.
        DetectorUtils.uploadActionImage(context, path, nosConfig(3), 0, new HttpUtil.ResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                System.out.println("upload succeeded: " + response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                System.out.println("upload failed: " + errorCode + " " + msg);
            }
        });

        // InstanceHolder's static instance is shared, so setting userId here changes it for every
        // user of that instance.
        NdkCrashReporter reporter = NdkCrashReporter.InstanceHolder.instance;
        reporter.userId = "user-1";
        String crashLog = "signal 11 in libalive_detected.so";
        // NdkCrashReporterTest expects a log naming libalive_detected.so not to be intercepted, so
        // the host would go on to build the report printed next.
        System.out.println("host handles it: " + reporter.interceptHandleException(crashLog));
        System.out.println("crash report: " + reporter.buildCrashInfo(crashLog));
    }
}
