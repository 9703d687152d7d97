/*
 * Builds and parses WebSocket frames. encode writes the FIN/opcode byte, a length header and a
 * fresh random 4-byte mask, then the payload XORed with that mask. The byte-array constructor
 * decodes one complete frame of any opcode from memory. The stream constructor reads one frame,
 * keeps the payload only for binary frames (opcode 2), flags close frames (opcode 8) and rejects
 * every other opcode. Both decoders unmask a masked payload with the same XOR that encode applies.
 */
package bili;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Random;

public class WebSocketFrame {


    private byte opcode;
    private boolean fin;
    private byte[] payload;
    /**
     * Set only by the stream constructor for opcode 8; such a frame reads no payload, so
     * getPayload returns null.
     */
    private boolean closeFrame = false;

    public WebSocketFrame(byte opcode, boolean fin, byte[] payload) {
        this.opcode = opcode;
        this.fin = fin;
        this.payload = payload;
    }

    /**
     * FIN goes in the top bit and the opcode in the low four bits; for example, opcode 2 with fin
     * true writes 0x82.
     */
    public static void writeFirstByte(ByteBuffer buffer, byte opcode, boolean fin) {
        buffer.put((byte)((fin ? 0x80 : 0x00) | (opcode & 0x0f)));
    }

    private static void writeLength(ByteBuffer buffer, int length, boolean masked) {
        if (length < 0) {
            throw new IllegalArgumentException("Length cannot be negative");
        }

        int maskBit = masked ? 0x80 : 0x00;

        // Lengths over 65535 use marker 127 and eight big-endian bytes, the upper four always zero
        // for an int. Lengths from 126 to 65535 use marker 126 and two bytes, and smaller lengths
        // fit in the byte itself. Example: 300 writes 0x7E, 0x01, 0x2C, with 0xFE as the first
        // byte when masked.
        if (length > 65535) {
            buffer.put((byte) (0x7f | maskBit));
            buffer.put((byte) 0x00);
            buffer.put((byte) 0x00);
            buffer.put((byte) 0x00);
            buffer.put((byte) 0x00);
            buffer.put((byte) ((length >> 24) & 0xff));
            buffer.put((byte) ((length >> 16) & 0xff));
            buffer.put((byte) ((length >> 8) & 0xff));
            buffer.put((byte) (length & 0xff));
        } else if (length >= 126) {
            buffer.put((byte) (0x7e | maskBit));
            buffer.put((byte) (length >> 8));
            buffer.put((byte) (length & 0xff));
        } else {
            buffer.put((byte) (length | maskBit));
        }
    }

    public static void writePayloadHeader(ByteBuffer buffer, int length, byte[] mask) {

        if (mask != null) {
            writeLength(buffer, length, true);
            // write maskingKey
            buffer.put(mask);
        } else {
            writeLength(buffer, length, false);
        }
    }
    public static byte[] generateMask() {
        Random random = new SecureRandom();
        int number0 = random.nextInt(255);
        int number1 = random.nextInt(255);
        int number2 = random.nextInt(255);
        int number3 = random.nextInt(255);
        return new byte[]{(byte)number0, (byte)number1, (byte)number2, (byte)number3};
    }

    private void parseFirstByte(byte firstByte) {
        fin = (firstByte & 0x80) != 0;
        opcode = (byte) (firstByte & 0x0f);
    }

