/*
 * Immutable pair of a long and a nullable string with value equality, so equal tags behave as one
 * key in hash-based collections.
 */
package bili;

public final class Tag {
    public final long numericTag;
    public final String stringTag;

    public Tag(long numericTag, String stringTag) {
        this.numericTag = numericTag;
        this.stringTag = stringTag;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Tag)) {
            return false;
        }
        Tag otherTag = (Tag) other;
        // The numbers must match, and the strings must either be the same reference (which covers
        // both being null) or be equal.
        return (numericTag == otherTag.numericTag) &&
               (stringTag == otherTag.stringTag || (stringTag != null && stringTag.equals(otherTag.stringTag)));
    }

    @Override
    public int hashCode() {
        // Adds the folded high and low halves of the long to the string's hash, or to 31 when the
        // string is null; for example, numericTag 1 with a null string gives 1 + 31 = 32.
        int numericHash = (int) (numericTag ^ (numericTag >>> 32));
        int stringHash;
        if (stringTag != null) {
            stringHash = stringTag.hashCode();
        } else {
            stringHash = 31;
        }
        return numericHash + stringHash;
    }

    @Override
    public String toString() {
        return "Tag(numericTag=" + this.numericTag + ",stringTag='" + this.stringTag + "')";
    }
}
