/*
 * Prefs store that tests whether it can handle a request and runs it on an executor with a
 * callback.
 */
package bili;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;

public interface TaskCallbackHandler extends PrefsStore {
    boolean canHandle(boolean flag, Map<String, TagValue> map, ArrayList<String> arrayList);

    void execute(boolean flag, Map map, Executor executor, Callback2 callback);
}
