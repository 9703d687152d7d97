// Stand-in for the zip4j ZipException as shaded into the network accelerator SDK
// (mna.net.lingala.zip4j.exception), which is not available here.
package mna.net.lingala.zip4j.exception;

public class ZipException extends Exception {
    public ZipException(String message) {
        super(message);
    }

    public ZipException(Throwable cause) {
        super(cause);
    }
}
