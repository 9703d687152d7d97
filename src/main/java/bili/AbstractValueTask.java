/*
 * Abstract subclass of AbstractResultFuture that adds no members or behaviour.
 */
package bili;

public abstract class AbstractValueTask<V> extends AbstractResultFuture<V> {

}
