package bili;

import com.tencent.common.log.TLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps what the crash handler gathered about a crash in crash.log in the log directory, one
 * dated entry per crash, so it survives the process.
 */
public class CrashLogger {
    private static final String FILE_NAME = "crash.log";

    public static synchronized void write(String content) {
        File file = new File(DirManager.getLogDir(), FILE_NAME);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + " " + content + "\n");
        } catch (IOException e) {
            TLog.e("CrashLogger", e);
        }
    }

    /**
     * What crash.log holds ("" without one), e.g. to send with feedback.
     */
    public static synchronized String getCrashLog() {
        File file = new File(DirManager.getLogDir(), FILE_NAME);
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            TLog.e("CrashLogger", e);
            return "";
        }
    }

    /** Drops the kept crashes once they have been sent. */
    public static synchronized void clearCrashLog() {
        File file = new File(DirManager.getLogDir(), FILE_NAME);
        if (file.exists() && !file.delete()) {
            TLog.e("CrashLogger", "crash.log not deleted");
        }
    }
}
