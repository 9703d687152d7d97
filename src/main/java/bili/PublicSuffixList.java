/*
 * Loads two length-prefixed byte blocks, one of rules and one of exceptions, from a gzipped
 * classpath resource into a shared instance, then releases loadedLatch for waiting readers.
 * findMatchingRule binary-searches one sorted, newline-separated block for the line equal to a
 * domain's labels, taken from a given label onward and joined by dots.
 */
package bili;

import java.io.EOFException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PublicSuffixList {
    public static final byte[] WILDCARD_RULE = {42};
    public static final String[] EMPTY_ARRAY = new String[0];
    public static final String[] WILDCARD_ARRAY = {"*"};

    public static final PublicSuffixList INSTANCE = new PublicSuffixList();
    public byte[] publicSuffixData;
    public byte[] exceptionData;
    public final AtomicBoolean loadStarted = new AtomicBoolean(false);
    public final CountDownLatch loadedLatch = new CountDownLatch(1);

    public final void loadData() throws EOFException {
        InputStream publicSuffixListInputStream = PublicSuffixList.class.getResourceAsStream("publicsuffixes.gz");
        // Without the resource, the latch is never counted down.
        if (publicSuffixListInputStream == null) {
            return;
        }
        byte[] suffixBytes;
        byte[] exceptionBytes;
        BufferedByteSource bufferedSource = new BufferedByteSource(
                new GzipByteSource(ByteSources.fromInputStream(publicSuffixListInputStream, new IoTimeout())));
        try {
            // Layout, read in this order: rule length, rule bytes, exception length, exception
            // bytes.
            suffixBytes = new byte[bufferedSource.readInt()];
            bufferedSource.readFully(suffixBytes);
            exceptionBytes = new byte[bufferedSource.readInt()];
            bufferedSource.readFully(exceptionBytes);
        } finally {
            RegexPatterns.closeQuietly(bufferedSource);
        }
        // Both arrays are set under the lock before countDown, so any thread the latch releases
        // sees both of them.
        synchronized (this) {
            this.publicSuffixData = suffixBytes;
            this.exceptionData = exceptionBytes;
        }
        this.loadedLatch.countDown();
    }

    /**
     * Binary search over newline-separated rules for the rule matching the labels
     * starting at {@code labelIndex}.
     */
    public static String findMatchingRule(byte[] rules, byte[][] labels, int labelIndex) {
        // low and high are byte offsets into rules. Each pass snaps the midpoint back to the start
        // of its line and compares that whole line.
        int high = rules.length;
        int low = 0;
        while (low < high) {
            int lineStart;
            // Walk back to the start of the line containing the midpoint.
            for (lineStart = (low + high) / 2; lineStart > -1 && rules[lineStart] != 10; lineStart--) {
            }
            lineStart++;
            int offset = 1;
            int lineEnd;
            // Finds the newline that ends the line. The block must end with a newline, or this
            // scan runs past the array.
            while (true) {
                lineEnd = lineStart + offset;
                if (rules[lineEnd] == 10) {
                    break;
                }
                offset++;
            }
            int ruleLength = lineEnd - lineStart;
            int currentLabel = labelIndex;
            boolean expectDot = false;
            int labelByteIndex = 0;
            int ruleByteIndex = 0;
            int compareResult;
            while (true) {
                int labelByte;
                if (expectDot) {
                    labelByte = 46;
                    expectDot = false;
                } else {
                    labelByte = labels[currentLabel][labelByteIndex] & 0xff;
                }
                compareResult = labelByte - (rules[lineStart + ruleByteIndex] & 0xff);
                if (compareResult != 0) {
                    break;
                }
                ruleByteIndex++;
                labelByteIndex++;
                if (ruleByteIndex == ruleLength) {
                    break;
                }
                if (labels[currentLabel].length != labelByteIndex) {
                    continue;
                }
                if (currentLabel == labels.length - 1) {
                    break;
                }
                // Labels are compared as if joined by dots. For example, labels co and uk against
                // the line co.uk match c and o, then a dot byte, then u and k, ending with
                // compareResult 0. The -1 becomes 0 through the increment that follows the dot.
                currentLabel++;
                expectDot = true;
                labelByteIndex = -1;
            }
            // A positive result means the domain sorts after this line, so the search moves right.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = lineEnd + 1;
                    continue;
                }
                int ruleBytesLeft = ruleLength - ruleByteIndex;
                int labelBytesLeft = labels[currentLabel].length - labelByteIndex;
                while (true) {
                    currentLabel++;
                    if (currentLabel >= labels.length) {
                        break;
                    }
                    labelBytesLeft += labels[currentLabel].length;
                }
                // A match needs both the rule and the labels to be used up. Labels co and uk
                // against the line co stop with 2 label bytes left (dots are not counted) and 0
                // rule bytes, so low moves past the line. Leftover rule bytes send the search left
                // instead.
                if (labelBytesLeft >= ruleBytesLeft) {
                    if (labelBytesLeft <= ruleBytesLeft) {
                        return new String(rules, lineStart, ruleLength, RegexPatterns.DEFAULT_CHARSET);
                    }
                    low = lineEnd + 1;
                    continue;
                }
            }
            high = lineStart - 1;
        }
        return null;
    }
}
