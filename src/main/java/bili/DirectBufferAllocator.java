/*
 * Hands out direct byte buffers sized by index, capped at 0x100000 bytes.
 */
package bili;

import java.nio.ByteBuffer;

public class DirectBufferAllocator implements ItemProvider {
	@Override
	public FeedItemData2 getItemAt(int i) {
		return new ByteBufferItemData(ByteBuffer.allocateDirect(Math.min(0x100000, i)));
	}
}
