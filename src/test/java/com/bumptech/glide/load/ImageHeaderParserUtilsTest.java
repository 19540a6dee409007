/*
 * Checks that the header utilities, run with the default parser, report image type and orientation
 * from both streams and byte buffers. They fall back to UNKNOWN or -1 when there is nothing to
 * read or no parser. The PNG is read through a relative path, so the test must run with the module
 * root as its working directory. The JPEG bytes are built in memory.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageHeaderParserUtilsTest {
    private final List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
    /**
     * Supplies the byte arrays that the stream overloads use while reading headers.
     */
    private final LruArrayPool pool = new LruArrayPool();
    /** A JPEG holding only an EXIF segment with orientation 6 (rotated 90 degrees). */
    private final byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34,
            'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
            0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xD9};

    @Test
    public void typesAndOrientationComeFromStreamsAndBuffers() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/sun.png"));
        // A stream without mark support is wrapped, so the parser can read the header again.
        InputStream pngStream = new ByteArrayInputStream(png) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
        assertEquals(ImageHeaderParser.ImageType.PNG, ImageHeaderParserUtils.getType(parsers, pngStream, pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG,
                ImageHeaderParserUtils.getType(parsers, new ByteArrayInputStream(jpeg), pool));
        // The ByteBuffer overload takes no pool.
        assertEquals(ImageHeaderParser.ImageType.PNG, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(png)));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, new ByteArrayInputStream(jpeg), pool));
        // A PNG carries no EXIF orientation, so the expected result is -1 rather than an
        // exception.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, new ByteArrayInputStream(png), pool));
    }

    @Test
    public void nothingToReadIsUnknown() throws Exception {
        // Null input gives UNKNOWN for both the stream and buffer overloads instead of throwing.
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, (InputStream) null, pool));
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, (ByteBuffer) null));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, (InputStream) null, pool));
        // With an empty parser list nothing can recognise the image, so even the readable JPEG
        // comes back UNKNOWN.
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN,
                ImageHeaderParserUtils.getType(Collections.emptyList(), ByteBuffer.wrap(jpeg)));
    }
}
