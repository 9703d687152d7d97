/*
 * Passes six arguments unchanged to LikeScene, then adds cleId to the inherited requestParams.
 */
package bili;

public class RoleEventRecord extends LikeScene {
    public RoleEventRecord(int gameId, long roleId, String token, long start, long end, int nextPage, long cleId) {
        super(gameId, roleId, token, start, end, nextPage);
        this.requestParams.put("cleId", cleId);
    }
}
