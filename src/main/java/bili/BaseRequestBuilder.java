package bili;

import java.util.HashMap;
import java.util.Map;

/**
 * Gathers what a request is made of (its command or url, parameters, headers and listener) for a
 * subclass's build(). The url may be a path, which the request puts after the server address;
 * each setter returns the builder, so calls chain.
 */
public abstract class BaseRequestBuilder<R, B extends BaseRequestBuilder<R, B>> {
    protected String cmd;
    protected String url;
    protected Map<String, Object> params;
    protected RequestResultListener listener;
    protected int timeout;
    protected Map<Object, Object> extraData;
    protected Map<String, String> headers;

    public abstract R build();

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B cmd(String cmd) {
        this.cmd = cmd;
        return self();
    }

    public B url(String url) {
        this.url = url;
        return self();
    }

    public B requestUrl(String url) {
        return url(url);
    }

    public B setUrl(String url) {
        return url(url);
    }

    public B path(String path) {
        return url(path);
    }

    public B setPath(String path) {
        return url(path);
    }

    /**
     * Adds the parameters to those already given.
     */
    public B params(Map<?, ?> params) {
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                param(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return self();
    }

    public B param(String key, Object value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return self();
    }

    public B addParam(String key, Object value) {
        return param(key, value);
    }

    public B header(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return self();
    }

    public B listener(RequestResultListener listener) {
        this.listener = listener;
        return self();
    }

    public B setListener(RequestResultListener listener) {
        return listener(listener);
    }

    public B setCallback(RequestResultListener listener) {
        return listener(listener);
    }

    public B callback(RequestResultListener listener) {
        return listener(listener);
    }

    /**
     * The listener that will hear the request's end; the caller then sends the built request.
     */
    public B send(RequestResultListener listener) {
        return listener(listener);
    }
}
