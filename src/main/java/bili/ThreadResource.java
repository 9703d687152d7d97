/*
 * Groups a PrintWriter, a byte buffer, a date format and a thread id string into one immutable
 * value with field-based equality.
 */
package bili;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

/**
 * IO资源：输入输出流
 */
public final class ThreadResource {

    public final PrintWriter pr;
    public final ByteArrayOutputStream bos;
    public final SimpleDateFormat fmt;
    public final String tidStr;

    public ThreadResource(PrintWriter pr, ByteArrayOutputStream bos, SimpleDateFormat fmt, String tidStr) {
        // Each argument goes through NullChecks before any field is set.
        NullChecks.checkParameterIsNotNull(pr, "pr");
        NullChecks.checkParameterIsNotNull(bos, "bos");
        NullChecks.checkParameterIsNotNull(fmt, "fmt");
        NullChecks.checkParameterIsNotNull(tidStr, "tidStr");

        this.pr = pr;
        this.bos = bos;
        this.fmt = fmt;
        this.tidStr = tidStr;
    }

    public boolean equals(Object p1) {
        // Two instances are equal when they are the same object or when all four fields are
        // pairwise equal under NullChecks.areEqual.
        if (this != p1) {
            if ((p1 instanceof ThreadResource)) {
                final ThreadResource other = (ThreadResource) p1;
                if ((NullChecks.areEqual(pr, other.pr)) && (NullChecks.areEqual(bos, other.bos)))
                    if ((NullChecks.areEqual(fmt, other.fmt)))
                        if ((NullChecks.areEqual(tidStr, other.tidStr)))
                            return true;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Combines the four field hashes as ((pr*31 + bos)*31 + fmt)*31 + tidStr, using 0 for a
        // null field, so equal instances hash alike.
        return (((((pr != null ? pr.hashCode() : 0) * 31) + (bos != null ? bos.hashCode() : 0)) * 31 + (fmt != null ? fmt.hashCode() : 0)) * 31) + (tidStr != null ? tidStr.hashCode() : 0);
    }

    public String toString() {
        return "ThreadResource(pr=" + pr + ", bos=" + bos + ", fmt=" + fmt + ", tidStr=" + tidStr + ")";
    }
}
