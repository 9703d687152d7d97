package bili;

import com.tencent.gamehelper.ui.main.BaseContentFragment;

public class FragmentLocator {

    public static class FragmentTarget {
        public int type;
        public String name;
        public long id;
        public String tag;
    }

    /**
     * Returns null when GameSceneFactory has no provider; otherwise whatever the provider returns.
     */
    public static BaseContentFragment findFragment(FragmentTarget args) {
        GameSceneFactory.FragmentProvider provider = GameSceneFactory.getFragmentProvider();
        if (provider != null) {
            return provider.findFragment(args);
        }
        return null;
    }

}
