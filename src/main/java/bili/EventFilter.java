/*
 * Declares one predicate that decides whether a TimedTask is accepted.
 */
package bili;

public interface EventFilter {

    boolean accept(TimedTask task);
}
