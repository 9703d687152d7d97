/*
 * Abstract subclass of BaseAdapter2 that declares no members of its own.
 */
package bili;

public abstract class AbstractTaskBase extends BaseAdapter2
{
}
