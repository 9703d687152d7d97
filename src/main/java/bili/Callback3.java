package bili;

/**
 * 接口回调
 */
public interface Callback3 {

    /**
     * 接口回调方法
     */
    void run();
}
