/*
 * Declares an empty abstract base implementing the raw Future interface.
 */
package bili;

import java.util.concurrent.Future;

public abstract class AbstractResultFuture<V> implements Future {
}
