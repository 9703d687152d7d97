package bili;

/**
 * Texts of the pull-to-refresh header (PullToRefreshHeader) for its three states.
 */
public final class Labels {
    public static final String PULL_LABEL = "下拉刷新";
    public static final String RELEASE_LABEL = "松开刷新";
    public static final String REFRESHING_LABEL = "正在刷新...";

    private Labels() {
    }
}
