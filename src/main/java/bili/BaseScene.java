/*
 * Abstract base scene that adds nothing to AbstractTaskBase.
 */
package bili;

public abstract class BaseScene extends AbstractTaskBase {}
