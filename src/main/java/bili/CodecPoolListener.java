/*
 * Callback interface for codec pool events: creation, restart, moves between keep-alive and
 * running pools, final release, and reuse exceptions.
 */
package bili;

/**
 * 监听编解码器池状态
 */
public interface CodecPoolListener {
    /**
     * 硬解码创建
     */
    void onCreate(Boolean isHardwareDecoder);

    /**
     * 播放重启动
     */
    void onStarted(Boolean isHardwareDecoder, String resson);

    /**
     * 转移到保活池中
     */
    void onTransToKeepPool();

    /**
     * 转移到运行池中
     */
    void onTransToRunningPool();

    /**
     * 真正释放
     */
    void onRealRelease();

    void onReuseCodecAPIException(String result, Throwable exception);
}
