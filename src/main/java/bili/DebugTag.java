/*
 * Holds one public enabled flag; the constructor only rejects a null tag.
 */
package bili;

public final class DebugTag {
    public boolean enabled;

    public DebugTag(String mTag) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mTag, "mTag");
    }

}
