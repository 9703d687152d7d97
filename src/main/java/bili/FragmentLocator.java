/*
 * Turns a FragmentTarget description into a content fragment by delegating to the provider
 * registered with GameSceneFactory.
 */
package bili;

import com.tencent.gamehelper.ui.main.BaseContentFragment;

public class FragmentLocator {

    public static class FragmentTarget {
        public int type;
        public String tagName;
        public long tagIdValue;
        public String tagIdText;
    }

    public static BaseContentFragment findFragment(FragmentTarget args) {
        GameSceneFactory.FragmentProvider provider = GameSceneFactory.getFragmentProvider();
        // Returns null when no provider is set.
        if (provider != null) {
            return provider.createFragment(args);
        }
        return null;
    }

}
