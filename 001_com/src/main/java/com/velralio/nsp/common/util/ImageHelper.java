package com.velralio.nsp.common.util;

import static com.velralio.nsp.common.util.CommonUtils.linkedMap;
import static com.velralio.nsp.common.util.CommonUtils.upperSet;
import static com.velralio.nsp.common.util.FileUtils.close;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * This class provides method which supports image editing such as <b>resize, compression, rotation, flip
 * horizontal</b> etc...
 */
public class ImageHelper {

    /**
     * Holds the decoded image. It stays null, and width, height and type stay -1, when no ImageIO
     * reader recognises the input.
     */
    private BufferedImage image = null;

    /** Format of this image. (e.g. jpeg, png, bmp) */
    private String format = null;

    /** Default image type */
    public static final int DEFAULT_IMAGE_TYPE = BufferedImage.TYPE_INT_BGR;

    /** The width of this image. */
    private int width = -1;

    /** The height of this image. */
    private int height = -1;

    /** The type of this image. */
    private int type = -1;

    /** Quality of the image. Value is from 0.0 to 1.0. */
    private float quality = 1.0f;

    /** Angle to rotate the image to. Default value: 0. */
    private double angle = 0;

    /** Whether to flip image horizontal. Default value: false. */
    private boolean flipHorizontal = false;

    /** Compression mode of the image. Default value: {@link ImageWriteParam#MODE_COPY_FROM_METADATA} */
    private int compressionMode = ImageWriteParam.MODE_COPY_FROM_METADATA;

    /** image file type for jpeg. */
    public static final String FILE_TYPE_JPEG = "jpeg";

    /** image file type for png. */
    public static final String FILE_TYPE_PNG = "png";

    /** image file type for bmp. */
    public static final String FILE_TYPE_BMP = "bmp";

    /** image file type for gif. */
    public static final String FILE_TYPE_GIF = "gif";

    /** Set of upper case JPEG file types. */
    private static final Set<String> JPEG_FILE_TYPE_SET = upperSet();

    /** Set of upper case PNG file types. */
    private static final Set<String> PNG_FILE_TYPE_SET = upperSet();

    /** Set of upper case BMP file types. */
    private static final Set<String> BMP_FILE_TYPE_SET = upperSet();

    /** Set of upper case GIF file types. */
    private static final Set<String> GIF_FILE_TYPE_SET = upperSet();

    /**
     * Resize strategy used by resize(). ResizeCustom overrides it with rendering hints and a
     * direct drawImage.
     */
    private ResizeNormal resizeNormal = new ResizeNormal();

