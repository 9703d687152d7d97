package bili;

import android.content.Context;
import android.util.SparseArray;

/**
 * Process-wide singleton mapping an int push type to its handler; each type holds at most one
 * handler.
 */
public class PushHandlerRegistry {

    private static volatile PushHandlerRegistry instance;
    private SparseArray<PushHandler> handlers = new SparseArray<>();

    private PushHandlerRegistry() {}

    /**
     * 推送类型为 5 至 9 时返回 {@link NetworkUtil2#checkPhoneBind} 的结果，其余类型返回 false。
     * 返回 true 时 {@link #dispatch} 不处理该推送。
     * @param context 上下文
     * @param type 推送类型
     */
    public static boolean isPushNotificationAllowed(Context context, int type) {
        // Only types 5 through 9 reach the phone-bind check. Every other type returns false, so it
        // is always dispatched.
        if (type != 5 && type != 6 && type != 7 && type != 8 && type != 9) {
            return false;
        }
        return NetworkUtil2.checkPhoneBind(context);
    }

    public static PushHandlerRegistry getInstance() {
        // Double-checked locking. The volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (PushHandlerRegistry.class) {
                if (instance == null) {
                    instance = new PushHandlerRegistry();
                }
            }
        }
        return instance;
    }

    public PushHandler getHandler(int type) {
        return handlers.get(type);
    }

    public void setHandler(int type, PushHandler handler) {
        // Replaces any earlier handler for the type. A null handler makes dispatch skip that type.
        handlers.put(type, handler);
    }

    /**
     * 根据推送类型分发到对应的处理器
     * @param context 上下文
     * @param type 推送类型编号
     * @param message 推送消息体
     * @param callback 连接回调
     */
    public void dispatch(Context context, int type, PushMessage message, ConnectionCallback callback) {
        // A true result drops the push before any handler lookup.
        if (isPushNotificationAllowed(context, type)) {
            // 该推送类型未通过验证，不执行处理
            return;
        }
        PushHandler handler = handlers.get(type);
        // Types with no registered handler are ignored without error.
        if (handler != null) {
            handler.handle(context, type, message, callback);
        }
    }
}
