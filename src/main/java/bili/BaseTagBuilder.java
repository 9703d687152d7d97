/*
 * Holds one shared default tag metadata with unlimited propagation, and an addTag step that
 * null-checks its arguments and returns this builder without storing anything.
 */
package bili;

public abstract class BaseTagBuilder {
  public static final TagMetadata defaultMetadata;

  static {
    TagMetadata.PropagationMode mode = TagMetadata.PropagationMode.UNLIMITED_PROPAGATION;
    defaultMetadata = new TagMetadataImpl(mode);
  }

  public final BaseTagBuilder addTag(TagKey key, TagValue value) {
    TagMetadata metadata = defaultMetadata;
    // The cast throws ClassCastException when this is not a DefaultTagBuilder.
    DefaultTagBuilder builder = (DefaultTagBuilder) this;
    ObjectChecks.checkNotNull(key, "key");
    ObjectChecks.checkNotNull(value, "value");
    ObjectChecks.checkNotNull(metadata, "tagMetadata");
    return builder;
  }
}
