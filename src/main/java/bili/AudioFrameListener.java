package bili;

import com.tencent.thumbplayer.api.TPAudioFrameBuffer;

/**
 * 音频数据监听接口
 */
public interface AudioFrameListener {

    /**
     * 音频帧输出通知回调
     *
     * @param audioFrame 具体音频帧数据对象
     */
    void onAudioFrame(TPAudioFrameBuffer audioFrame);
}
