/*
 * Holds a playlist parsed from a JSON array string and drives a PlayerView through it: setPlayList
 * replaces the list and starts the given entry, and next advances cyclically. Player setup and
 * start are posted to the main handler from AppContext rather than run on the calling thread.
 */
package bili;

import com.tencent.gamehelper.video.PlayInfo;
import com.tencent.gamehelper.video.PlayerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PlaylistController {
    
    List<PlayInfo> playInfos = new ArrayList<PlayInfo>();
    private int currentIndex = 0;
    private PlayerView playerView;
    
    public PlaylistController(PlayerView playerView) {
        this.playerView = playerView;
    }
    
    /**
     * Clears the list first; entries for which PlayInfo.parse returns null are skipped, and a JSON
     * error keeps only the entries added before it.
     */
    private void parsePlayList(String playlist) {
        try {
            playInfos.clear();
            
            JSONArray ja = new JSONArray(playlist);
            for(int i = 0; i < ja.length(); i++) {
                PlayInfo info = PlayInfo.parse(ja.optJSONObject(i));
                if(null != info) {
                    playInfos.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private void playAt(int index) {
        // The entry is read now, before posting, so the queued task plays that entry even if the
        // list changes meanwhile.
        final PlayInfo info = playInfos.get(index);
        AppContext.getInstance().getMainHandler().post(new Runnable() {
            
            @Override
            public void run() {
                playerView
                    .setSource(info.source)
                    .setUpdateUrl(info.updateUrl)
                    .setVideoId(info.vId)
                    .setPlayUrl(info.playUrl)
                    .setSeekTo(info.seekTo)
                    .setVideoRotation(info.rotation)
                    .setShowShare(info.showShare)
                    .setForcePlay(info.forcePlay);
                playerView.play2();
                
                // Looping is switched on only when the list holds exactly one entry.
                if(playInfos.size() == 1) {
                    playerView.setLooping(true);
                }
            }
        });
    }
    
    public void setPlayList(String playlist, int index) {
        
        //解析数据
        parsePlayList(playlist);
        
        // An index at or beyond the list size is stored but starts nothing.
        currentIndex = index;
        if(currentIndex < this.playInfos.size()) {
            playAt(currentIndex);
        }
    }
    
    public void next() {
        // With zero or one entry there is nothing to advance to; a single entry is already set to
        // loop.
        if(playInfos.size() <= 1) return;
        
        currentIndex ++;
        // Wraps around: with three entries, index 2 becomes 3 and resets to 0.
        if(currentIndex >= playInfos.size()) {
            currentIndex = 0;
        }
        
        if(currentIndex < this.playInfos.size()) {
            playAt(currentIndex);
        }
    }
}
