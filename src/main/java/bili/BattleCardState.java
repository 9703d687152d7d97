package bili;

import com.tencent.gamehelper.ui.region.model.PlayerItem;

/**
 * The state of a battle card page (a nearby player's card): whose card it is, the game, the
 * signed-in user, whether the card loaded, whether the player has been invited, whether the
 * invite button is hidden, and whether the card is public.
 */
public class BattleCardState {
    public PlayerItem playerItem;
    public int gameId;
    public long currentUserId;
    public boolean requestSuccess;
    public boolean invited;
    public boolean hideInviteButton;
    /** Whether the player shows the card to everyone; a private card gets a plain background. */
    public boolean isPublic = true;
    /** Set when the page is loaded again; the card is to be bound anew. */
    public boolean infoChanged;
    /** Whether the card is the signed-in user's own (set when the card loads). */
    public boolean isSelf;
}
