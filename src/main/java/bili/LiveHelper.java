package bili;

import com.tencent.gamehelper.video.PlayerView;

/**
 * Follows a live group shown in a player: when the player stops the live stream, the viewer
 * leaves the group's room on the server, once; release also drops the player.
 */
public class LiveHelper {
    private PlayerView playerView;
    private final long groupId;
    private boolean left;

    public LiveHelper(PlayerView playerView, long groupId) {
        this.playerView = playerView;
        this.groupId = groupId;
    }

    public void stop() {
        if (left || groupId <= 0) {
            return;
        }
        left = true;
        SceneCenter.getInstance().sendInBackground(new ExitChatRoomScene(groupId));
    }

    public void release() {
        stop();
        playerView = null;
    }
}
