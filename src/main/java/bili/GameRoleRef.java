/*
 * Holds a role id with an optional game id; the one-argument constructor uses -1 for the game id.
 */
package bili;

public class GameRoleRef {
    private long roleId;
    private int gameId;

    public GameRoleRef(long roleId) {
        this(roleId, -1);
    }

    public long getRoleId() {
        return roleId;
    }

    public GameRoleRef(long roleId, int gameId) {
        this.roleId = roleId;
        this.gameId = gameId;
    }
}
