package bili;

/**
 * 对话框事件捕获
 */
public interface ConfirmDialogCallback {

    /**
     * 取消
     */
    void cancel();

    /**
     * 确定
     */
    void confirm();
}
