/*
 * Parses a binary comment payload in four parts. A fixed header must equal the ShortField built
 * from 38650, followed by a 2-byte length. That many bytes of UTF-8 properties text are loaded
 * into properties, and any trailing bytes are kept as extraData.
 */
package bili;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Properties;

/**
 * XYComment 数据解析类
 */
public class CommentDecoder {

    /**
     * 协议头
     */
    private static final ShortField protocolHeader  = new ShortField(38650);

    /**
     * 包含的k, v数据列表
     */
    public Properties        properties;

    /**
     * 其他可能的数据
     */
    private byte[]           extraData;

    public CommentDecoder(){
        properties = new Properties();
    }

    /**
     * 解码和获取对应的消息数据
     */
    final void decode(byte[] data) throws IOException {
        if (data == null) {
            System.out.println("WARNING:[XYComment]decode|data=null|exit");
            return;
        }
        // Each read advances the buffer's position, so the parts are taken in order. An array
        // shorter than the header makes buf.get throw BufferUnderflowException.
        ByteBuffer buf = ByteBuffer.wrap(data);
        byte[] headerBytes = new byte[protocolHeader.toBytes().length];
        buf.get(headerBytes);
        ShortField shortField = new ShortField(headerBytes);
        if (!protocolHeader.equals(shortField)) {
            System.out.println("ERROR:[XYComment]decode|unknow protocol|exit");
            throw new ProtocolException("[XYComment] unknow protocl [" + Arrays.toString(data) + "]");
        }

        // 没有数据
        int headLength = headerBytes.length;
        // When only the header and at most the 2 length bytes are present, this returns and leaves
        // properties unchanged.
        if (data.length - headLength <= 2) {
            System.out.println("ERROR:[XYComment]decode|data.length - headLength <= 2|1|exit");
            return;
        }

        byte[] propertiesLengthBuf = new byte[2];
        buf.get(propertiesLengthBuf);
        int propertiesLength = new ShortField(propertiesLengthBuf).getValue();
        if (data.length - headLength - 2 < propertiesLength) {
            System.out.println("ERROR:[XYComment]decode|data.length - headLength <= 2|2|exit");
            return;
        }

        byte[] propertiesBuf = new byte[propertiesLength];
        buf.get(propertiesBuf);
        InputStream inputStream = new ByteArrayInputStream(propertiesBuf);
        // Properties.load adds to the existing entries, so decoding twice into one instance merges
        // both key sets.
        properties.load(new InputStreamReader(inputStream, "UTF-8"));
        // For example, with a 2-byte header, a 30-byte array and a stored length of 20, 30-2-20-2
        // = 6 bytes go to extraData.
        int otherLength = data.length - headLength - propertiesLength - 2;
        if (otherLength > 0) {
            extraData = new byte[otherLength];
            buf.get(extraData);
        }
    }

    @Override
    public String toString() {
        return "XYComment [p=" + properties + ", otherData=" + Arrays.toString(extraData) + "]";
    }
}