    public byte[] encode() {
        // Six fixed bytes cover the first byte, the base length byte and the four mask bytes, and
        // an extended length adds 2 or 8. A 300-byte payload gives 6 + 300 + 2 = 308.
        int byteCount = 6;
        byteCount += payload.length;
        // calculate extra byte count
        if (payload.length > 65535) {
            byteCount += 8;
        } else if (payload.length >= 126) {
            byteCount += 2;
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(byteCount);
        writeFirstByte(byteBuffer, opcode, fin);
        byte[] mask = generateMask();
        writePayloadHeader(byteBuffer, payload.length, mask);
        for (int i = 0; i < payload.length; i++) {
            byteBuffer.put((byte) (payload[i] ^ mask[i % 4]));
        }
        ((Buffer) byteBuffer).flip();
        return byteBuffer.array();
    }

    public byte[] getPayload() {
        return payload;
    }

    public boolean isCloseFrame() {
        return closeFrame;
    }

    public WebSocketFrame(byte[] frameBytes) {
        ByteBuffer buffer = ByteBuffer.wrap(frameBytes);

        byte frameFirstByte = buffer.get();
        parseFirstByte(frameFirstByte);
        byte frameSecondByte = buffer.get();
        boolean hasMask = (frameSecondByte & 0x80) != 0;
        // The low seven bits give 0 to 125 directly, or 126 and 127 as markers for two or eight
        // following length bytes.
        int length = (byte)(frameSecondByte & 0x7F);
        byte extraLength = 0;
        if (length == 126) {
            extraLength = 2;
        } else if (length == 127) {
            extraLength = 8;
        }
        // parse extra length
        if (extraLength > 0) {
            length = 0;
        }
        // Reads the extra bytes most significant first. With extraLength 2 the loop shifts the
        // first byte by 8 and the second by 0, so 0x01, 0x2C yields 300.
        while (--extraLength >= 0) {
            length |= (buffer.get() & 0xFF) << 8 * extraLength;
        }
        byte[] mask = null;
        if (hasMask) {
            mask = new byte[4];
            buffer.get(mask, 0, 4);
        }

        // A declared length larger than the bytes left after the header fails here; bytes after
        // the payload are ignored.
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        payload = new byte[length];

        buffer.get(payload, 0, length);
        if(hasMask) {
            for (int i = 0; i < payload.length; i++) {
                payload[i] = (byte) (payload[i] ^ mask[i % 4]);
            }
        }
    }

    public WebSocketFrame(InputStream inputStream) throws IOException {
        byte frameMonitor = (byte) inputStream.read();
        parseFirstByte(frameMonitor);
        // Only binary frames are read further; for a close frame nothing after the first byte is
        // consumed.
        if (opcode == 0x02) {
            frameMonitor = (byte)inputStream.read();

            boolean hasMask = (frameMonitor & 0x80) != 0;
            int length = (byte)(frameMonitor & 0x7F);
            byte byteCount = 0;
            if (length == 126) {
                byteCount = 2;
            } else if (length == 127) {
                byteCount = 8;
            }
            // parse extra length
            if (byteCount > 0) {
                length = 0;
            }
            while (--byteCount >= 0) {
                length |= (inputStream.read() & 0xFF) << 8 * byteCount;
            }
            byte[] mask = null;
            if (hasMask) {
                mask = new byte[4];
                int maskRead = 0;
                // read may return fewer bytes than asked, so the mask and the payload are both
                // read in loops until complete, failing with EOFException at end of stream.
                while (maskRead < 4) {
                    int n = inputStream.read(mask, maskRead, 4 - maskRead);
                    if (n < 0) {
                        throw new EOFException("Unexpected end of frame");
                    }
                    maskRead += n;
                }
            }
            if (length < 0) {
                throw new IOException("Invalid Frame: Length: " + length);
            }
            // Initial capacity is capped at 8192, so the buffer grows with the data actually read
            // rather than with the declared length.
            ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(length, 8192));
            byte[] chunk = new byte[8192];
            int remainLength = length;
            while (remainLength > 0) {
                int readCount = inputStream.read(chunk, 0, Math.min(chunk.length, remainLength));
                if (readCount < 0) {
                    throw new EOFException("Unexpected end of frame");
                }
                received.write(chunk, 0, readCount);
                remainLength -= readCount;
            }
            payload = received.toByteArray();

            if(hasMask) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] = (byte) (payload[i] ^ mask[i % 4]);
                }
            }
        } else if (opcode == 0x08) {
            closeFrame = true;
        } else {
            throw new IOException("Invalid Frame: Opcode: " + opcode);
        }
        // if opcode == 0x08 , this is an close frame , closeCode
    }

}
