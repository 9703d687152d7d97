/*
 * Forwards success and error results unchanged to the ResultCallback4 that the subclass returns
 * from getCallback, which is fetched anew on each call.
 */
package bili;

public abstract class DelegatingCallback extends BaseCallback {
    protected abstract ResultCallback4 getCallback();

    @Override
    public void success(Object result) {
        getCallback().success(result);
    }

    @Override
    public void error(String code, String msg, Object data) {
        getCallback().error(code, msg, data);
    }
}
