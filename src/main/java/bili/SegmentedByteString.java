/*
 * Byte string that views a prefix of a Buffer2's segment chain without copying, holding each
 * segment's data array plus a directory of cumulative end offsets and start positions. The
 * constructor walks the chain twice, first to count segments and then to fill both arrays. Reads
 * locate a segment by binary search over the offsets; text conversions, substring and toString
 * first copy everything into a plain ByteString.
 */
package bili;

import java.util.Arrays;

public final class SegmentedByteString extends ByteString {

    /**
     * directory has two halves of segments.length entries: first the cumulative byte count at the
     * end of each segment, then each segment's starting pos within its array.
     */
    public final transient byte[][] segments;
    public final transient int[] directory;

    public SegmentedByteString(Buffer2 buffer, int byteCount) {
        super(null);
        ByteUtil.checkOffsetAndCount(buffer.size, 0, byteCount);
        // Walk through the buffer to count how many segments we'll need.
        int offset = 0;
        int segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos"); // Empty segment.
            }
            offset += s.limit - s.pos;
            segmentCount++;
        }

        // Walk through the buffer again to assign segments and build the directory.
        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];
        offset = 0;
        segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentCount] = s.data;
            offset += s.limit - s.pos;
            // Prevent overflow if byteCount of this ByteString is Integer.MAX_VALUE.
            if (offset > byteCount) {
                offset = byteCount;
            }
            // Example: segments spanning pos 3..7 and 0..5 with byteCount 9 give directory [4, 9,
            // 3, 0].
            directory[segmentCount] = offset;
            directory[segments.length + segmentCount] = s.pos;
            // Marks the segment as shared because this string now references its data array.
            s.shared = true;
            segmentCount++;
        }
    }

    @Override public String utf8() {
        return toByteString().utf8();
    }

    @Override public String base64() {
        return toByteString().base64();
    }

    @Override public String hex() {
        return toByteString().hex();
    }

    @Override public ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    public final ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    @Override public byte getByte(int pos) {
        // The last cumulative offset is the total size, which bounds pos.
        ByteUtil.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segment = segment(pos);
        // With directory [4, 9, 3, 0], pos 5 falls in segment 1 starting at offset 4, so it reads
        // index 5-4+0 = 1 there.
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        return segments[segment][pos - segmentOffset + segmentPos];
    }

    @Override public int size() {
        return directory[segments.length - 1];
    }

    @Override public byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        int offset = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int pos = directory[segmentCount + s];
            int limit = directory[s];
            // limit - offset is this segment's own length, since both are cumulative offsets.
            System.arraycopy(segments[s], pos, result, offset, limit - offset);
            offset = limit;
        }
        return result;
    }

    @Override public void write(Buffer2 buffer) {
        int offset = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int pos = directory[segmentCount + s];
            int limit = directory[s];

            // The new segment covers the same bytes, from pos to pos plus this segment's length.
            Segment segment = new Segment(segments[s], pos, pos + limit - offset, true, false);
            if (buffer.head == null) {
                segment.prev = segment.next = segment;
                buffer.head = segment;
            } else {
                // Pushed after head.prev, the last segment of the circular list, so the new
                // segment follows the existing bytes.
                buffer.head.prev.push(segment);
            }

            offset = limit;
        }
        buffer.size += offset;
    }


    @Override public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount) {
            return false;
        }

        int segment = segment(offset);
        while (byteCount > 0) {
            int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
            // The sum simplifies to directory[segment] - offset: the bytes left in this segment,
            // capped by what remains to compare.
            int then = Math.min(byteCount, (directory[segment] - segmentOffset) + segmentOffset - offset);
            int pos = directory[segments.length + segment] + (offset - segmentOffset);
            if (!other.rangeEquals(otherOffset, segments[segment], pos, then)) {
                return false;
            }
            offset += then;
            otherOffset += then;
            byteCount -= then;
            segment++;
        }

        return true;
    }

    @Override public boolean rangeEquals(
            int offset, byte[] other, int otherOffset, int byteCount) {
        // Also rejects ranges that fall outside the array, before any segment is read.
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        int segment = segment(offset);
        while (byteCount > 0) {
            int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
            int then = Math.min(byteCount, (directory[segment] - segmentOffset) + segmentOffset - offset);
            int pos = directory[segments.length + segment] + (offset - segmentOffset);
            if (!ByteUtil.arrayRangeEquals(segments[segment], pos, other, otherOffset, then)) {
                return false;
            }
            offset += then;
            otherOffset += then;
            byteCount -= then;
            segment++;
        }

        return true;
    }

    /**
     * Returns the index of the segment that contains the byte at {@code pos}.
     */
    public final int segment(int pos) {
        // Searches for pos + 1 among the end offsets so a byte at a boundary belongs to the
        // following segment: with ends [4, 9], pos 3 finds 4 at index 0, while pos 4 misses 5 and
        // ~i gives insertion point 1.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ByteString) {
            ByteString that = (ByteString) o;
            return that.size() == size()
                    && rangeEquals(0, that, 0, size());
        }
        return false;
    }

    @Override public int hashCode() {
        // Caches the hash in the inherited field; zero means not yet computed.
        int result = hash;
        if (result != 0) return result;

        result = 1;
        for (int s = 0, segmentCount = segments.length, pos = 0; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int segmentPos = directory[segmentCount + s];
            int limit = directory[s];
            // len is the segment's start pos plus its length, so i walks exactly its bytes.
            for (int i = segmentPos, len = limit - pos + segmentPos; i < len; i++) {
                result = 31 * result + segment[i];
            }
            pos = limit;
        }
        hash = result;
        return result;
    }

    @Override public String toString() {
        return toByteString().toString();
    }
}
