/*
 * Bundles a URL, a payload collection, a reason task, an integer code, a nullable response holder
 * and a nullable CronetException into final fields. The constructor sets every field once, and the
 * collection is stored by reference.
 */
package bili;

import androidx.annotation.Nullable;

import java.util.Collection;

import org.chromium.net.CronetException;

public class NetworkErrorResult
extends ExecutorTasks {
    @Nullable
    private final CronetException error;
    private final int code;
    private final Collection<Object> payloads;
    @Nullable
    private final HolderBase response;
    private final ExecutorTasks.TaskBase reason;
    private final String url;

    public NetworkErrorResult(final String url, final Collection<Object> payloads, final ExecutorTasks.TaskBase reason, final int code, @Nullable final HolderBase response, @Nullable final CronetException error) {
        this.url = url;
        this.payloads = payloads;
        this.reason = reason;
        this.code = code;
        this.response = response;
        this.error = error;
    }
}
