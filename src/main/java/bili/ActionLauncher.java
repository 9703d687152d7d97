package bili;

import android.content.Context;
import android.os.Bundle;

/**
 * Implementations start an action from the given context, with the bundle as its input.
 */
public interface ActionLauncher {
    /**
     * @param context 上下文
     * @param back 传入参数
     */
    void launch(Context context, Bundle back);
}
