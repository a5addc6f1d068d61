/*
 * Checks ImageHelper on small PNGs drawn in memory: format detection, scaling, rotation,
 * horizontal flip and JPEG conversion with an explicit quality. Each test chains a setting, calls
 * resize, and then reads the image size or the colours at known coordinates.
 */
package com.velralio.nsp.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;

import org.junit.Test;

/**
 * Reading, resizing, rotating, flipping and converting images (headless).
 */
public class ImageHelperTest {

    static {
        // Set in a static block so it is in place before any test method runs image code without a
        // display.
        System.setProperty("java.awt.headless", "true");
    }

    private static final int RED = 0xff0000;
    private static final int BLUE = 0x0000ff;

    /** A PNG, 4x2, red on the left half and blue on the right half, or random noise. */
    private static byte[] png(int width, int height, boolean noise) throws Exception {
        // The fixed seed gives the same noise on every run, so the rotation checks always see the
        // same pixels.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, noise ? random.nextInt() : x < width / 2 ? RED : BLUE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int rgb(ImageHelper helper, int x, int y) {
        // The mask drops the alpha byte so colours compare as plain 24-bit RGB values.
        return helper.getImage().getRGB(x, y) & 0xffffff;
    }

    @Test
    public void readResizeRotateConvert() throws Exception {
        ImageHelper helper = new ImageHelper(png(4, 2, false));
        assertTrue(helper.isPng());
        assertEquals(4, helper.getWidth());

        // Doubling the 4 by 2 image gives 8 by 4.
        helper.multiply(2).resize();
        assertEquals(8, helper.getImage().getWidth());
        assertEquals(4, helper.getImage().getHeight());

        // The quarter turn swaps width and height, giving 4 by 8.
        helper.setAngle(90).resize();
        assertEquals(4, helper.getImage().getWidth());
        assertEquals(8, helper.getImage().getHeight());

        ImageHelper jpeg = new ImageHelper(helper.toJpeg().getBytes());
        assertTrue(jpeg.isJpeg());
        // The JPEG keeps the width of 4 that the quarter turn left.
        assertEquals(4, jpeg.getWidth());
    }

    @Test
    public void flipMirrorsThePixels() throws Exception {
        ImageHelper helper = new ImageHelper(png(4, 2, false));
        helper.setFlipHorizontal(true).resize();
        // The flip moves the blue right half to the left, so the top-left pixel is blue and pixel
        // (3, 1) is red.
        assertEquals(BLUE, rgb(helper, 0, 0));
        assertEquals(RED, rgb(helper, 3, 1));
    }

    @Test
    public void rotationMovesEveryPixelOfAnOddSizedImage() throws Exception {
        byte[] source = png(5, 3, true);
        BufferedImage original = new ImageHelper(source).getImage();
        // On a 5 by 3 image a half turn sends (x, y) to (4 - x, 2 - y); odd sides leave a centre
        // row and column, where an off-by-one offset would show.
        ImageHelper half = new ImageHelper(source).setAngle(180).resize();
        // -90 is the same turn as 270: the pixel at (x, y) goes to (height - 1 - y, x).
        ImageHelper quarter = new ImageHelper(source).setAngle(-90).resize();
        // The quarter turn of the 5 by 3 image is 3 wide.
        assertEquals(3, quarter.getImage().getWidth());
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 3; y++) {
                int pixel = original.getRGB(x, y) & 0xffffff;
                assertEquals(x + "," + y, pixel, rgb(half, 4 - x, 2 - y));
                assertEquals(x + "," + y, pixel, rgb(quarter, 2 - y, x));
            }
        }
    }

    @Test
    public void qualityChangesTheJpegSize() throws Exception {
        byte[] source = png(64, 64, true);
        byte[] low = new ImageHelper(source).toJpeg().setCompressionMode(ImageWriteParam.MODE_EXPLICIT)
                .setQuality(0.1f).getBytes();
        byte[] high = new ImageHelper(source).toJpeg().setCompressionMode(ImageWriteParam.MODE_EXPLICIT)
                .setQuality(1.0f).getBytes();
        // Random noise compresses poorly, so the quality setting makes a large difference to size;
        // the check asks for more than a factor of two between 0.1 and 1.0.
        assertTrue(low.length + " < " + high.length, low.length * 2 < high.length);
    }
}
