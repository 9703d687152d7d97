package bili;

/**
 * Texts of the toasts that tell whether a request was sent.
 */
public class ToastTexts {
    public static final String sendSuccess = "发送成功";
    public static final String sendFail = "发送失败";
}
