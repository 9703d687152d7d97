/*
 * Combines OptionSource and VideoRenderView, redeclares getValue as a lookup by Options.Key with a
 * default, and adds a scale value and an EventCallback that receives integer event types with
 * arguments.
 */
package bili;

public interface ValueSource extends OptionSource, VideoRenderView {

    @Override
    <T> T getValue(Options.Key key, Object defaultValue);

    float getScale();

    void setListener(EventCallback listener);

    interface EventCallback {
        void onEvent(int eventType, Object args);
    }
}
