package bili;

/**
 * Untyped two-argument function; callers cast arguments and result themselves.
 */
public interface BinaryOperator {

  /** Applies this binary operator to arguments. */
  Object apply(Object first, Object second);
}
