package bili;

import com.tencent.gamehelper.ui.region.model.PlayerItem;

/**
 * The state of a battle card page (a nearby player's card): whose card it is, the game, the
 * signed-in user, whether the card loaded, whether the player has been invited, and whether the
 * invite button is hidden.
 */
public class Session2 {
    public PlayerItem player;
    public int gameId;
    public long myUserId;
    public boolean requestSuccess;
    public boolean invited;
    public boolean hideInviteButton;
}
