/*
 * Accumulates written bytes in an array that grows on demand, and returns a copy trimmed to the
 * bytes actually written.
 */
package bili;

public final class GrowableByteBuffer {
	public GrowableByteBuffer(int capacity) {
		if (capacity < 0) {
			throw new IllegalArgumentException("Buffer capacity may not be negative");
		}
		buffer = new byte[capacity];
	}
	
	private void ensureCapacity(int capacity) {
		// Grows to double the current length, or to the needed size if that is larger; e.g. length
		// 4, size 4, writing 10 bytes needs 14, and max(8, 14) gives 14.
		byte[] newBuffer = new byte[Math.max(buffer.length << 1, capacity)];
		System.arraycopy(buffer, 0, newBuffer, 0, size);
		buffer = newBuffer;
	}
	
	public void write(byte[] b, int off, int len) {
		if (b == null) {
			return;
		}
		// The (off + len) < 0 test catches int overflow of the sum.
		if ((off < 0) || (off > b.length) || (len < 0) ||
			((off + len) < 0) || ((off + len) > b.length)) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return;
		}
		int newcount = size + len;
		if (newcount > buffer.length) {
			ensureCapacity(newcount);
		}
		System.arraycopy(b, off, buffer, size, len);
		size = newcount;
	}
	
	public byte[] toByteArray() {
		byte[] newArray = new byte[size];
		if (size > 0) {
			System.arraycopy(buffer, 0, newArray, 0, size);
		}
		return newArray;
	}
	
	private byte[] buffer;
	private int size;
}
