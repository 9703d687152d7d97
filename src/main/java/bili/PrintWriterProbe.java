package bili;

import java.io.File;
import java.io.PrintWriter;

public class PrintWriterProbe {

	static {
		final char separatorChar;
		separatorChar = File.separatorChar;
		final BufferSink sink;
		sink = new BufferSink(4);
		// Writes a line separator into the buffer and reads the buffer back.
		try (PrintWriter printWriter = new PrintWriter(sink)) {
			// Runs once on first use of the class. println writes the platform line separator into
			// the sink.
			printWriter.println();
			sink.buffer.toString();
		}
	}

	public static final int ZERO = 0;
}
