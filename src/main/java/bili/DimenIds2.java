/*
 * Dimension resource ids: three are fixed int values and three are aliases of R.dimen fields,
 * which take whatever values the resource build assigns.
 */
package bili;

import com.tencent.gamehelper.nz.R;

public final class DimenIds2 {
    public static final int dimen7f070295 = 2131165845;
    public static final int dimen7f070299 = 2131165849;
    public static final int dimen7f0703b5 = 2131166133;
    public DimenIds2() {
    }

    public static final int danmakuTextSize = R.dimen.danmakuTextSize;
    public static final int textSizeNormal = R.dimen.textSizeNormal;
    public static final int textSizeSelected = R.dimen.textSizeSelected;
}
