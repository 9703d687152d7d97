/*
 * Holds string resource ids from the player SDK's R class as static constants, set once by the
 * static initializer when the class loads.
 */
package bili;

import com.bilibili.biliplayersdk.R;

public final class PlayerStrings {
    public static final int danmakuEngineDfmPlusSummary;
    public static final int danmakuEngineDfmSummary;
    public static final int danmakuRecDefault;
    public static final int dummyString;

    static {
        dummyString = R.string.ijkplayer_dummy;
        danmakuRecDefault = R.string.player_danmaku_rec_text_default;
        danmakuEngineDfmSummary = R.string.pref_summary_danmaku_engine_dfm;
        danmakuEngineDfmPlusSummary = R.string.pref_summary_danmaku_engine_dfm_plus;
    }
}
