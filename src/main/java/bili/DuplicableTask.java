/*
 * Abstract BaseTask2 whose subclasses must return a copy of themselves from duplicate().
 */
package bili;

public abstract class DuplicableTask extends BaseTask2 {
   
   abstract public DuplicableTask duplicate();

}
