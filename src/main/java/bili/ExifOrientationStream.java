/*
 * Streams the wrapped input unchanged, except that after its first two bytes it serves every byte
 * of EXIF_HEADER and then the orientation byte, and only then resumes the wrapped input. A single
 * position counter, advanced by every successful read and skip, decides where each byte comes
 * from. Both read methods therefore depend on it staying equal to the number of bytes delivered.
 * The counter cannot be rewound, which is why mark and reset are refused.
 */
package bili;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Inserts an EXIF segment containing only orientation data after the first two bytes of an
 * existing image, without pulling the entire image into memory.
 */
public final class ExifOrientationStream extends FilterInputStream {
  private static final byte[] EXIF_HEADER = new byte[]{(byte) 0xFF, (byte) 0xE1, 0x00, 0x1C, 0x45, 0x78, 0x69, 0x66, 0x00, 0x00, 0x4D, 0x4D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x08, 0x00, 0x01, 0x01, 0x12, 0x00, 0x02, 0x00, 0x00, 0x00, 0x01, 0x00};
  /**
   * Output index of the orientation byte: the two leading source bytes plus the whole header come
   * before it.
   */
  private static final int ORIENTATION_POSITION = EXIF_HEADER.length + 2;
  private static final int SEGMENT_SIZE = 2;
  private final byte orientation;
  private int position;

  /**
   * Orientation must lie between -1 and 8 inclusive; otherwise the constructor throws before any
   * byte is read.
   */
  public ExifOrientationStream(InputStream is, int orientation) {
    super(is);
    if (orientation < -1 || orientation > 8) {
      throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
    }
    this.orientation = (byte)orientation;
  }

  @Override
  public void mark(int readlimit) {
    throw new UnsupportedOperationException();
  }

  /**
   * Should never be called since {@link #markSupported()} returns {@code false}.
   */
  @Override
  public void reset() throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean markSupported() {
    return false;
  }

  @Override
  public int read() throws IOException {
    int ch = 0;

    if(this.position >= 2 && this.position <= ORIENTATION_POSITION) {
      if (this.position == ORIENTATION_POSITION) {
        ch = orientation;
      } else {
        // Masking with 255 returns header bytes as 0 to 255, so a byte with its high bit set is
        // not mistaken for the -1 end-of-stream value.
        ch = EXIF_HEADER[this.position - 2] & 255;
      }
    } else {
      ch = super.read();
    }

    // End of stream leaves position unchanged.
    if (ch != -1) {
      ++this.position;
    }

    return ch;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    long skipped = super.skip(byteCount);
    if (skipped > 0L) {
      this.position = (int)((long)this.position + skipped);
    }

    return skipped;
  }

  /**
   * Returns short counts at the boundaries, so callers must loop. Starting at position 0 with
   * byteCount 100, successive calls return up to 2 source bytes, then header bytes capped by
   * byteCount, then exactly 1 orientation byte, and only after that bulk source data.
   */
  @Override
  public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
    int read = 0;

    if(position <= ORIENTATION_POSITION){
      if(position == ORIENTATION_POSITION){
        buffer[byteOffset] = orientation;
        read = 1;
      } else if(position < SEGMENT_SIZE){
        read = super.read(buffer, byteOffset, SEGMENT_SIZE - position);
      } else {
        read = Math.min(ORIENTATION_POSITION - position, byteCount);
        System.arraycopy(EXIF_HEADER, position - SEGMENT_SIZE, buffer, byteOffset, read);
      }
    }else{
      read = super.read(buffer, byteOffset, byteCount);
    }

    if (read > 0) {
      this.position += read;
    }

    return read;
  }
}