    /*
     * Constructor of this class
     */
    public ImageHelper(File file) {
        // A missing file becomes an unchecked RuntimeException. The stream is closed here and also
        // inside read.
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            read(is);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            close(is);
        }
    }
    
    /**
     * 
     * Construct from an Input stream.
     * @param inputStream Is
     */
    public ImageHelper(InputStream inputStream) {
        // read closes the given stream, so the caller must not use it afterwards.
        read(inputStream);
    }

    /**
     * 
     * Construct from binary data.
     * @param binary Binary data of the image.
     */
    public ImageHelper(byte[] binary) {
        // Calls readFormat directly, unlike the File and InputStream constructors, which go
        // through read.
        final ByteArrayInputStream is = new ByteArrayInputStream(binary);
        try {
            readFormat(ImageIO.createImageInputStream(is));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            close(is);
        }
    }

    /**
     * Read from a {@link InputStream}.
     * 
     * @param is
     */
    protected void read(InputStream is) {
        try {
            // readFormat closes the ImageInputStream, and the finally block closes the underlying
            // stream.
            readFormat(ImageIO.createImageInputStream(is));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            close(is);
        }
    }

    /**
     * Gets format of this image. (ex. jpeg, png, bmp)
     * 
     * @return
     */
    public String getFormat() {
        return format;
    }

    /**
     * Reads {@link ImageInputStream}.
     * 
     * @param iis
     */
    protected void readFormat(ImageInputStream iis) {
        try {

            // Only the first matching reader is used. If there is none, nothing is set: format and
            // image stay null.
            final Iterator<ImageReader> itr = ImageIO.getImageReaders(iis);
            int i = 0;
            if (itr.hasNext()) {
                final ImageReader reader = itr.next();
                try {
                    this.format = reader.getFormatName();

                    reader.setInput(iis);
                    // Only image index 0 is decoded, so later frames of multi-image files are ignored.
                    image = reader.read(i);

                    // READ META DATA.
                    final IIOMetadata source = reader.getImageMetadata(i);
                    // Records each metadata format the reader reports, keyed by its format name.
                    readMetaData(source);

                    // Set data
                    setImageData();
                } finally {
                    reader.dispose();
                }

                i++;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            close(iis);
        }
    }

    /** Metadata of this image. */
    private Map<String, IIOMetadataFormat> metadata = linkedMap();

    static {
        // "jpg" is accepted as an alias, so isJpeg() matches either name.
        JPEG_FILE_TYPE_SET.add(FILE_TYPE_JPEG);
        JPEG_FILE_TYPE_SET.add("jpg");

        PNG_FILE_TYPE_SET.add(FILE_TYPE_PNG);

        BMP_FILE_TYPE_SET.add(FILE_TYPE_BMP);

        GIF_FILE_TYPE_SET.add(FILE_TYPE_GIF);
    }

    /**
     * Read metadata of this image.
     * 
     * @param source
     */
    private void readMetaData(IIOMetadata source) {
        for (final String name : source.getMetadataFormatNames()) {
            final IIOMetadataFormat format = source.getMetadataFormat(name);
            metadata.put(name, format);
        }
    }

    /*
     * Set the data of this object
     */
    private void setImageData() {
        // Runs after reading and after rotation. It replaces any width, height or type set earlier
        // with the current image's values. It also clears angle and flip, so a later resize() does
        // not rotate the image again.
        height = image.getHeight();
        width = image.getWidth();
        type = image.getType();
        angle = 0;
        flipHorizontal = false;
    }

    /**
     * <ul>
     * <li>If current width, height and type is different from this object, the image will be resized base on this
     * object.
     * <li>If angle of this object is not 0, the image will be rotate base on this object.
     * <li>If flipHorizontal is true, the image will be flipped.
     * </ul>
     * 
     * @return
     */
    public ImageHelper resize() {
        // The remainder keeps its sign and ignores whole turns: 360 and -720 give 0, so nothing
        // rotates; 450 gives 90; -90 stays -90.
        final double remainder = angle % 360;
        if (remainder != 0 || flipHorizontal) {
            final int requestedWidth = getWidth();
            final int requestedHeight = getHeight();
            final boolean sized = requestedWidth != image.getWidth() || requestedHeight != image.getHeight();
            image = rotate();
            setImageData();
            if (sized) {
                setWidth(requestedWidth);
                setHeight(requestedHeight);
            }
        }

        // If the target size and type already match, the current image is kept as it is and
        // nothing is redrawn.
        if (getWidth() == image.getWidth() && getHeight() == image.getHeight() && getType() == image.getType())
            return this;

        image = resizeNormal.resizeInternal(this);

        return this;
    }

    /**
     * Rotate image.
     * 
     * @return
     */
    private BufferedImage rotate() {
        // The output is always TYPE_INT_RGB, whatever the source type, so any alpha channel is
        // dropped.
        int width = 0;
        int height = 0;

        BufferedImage outputImage = null;

        width = image.getWidth();
        height = image.getHeight();
        // The angle brought into 0..359, so -90 turns as 270 and 540 as 180.
        final double angle = (this.angle % 360 + 360) % 360;

        // Get properties of image
        if (angle % 180 != 0)
            // Set width and height of outputImage
            outputImage = new BufferedImage(height, width, BufferedImage.TYPE_INT_RGB);
        else outputImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        final Graphics2D out = outputImage.createGraphics();

        // Starts as the identity, so with angle 0 and no flip the image is copied unchanged.
        final AffineTransform at = new AffineTransform();

        if (angle != 0) {
            if (angle == 180) {
                // Negating the angle turns it counter-clockwise on screen, about the centre.
                at.setToRotation(Math.toRadians(-1 * angle), width / 2.0, height / 2.0);
            } else if (angle == 270) {
                at.setToRotation(Math.toRadians(-1 * angle), width / 2.0, height / 2.0);
                // The canvas has swapped sides, so the origin is shifted by half the difference.
                // For 400x300: (400-300)/2 = 50 on both axes.
                at.translate((width - height) / 2.0, (width - height) / 2.0);
            } else {
                at.setToRotation(Math.toRadians(-1 * angle), width / 2.0, height / 2.0);
                at.translate(-(width - height) / 2.0, -(width - height) / 2.0);
            }
        }

        // Mirrors x to width - x before the rotation.
        if (flipHorizontal) {
            at.scale(-1, 1);
            at.translate(-width, 0);
        }

        // The transform is applied while drawing, so only the output canvas receives the rotated
        // pixels.
        out.drawImage(image, at, null);

        return outputImage;
    }

    /**
     * Multiples the size of this image with the given multiple.
     * 
     * @param multiple
     * @return
     */
    public ImageHelper multiply(double multiple) {
        // Only records the target size; resize() applies it. Casting truncates: 333 * 0.5 = 166.5
        // becomes 166. A result of 0 or less makes the BufferedImage constructor in resize() throw
        // IllegalArgumentException.
        setWidth((int) (getWidth() * multiple));
        setHeight((int) (getHeight() * multiple));

        return this;
    }

    static class ResizeNormal {
        public BufferedImage resizeInternal(ImageHelper helper) {
            // The type must be one of the predefined BufferedImage types. TYPE_CUSTOM (0), which
            // some decoded images report, is replaced by a predefined type.
            final int type = helper.getType() != BufferedImage.TYPE_CUSTOM ? helper.getType()
                    : (helper.getImage().getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : DEFAULT_IMAGE_TYPE);
            final BufferedImage img = new BufferedImage(helper.getWidth(), helper.getHeight(), type);

            // SCALE_AREA_AVERAGING averages source pixels, which keeps detail when shrinking. The
            // scaled image is drawn to fill the whole target.
            img.getGraphics().drawImage(
                    helper.getImage().getScaledInstance(helper.getWidth(), helper.getHeight(),
                            Image.SCALE_AREA_AVERAGING),
                    0, 0, helper.getWidth(), helper.getHeight(), null);

            return img;
        }
    }

    static class ResizeCustom extends ResizeNormal {

        @Override
        public BufferedImage resizeInternal(ImageHelper helper) {
            // Same contract as the parent: the target size and type come from the helper.
            BufferedImage img = new BufferedImage(helper.getWidth(), helper.getHeight(), helper.getType());

            final Graphics2D g2d = img.createGraphics();

            // Hint for highest quality of resized image
            g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);

            // Scales directly through drawImage, using the bilinear interpolation hint set above.
            g2d.drawImage(helper.getImage(), 0, 0, helper.getWidth(), helper.getHeight(), null);

            return img;
        }
    }

    /**
     * Gets height of this image.
     * 
     * @return
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get width of this image.
     * 
     * @return
     */
    public int getWidth() {
        return width;
    }

    /**
     * Set width this image.
     * 
     * @param width
     * @return
     */
    public ImageHelper setWidth(int width) {
        this.width = width;

        return this;
    }

    /**
     * Set height this image.
     * 
     * @param height
     * @return
     */
    public ImageHelper setHeight(int height) {
        this.height = height;

        return this;
    }

    /**
     * Get the image type of this image.
     * 
     * @return
     */
    public int getType() {
        // Returns -1 until an image has been read. After a rotation it is TYPE_INT_RGB.
        return type;
    }

    /**
     * The name is passed to ImageIO.getImageWritersByFormatName when writing, so it must be a
     * format name ImageIO knows.
     */
    public ImageHelper setFormat(String format) {
        this.format = format;

        return this;
    }

    /**
     * Set the image type of this image.
     * 
     * @param type
     * @return
     */
    public ImageHelper setType(int type) {
        this.type = type;

        return this;
    }

    /**
     * Check if this image is JPEG file type.
     * 
     * @return
     */
    public boolean isJpeg() {
        return JPEG_FILE_TYPE_SET.contains(format);
    }

    /**
     * Check if this image is PNG file type.
     * 
     * @return
     */
    public boolean isPng() {
        return PNG_FILE_TYPE_SET.contains(format);
    }

    /**
     * Check if this image is BMP file type.
     * 
     * @return
     */
    public boolean isBmp() {
        return BMP_FILE_TYPE_SET.contains(format);
    }

    /**
     * Check if this image is GIF file type.
     * 
     * @return
     */
    public boolean isGif() {
        return GIF_FILE_TYPE_SET.contains(format);
    }

    /**
     * Set JPEG file type of this image.
     * 
     * @return
     */
    public ImageHelper toJpeg() {
        // Changes only the output format. The pixels are converted when write() runs.
        this.format = FILE_TYPE_JPEG;

        return this;
    }

    /**
     * Set PNG file type of this image.
     * 
     * @return
     */
    public ImageHelper toPng() {
        this.format = FILE_TYPE_PNG;

        return this;
    }

    /**
     * Set BMP file type of this image.
     * 
     * @return
     */
    public ImageHelper toBmp() {
        this.format = FILE_TYPE_BMP;

        return this;
    }

    /**
     * Set GIF file type of this image.
     * 
     * @return
     */
    public ImageHelper toGif() {
        this.format = FILE_TYPE_GIF;

        return this;
    }

    /**
     * Get quality of this image.
     * 
     * @return
     */
    public float getQuality() {
        return quality;
    }

    /**
     * Set quality of this image.
     * 
     * @param quality
     */
    public ImageHelper setQuality(float quality) {
        // Read only in getDefaultWriteParam, and only when the mode is MODE_EXPLICIT and the
        // writer can compress. ImageWriteParam rejects values outside 0.0 to 1.0.
        this.quality = quality;

        return this;
    }

    /**
     * Get compression mode of this image.
     * 
     * @return
     */
    public int getCompressionMode() {
        return compressionMode;
    }

    /**
     * Set compression mode of this image.
     * 
     * @param compressionMode
     * @return
     */
    public ImageHelper setCompressionMode(int compressionMode) {
        this.compressionMode = compressionMode;

        return this;
    }

    /**
     * Get angle of this image.
     * @return
     */
    public double getAngle() {
        return angle;
    }

    /**
     * Set angle of this image.
     * 
     * @param angle
     * @return this
     */
    public ImageHelper setAngle(double angle) {
        this.angle = angle;

        return this;
    }

    /**
     * Set angle of this image.
     * @param angle
     * @return this
     */
    public ImageHelper setAngle(long angle) {
        // With both overloads present, an int argument such as setAngle(90) resolves to this one;
        // it is still stored as a double.
        this.angle = angle;

        return this;
    }

    /**
     * Check if the image should be flip horizontal.
     * 
     * @return
     */
    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    /**
     * Set flip horizontal property for this image.
     * 
     * @param flipHorizontal
     * @return
     */
    public ImageHelper setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;

        return this;
    }

    /**
     * Get buffered image of this image.
     * 
     * @return
     */
    protected BufferedImage getImage() {
        return image;
    }

    /**
     * Write image to file.
     * 
     * @param f
     * @throws IOException
     */
    public ImageHelper write(File f) throws IOException {
        // The nested write closes bos first, flushing its buffer into fos. fos is then closed
        // here.
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos);

            write(bos);
        } finally {
            close(fos);
        }

        return this;
    }

    /**
     * Write image to stream.
     * 
     * @param os
     * @throws IOException
     */
    public ImageHelper write(OutputStream os) throws IOException {
        ImageWriter writer = null;
        ImageOutputStream ios = null;

        try {
            // Wraps the caller's stream. flush() below pushes the cached bytes into it before it
            // is closed.
            ios = ImageIO.createImageOutputStream(os);

            writer = getImageWriter();
            writer.setOutput(ios);

            writer.write(null, new IIOImage(image, null, null), getDefaultWriteParam(writer));

            ios.flush();
        } finally {
            // Closes the caller's stream even on failure, so this helper owns the stream once it
            // is passed in.
            close(ios);
            close(os);

            if (writer != null) writer.dispose();
        }

        return this;
    }

    /**
     * Get raw binary array of this image.
     * 
     * @return
     * @throws IOException
     */
    public byte[] getBytes() throws IOException {
        // Calls resize() first, which changes this helper: the image is replaced and angle and
        // flip are cleared.
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();

            this.resize();
            this.write(baos);

            return baos.toByteArray();
        } finally {
            close(baos);
        }

    }

    /**
     * Gets suitable image writer to write this image.
     * 
     * @return
     */
    private ImageWriter getImageWriter() {
        // Returns the first writer registered for the format, or null if there is none. A null
        // format makes ImageIO throw IllegalArgumentException.
        final Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName(getFormat());
        while (iter.hasNext()) {
            final ImageWriter writer = iter.next();
            return writer;
        }
        return null;
    }

    private ImageWriteParam getDefaultWriteParam(ImageWriter writer) {
        final ImageWriteParam iwp = writer.getDefaultWriteParam();

        // Compression settings are applied only in MODE_EXPLICIT. The other modes leave the
        // writer's defaults unchanged.
        if (iwp.canWriteCompressed() && getCompressionMode() == ImageWriteParam.MODE_EXPLICIT) {
            iwp.setCompressionMode(getCompressionMode());
            iwp.setCompressionQuality(getQuality());
        }

        return iwp;
    }
}
