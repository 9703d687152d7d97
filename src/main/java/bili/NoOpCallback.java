/*
 * EventCallback implementation whose event, begin and finish handlers all do nothing.
 */
package bili;

public class NoOpCallback implements EventCallback {
    @Override
    public void onEvent(int event, int arg1, int arg2, String arg3, Object arg4) {

    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onFinish() {

    }
}
