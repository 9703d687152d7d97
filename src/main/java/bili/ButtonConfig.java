package bili;

/**
 * One tab of the main screen's bottom bar: the server's button id and the tag of the page it
 * shows (e.g. "home_btn", "msg_btn"), as MainFragmentFactory maps the button type.
 */
public class ButtonConfig {
    public final int id;
    public final String tag;

    public ButtonConfig(int id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "ButtonConfig{id=" + id + ", tag='" + tag + "'}";
    }
}
