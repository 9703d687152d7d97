package bili;

/**
 * 文本资源 ID。
 */
public final class StringResIds {

    /**
     * Two Android string resource IDs from R.string, held as constants.
     */
    public static final int titleResId = R.string.vod_title;

    public static final int messageResId = R.string.live_content;

}
