/*
 * Declares one method that decides whether two MatchTarget values match each other.
 */
package bili;

public interface PairMatcher {
    boolean matches(MatchTarget first, MatchTarget second);
}
