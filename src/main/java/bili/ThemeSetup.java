/*
 * Installs a NumberIndex on SkinThemeManager whose three methods forward to ThemeCenterManager.
 */
package bili;

import com.tencent.skin.SkinThemeManager;
import com.tencent.skin.ThemeCenterManager;

/**
 * 模块Theme的设置项
 */
public class ThemeSetup {

    public static void registerThemeCallback() {
        SkinThemeManager.getInstance().setCompatSkinConfig(new NumberIndex() {
            @Override
            public int getCount() {
                // Looks up the theme for GameIdMapping.platformId on every call; nothing is cached
                // here.
                return ThemeCenterManager.getThemeByGameId(GameIdMapping.platformId);
            }

            @Override
            public int[] getIdsFor(String source) {
                return ThemeCenterManager.getIdsFor(source);
            }

            @Override
            public int[] getAllIds() {
                return ThemeCenterManager.getAllIds();
            }
        });
    }

}
