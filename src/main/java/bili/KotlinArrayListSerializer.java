/*
 * Describes a list-like serial type whose kind is the fixed Kotlin ArrayList name. It requires a
 * non-null element descriptor before the superclass sees it.
 */
package bili;

public final class KotlinArrayListSerializer extends ListLikeDescriptor {
  @Override
  public String getKind() {
    return "kotlin.collections.ArrayList";
  }

  public KotlinArrayListSerializer(SerialDescriptor elementDesc) {
    super(checkElementDesc(elementDesc), null);
  }

  // Runs the parameter check before the superclass constructor
  private static SerialDescriptor checkElementDesc(SerialDescriptor elementDesc) {
    Preconditions.checkNotNullParameter(elementDesc, "elementDesc");
    return elementDesc;
  }
}
