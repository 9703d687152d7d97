/*
 * Generic subclass that passes itself as its parent's first type argument and adds no members.
 */
package bili;

public final class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.g<GlideRequestBuilder<TranscodeType>, TranscodeType> {  
}
