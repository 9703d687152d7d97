package bili;

import com.tencent.gamehelper.ui.main.BaseContentFragment;

/**
 * A tab of the main page's bottom bar: its button id and tag, the fragment it shows, whether it is
 * the selected one, and whether its fragment has been added (created) and set up (initialized).
 */
public class TabItem {
    public int id;
    public String tag;
    private final BaseContentFragment fragment;
    public boolean selected;
    public boolean created;
    public boolean initialized;

    public TabItem(int id, String tag, BaseContentFragment fragment) {
        this.id = id;
        this.tag = tag;
        this.fragment = fragment;
    }

    public BaseContentFragment getFragment() {
        return fragment;
    }
}
