package stubs;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the device's JPEG encoder behind YuvImage.compressToJpeg, which Robolectric leaves
 * unimplemented: encodes the NV21 frame's rectangle with javax.imageio. Registered in
 * robolectric.properties.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject private YuvImage realImage;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // Only NV21 is encoded here, and YUY2 gives false, whereas Android's YuvImage also
        // compresses YUY2.
        if (realImage.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] yuv = realImage.getYuvData();
        int[] strides = realImage.getStrides();
        int chromaStart = realImage.getHeight() * strides[0];
        BufferedImage image =
                new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        // Android throws IllegalArgumentException for a rectangle outside the image, but here the
        // rectangle is not checked.
        for (int row = rectangle.top; row < rectangle.bottom; row++) {
            for (int col = rectangle.left; col < rectangle.right; col++) {
                int y = (yuv[row * strides[0] + col] & 0xFF) - 16;
                int vu = chromaStart + (row / 2) * strides[1] + (col & ~1);
                int v = (yuv[vu] & 0xFF) - 128;
                int u = (yuv[vu + 1] & 0xFF) - 128;
                int r = clamp(1.164 * y + 1.596 * v);
                int g = clamp(1.164 * y - 0.813 * v - 0.391 * u);
                int b = clamp(1.164 * y + 2.018 * u);
                image.setRGB(col - rectangle.left, row - rectangle.top, (r << 16) | (g << 8) | b);
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
