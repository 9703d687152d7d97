/*
 * Runnable task that hands one HTTP/2 stream to its connection's listener. If the listener throws
 * an IOException, the failure is logged with the host name and the stream is closed with
 * PROTOCOL_ERROR.
 */
package bili;

import java.io.IOException;

public class Http2ListenerTask extends NamedRunnable {
	public final Http2Stream stream;
	public final Http2Connection.ReaderRunnable reader;

	public Http2ListenerTask(Http2Connection.ReaderRunnable reader, String format, Object[] args,
                      Http2Stream stream) {
		super(format, args);
		this.reader = reader;
		this.stream = stream;
	}

	@Override
	public void doWork() {
		try {
			this.reader.connection.listener.onStream(this.stream);
		} catch (IOException e) {
			// Log level 4 is passed together with the exception.
			Platform.PLATFORM.log(4, "Http2Connection.Listener failure for " + this.reader.connection.hostname, e);

			try {
				// Any IOException thrown while closing is dropped, so doWork never throws a
				// checked exception.
				this.stream.close(ErrorCode.PROTOCOL_ERROR);
			} catch (IOException ignored) {
			}
		}
	}
}
