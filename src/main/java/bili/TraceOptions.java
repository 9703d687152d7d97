/*
 * Wraps one options byte, of which only the lowest bit is read, as the sampled flag.
 */
package bili;

import java.util.Arrays;

/**
 * 不可变的 traceOptions 属性集
 */
public final class TraceOptions {
    private static final int ENABLED = 1;
    public static final TraceOptions DEFAULT = new TraceOptions((byte) 0);

    public final byte options;

    public TraceOptions(byte options) {
        this.options = options;
    }

    /**
     * 检查是否被采样
     *
     * @return true 如果被采样
     */
    public boolean isSampled() {
        // Example: options 0x03 gives 3 & 1 = 1, so sampled; 0x02 gives 0, not sampled.
        return (this.options & ENABLED) != 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof TraceOptions)) {
            return false;
        } else {
            TraceOptions that = (TraceOptions) obj;
            // The whole byte is compared, so two instances with the same sampled flag but
            // different other bits are unequal.
            return this.options == that.options;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the single byte, so equal options always give equal hash codes.
        return Arrays.hashCode(new byte[]{this.options});
    }

    @Override
    public String toString() {
        return "TraceOptions{sampled=" + this.isSampled() + "}";
    }
}
