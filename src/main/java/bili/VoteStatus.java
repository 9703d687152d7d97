package bili;

/**
 * What a vote option row shows by: whether the user has voted (results instead of check boxes),
 * and whether a change is to be animated.
 */
public interface VoteStatus {
    boolean hasVoted();

    boolean isAnimated();
}
