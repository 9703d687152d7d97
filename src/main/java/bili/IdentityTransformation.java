package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A {@link ResourceTransformer} that doesn't make any change to the resource it is given.
 *
 * @param <Z> The type of data stored by the resource.
 */
public class IdentityTransformation<Z> implements ResourceTransformer<Z, Z> {
  /**
   * One shared instance serves every Z because it holds no state and transform returns its input,
   * so the unchecked cast in get never yields a wrong type.
   */
  private static final IdentityTransformation<?> INSTANCE = new IdentityTransformation<>();

  /** Returns a singleton {@link IdentityTransformation}. */
  @SuppressWarnings("unchecked")
  public static <Z> ResourceTransformer<Z, Z> get() {
    return (ResourceTransformer<Z, Z>) INSTANCE;
  }

  @Nullable
  @Override
  public Resource2<Z> transform(@NonNull Resource2<Z> resource, @NonNull LoadOptions loadOptions) {
    return resource;
  }
}
