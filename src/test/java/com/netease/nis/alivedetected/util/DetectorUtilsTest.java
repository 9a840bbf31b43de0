/*
 * Pins the liveness helpers' contracts under Robolectric: frame saving, action-code decoding, root
 * detection, asset copying, front-camera lookup, preview-size choice, upload slot selection, IP
 * formatting and Base64 reading. Camera tables, system properties and files are set up per test
 * through Robolectric's fakes and the helpers in DetectorUtilsExample. A successful upload's
 * response is the stored file's absolute path, so the test can compare paths and read the bytes
 * back.
 */
package com.netease.nis.alivedetected.util;

import static com.netease.nis.alivedetected.util.DetectorUtilsExample.addCamera;
import static com.netease.nis.alivedetected.util.DetectorUtilsExample.nosConfig;
import static com.netease.nis.alivedetected.util.DetectorUtilsExample.saveFrame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Base64;

import com.netease.cloud.nos.yidun.core.UploadTaskExecutor;
import com.netease.nis.alivedetected.ActionType;
import com.netease.nis.basesdk.HttpUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DetectorUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void saveFrameAsJpegRotatesByFrontCameraAndHalves() throws Exception {
        // Only a front camera at 270 degrees exists, so it has id 0 and its orientation decides
        // the turn.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        String path = new File(context.getCacheDir(), "frame.jpg").getPath();
        saveFrame(640, 480, path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Turning 640x480 by a quarter gives 480x640, and halving that gives 240x320.
        assertEquals(240, options.outWidth);
        assertEquals(320, options.outHeight);
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, which shows the file is JPEG and not raw
        // NV21.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void actionCodesBecomeActions() {
        // Codes index ActionType in declaration order, so "2" is the third constant.
        assertEquals(ActionType.ACTION_TURN_HEAD_TO_LEFT, DetectorUtils.toActionType("2"));
        assertEquals(ActionType.ACTION_PASSED, DetectorUtils.toActionType("6"));
        // A code past the last constant gives null rather than an exception.
        assertNull(DetectorUtils.toActionType("7"));
        // Each character is decoded on its own, and one that is not a known code, such as x, gives
        // null in its place, so the array keeps the input's length.
        assertArrayEquals(
                new ActionType[]{ActionType.ACTION_STRAIGHT_AHEAD, ActionType.ACTION_OPEN_MOUTH, null},
                DetectorUtils.toActionTypes("03x"));
        // In a sequence, code 5 comes back as null, not as ACTION_ERROR, the constant at index 5.
        assertArrayEquals(new ActionType[]{null}, DetectorUtils.toActionTypes("5"));
        // An empty string gives null, not an empty array, so callers must check for null.
        assertNull(DetectorUtils.toActionTypes(""));
    }

    @Test
    public void rootIsReportedWhenRoSecureIsZero() {
        // With Robolectric's default ro.secure the device is reported as not rooted, and
        // overriding the property to "0" flips the answer.
        assertFalse(DetectorUtils.isDeviceRooted());
        ShadowSystemProperties.override("ro.secure", "0");
        assertTrue(DetectorUtils.isDeviceRooted());
    }

    @Test
    public void copyAssetsCopiesAFolder() throws Exception {
        File target = new File(context.getFilesDir(), "images");
        DetectorUtils.copyAssets(context, "images", target.getPath());
        String[] names = context.getAssets().list("images");
        // The target gets one file per asset name, and the first file's bytes must match its asset
        // exactly.
        assertEquals(names.length, target.list().length);
        try (InputStream asset = context.getAssets().open("images/" + names[0])) {
            assertArrayEquals(readAll(asset), Files.readAllBytes(new File(target, names[0]).toPath()));
        }
    }

    @Test
    public void frontCameraIdIsTheFirstFrontFacingIndex() {
        // With no cameras registered, the lookup gives -1.
        assertEquals(-1, DetectorUtils.getFrontCameraId());
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // The result is the camera's id, and the back camera at 0 is skipped.
        assertEquals(1, DetectorUtils.getFrontCameraId());
    }

    @Test
    public void bestPreviewSizeTakesExactRatioThenClosestThenNearestHeight() {
        // A camera is opened only so that Camera.Size, an inner class, has an enclosing instance
        // to be built from.
        Camera camera = Camera.open();
        Camera.Size wide = camera.new Size(1280, 720);
        Camera.Size square = camera.new Size(800, 800);
        Camera.Size classic = camera.new Size(640, 480);
        List<Camera.Size> sizes = new ArrayList<>(Arrays.asList(classic, square, wide));
        // With the flag set, 1080x1920 is matched as 1920 / 1080 = 1.78, which 1280x720 equals
        // exactly.
        assertSame(wide, DetectorUtils.getBestPreviewSize(sizes, true, 1080, 1920));
        // The caller's list is sorted in place by descending width, so passing a list changes it.
        assertEquals(Arrays.asList(wide, square, classic), sizes);
        // 1500x1000 has a ratio of 1.5, which no size matches exactly. 640x480 at 1.33 is closest,
        // since it is 0.17 away, against 0.28 for 1.78 and 0.5 for 1.0.
        assertSame(classic, DetectorUtils.getBestPreviewSize(sizes, false, 1500, 1000));
        // A ratio of 6 is far from all three sizes. Here 640x480 is picked, although 1280x720 has
        // the closest ratio, because its height 480 is nearest the target 500.
        assertSame(classic, DetectorUtils.getBestPreviewSize(sizes, false, 3000, 500));
        // A null list gives null.
        assertNull(DetectorUtils.getBestPreviewSize(null, false, 100, 100));
        camera.release();
    }

    @Test
    public void uploadActionImageStoresTheSlotOfItsIndex() throws Exception {
        File frame = new File(context.getCacheDir(), "upload.jpg");
        // The content does not matter: only the source and the stored copy are compared.
        Files.write(frame.toPath(), new byte[70000]);
        List<String> results = new ArrayList<>();
        DetectorUtils.uploadActionImage(context, frame.getPath(), nosConfig(2), 0, collect(results));
        // Index 0 is the avatar slot and index n uses checkImageDatas[n - 1], so index 2 stores
        // action-1.jpg.
        DetectorUtils.uploadActionImage(context, frame.getPath(), nosConfig(2), 2, collect(results));
        // Stored objects land at cacheDir/bucket/objectName, and that absolute path is the success
        // response.
        File avatar = new File(context.getCacheDir(), "bucket/avatar.jpg");
        File action = new File(context.getCacheDir(), "bucket/action-1.jpg");
        assertEquals(Arrays.asList(avatar.getAbsolutePath(), action.getAbsolutePath()), results);
        assertArrayEquals(Files.readAllBytes(frame.toPath()), Files.readAllBytes(action.toPath()));

        // A null configuration must return before any upload starts: the executor field keeps its
        // old value and no callback fires.
        UploadTaskExecutor before = DetectorUtils.actionUploadExecutor;
        DetectorUtils.uploadActionImage(context, frame.getPath(), null, 0, collect(results));
        assertSame(before, DetectorUtils.actionUploadExecutor);
        assertEquals(2, results.size());

        // A missing source file reaches onError with code -1, and only the code is pinned, not the
        // message text.
        DetectorUtils.uploadActionImage(context, "/missing.jpg", nosConfig(2), 1, collect(results));
        assertTrue(results.get(2).startsWith("error -1"));
    }

    @Test
    public void intToIpReadsLowByteFirst() {
        // The lowest byte is printed first: 0x0100A8C0 gives C0 = 192, A8 = 168, 00 = 0 and 01 =
        // 1.
        assertEquals("192.168.0.1", DetectorUtils.intToIp(0x0100A8C0));
        // Each byte is read unsigned, so 0xFF prints as 255 and not -1, even in the sign byte.
        assertEquals("255.0.0.255", DetectorUtils.intToIp(0xFF0000FF));
    }

    @Test
    public void fileToBase64EncodesTheFileOrGivesNull() throws Exception {
        File file = new File(context.getCacheDir(), "data.bin");
        byte[] bytes = new byte[100];
        bytes[99] = (byte) 0xFF;
        Files.write(file.toPath(), bytes);
        // The encoding uses NO_WRAP, so no line breaks are inserted, and the trailing 0xFF checks
        // that a byte above 127 survives.
        assertEquals(Base64.encodeToString(bytes, Base64.NO_WRAP), DetectorUtils.fileToBase64(file.getPath()));
        // An empty path and a missing file both give null rather than throwing.
        assertNull(DetectorUtils.fileToBase64(""));
        assertNull(DetectorUtils.fileToBase64("/missing.bin"));
    }

    /**
     * Outcomes are recorded in call order, so one list covers several uploads, and an error is
     * stored as "error code message".
     */
    private static HttpUtil.ResponseCallBack collect(List<String> results) {
        return new HttpUtil.ResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                results.add(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                results.add("error " + errorCode + " " + msg);
            }
        };
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read gives -1 at the end of the stream, and any other count is written as it came.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
