/*
 * Exposes one Android layout resource ID from the player SDK's R class as a constant.
 */
package bili;

import com.bilibili.biliplayersdk.R;

public final class PlayerLayoutIds {

    public static final int panelContainerLayout = R.layout.bili_player_new_panel_container;

}
