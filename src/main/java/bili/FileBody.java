package bili;

import java.io.File;

/**
 * A file sent as a request body (or a part of a multipart form, see ItemListContainer), with its
 * MIME type and the bytes, if any, that go out ahead of the file's content.
 */
public class FileBody extends BaseHelper {
    private File file;
    private String mimeType;
    private byte[] header;

    public FileBody(File file, String mimeType, byte[] header) {
        super();
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }
        this.file = file;
        this.mimeType = mimeType;
        this.header = header;
    }

    public File getFile() {
        return file;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getHeader() {
        return header;
    }
}
