/*
 * Re-exports view ids from the generated R class as constants in this package, alongside one fixed
 * numeric id for the root view.
 */
package bili;

import com.tencent.gamehelper.nz.R;

public final class ViewIds2 {

    public static final int ROOT_VIEW_ID = 2131300604;

    public static final int btnClose = R.id.btnClose;
    public static final int input = R.id.input;
    public static final int qualityContainer = R.id.qualityContainer;
    public static final int qualityItem = R.id.qualityItem;
    public static final int qualityItemText = R.id.qualityItemText;
    public static final int qualityText = R.id.qualityText;
    public static final int routeContainer = R.id.routeContainer;
    public static final int routeItem = R.id.routeItem;
    public static final int routeItemText = R.id.routeItemText;
    public static final int routeText = R.id.routeText;
    public static final int sendButton = R.id.sendButton;
}
