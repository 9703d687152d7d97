package bili;

import com.tencent.thumbplayer.api.TPSubtitleData;

/**
 * Implemented by listeners that receive TPSubtitleData from the player.
 */
public interface SubtitleListener {
    /**
     * 字幕信息通知回调
     *
     * @param data 字幕信息
     */
    void onSubtitleData(TPSubtitleData data);
}
