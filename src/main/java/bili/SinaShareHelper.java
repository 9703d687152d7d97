package bili;

import android.os.Bundle;

/**
 * Reads the result that the Weibo client sends back to the share dialog and tells the dialog's
 * share callback.
 */
public interface SinaShareHelper {
    void handleResult(Bundle extras, int errCode, ConnectionCallback callback);
}
