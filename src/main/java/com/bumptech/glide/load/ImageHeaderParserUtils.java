/*
 * Tries each ImageHeaderParser in list order on one image source (a rewindable file descriptor, an
 * InputStream or a ByteBuffer) and returns the first answer that is not "unknown": -1 for
 * orientation, UNKNOWN for type. Each public method wraps its source in an OrientationReader or
 * TypeReader that gives one parser the data from its start, and getOrientationInternal or
 * getTypeInternal loops over the parsers with it. Stream sources are marked once and reset after
 * every parser, while descriptor sources get a fresh buffered stream per parser. An IOException
 * from any parser ends the loop and reaches the caller.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/** Helper class to extract meta data from images using a list of parsers. */
public final class ImageHeaderParserUtils {

  /**
   * Each parser reads through its own buffered stream opened on a just-rewound descriptor, so one
   * parser's reads never move where the next one starts.
   */
  public static int getOrientation(List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool)
      throws IOException {
    return getOrientationInternal(parsers, new OrientationReader() {
      @Override
      public int getOrientation(ImageHeaderParser parser) throws IOException {
        // Starts null so the finally block can tell whether the stream was ever built before
        // closing it.
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(
              new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
              byteArrayPool);
          return parser.getOrientation(is, byteArrayPool);
        } finally {
          if (is != null) {
            try {
              // A close failure is swallowed so it cannot replace the parser's result or its
              // exception.
              is.close();
            } catch (IOException e) {
              // Ignored.
            }
          }
          // Rewind the descriptor again so the next parser starts at the beginning.
          rewinder.rewindAndGet();
        }
      }
    });
  }

  public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is,
      final ArrayPool byteArrayPool) throws IOException {
    // A null stream gives -1 without consulting any parser.
    if (is == null) {
      return -1;
    }

    // Streams without mark support are wrapped so the reset after each parser works; the wrapper
    // takes its buffers from byteArrayPool.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // One mark serves every parser. If a parser reads past 5,242,880 bytes (5 MiB), the reset may
    // throw, and that IOException reaches the caller.
    is.mark(5242880);
    // A copy is needed because is was reassigned above and the anonymous class may only capture an
    // effectively final variable.
    final InputStream finalIs = is;
    return getOrientationInternal(parsers, new OrientationReader() {
      @Override
      public int getOrientation(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(finalIs, byteArrayPool);
        } finally {
          // Runs whether the parser returned or threw, leaving the stream at the mark.
          finalIs.reset();
        }
      }
    });
  }

  /**
   * Returns the first result other than -1. For example, with parsers [A gives -1, B gives 6, C],
   * the result is 6 and C is never called; an empty list gives -1.
   */
  private static int getOrientationInternal(List<ImageHeaderParser> parsers,
      OrientationReader operation) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int orientation = operation.getOrientation(parser);

      // -1 means the parser could not determine the orientation.
      if (orientation != -1) {
        return orientation;
      }
    }

    return -1;
  }

  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool)
      throws IOException {
    // Same per-parser open, close and rewind as the descriptor getOrientation, but getType takes
    // no pool.
    return getTypeInternal(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(
              new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
              byteArrayPool);
          return parser.getType(is);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              // Ignored.
            }
          }
          // Rewind the descriptor again so the next parser starts at the beginning.
          rewinder.rewindAndGet();
        }
      }
    });
  }

  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream is,
      final ArrayPool byteArrayPool) throws IOException {
    // A null stream gives UNKNOWN without consulting any parser.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    is.mark(5242880);
    final InputStream finalIs = is;
    return getTypeInternal(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(finalIs);
        } finally {
          finalIs.reset();
        }
      }
    });
  }

  /**
   * This method neither rewinds nor duplicates the buffer between parsers; every parser receives
   * the same ByteBuffer object.
   */
  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
      final ByteBuffer byteBuffer) throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return getTypeInternal(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
        return parser.getType(byteBuffer);
      }
    });
  }

  /**
   * Returns the first non-UNKNOWN type; an empty list or all-UNKNOWN answers give UNKNOWN.
   */
  private static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> parsers,
      TypeReader operation) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType result = operation.getType(parser);

      if (result != ImageHeaderParser.ImageType.UNKNOWN) {
        return result;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Runs one parser against the source and hides how that source is positioned for it.
   */
  private interface OrientationReader {

    int getOrientation(ImageHeaderParser parser) throws IOException;
  }

  private interface TypeReader {

    ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
  }
}
