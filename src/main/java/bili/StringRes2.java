package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource string ids of the app, taken from its generated R class.
 */
public final class StringRes2 {
    public static final int PULL_TO_REFRESH = R.string.PULL_TO_REFRESH;
    public static final int REFRESHING = R.string.REFRESHING;
    public static final int RELEASE_TO_REFRESH = R.string.RELEASE_TO_REFRESH;
    public static final int ROLE_REQUIRED_HINT = R.string.ROLE_REQUIRED_HINT;
    public static final int all_images = R.string.all_images;
    public static final int image_done_format = R.string.image_done_format;
    public static final int image_index_format = R.string.image_index_format;
    public static final int mis_finish_with_selectnum = R.string.mis_finish_with_selectnum;
    public static final int mis_preview_with_selectnum = R.string.mis_preview_with_selectnum;
    public static final int no_camera = R.string.no_camera;
    public static final int permission_calendar_desc = R.string.permission_calendar_desc;
    public static final int permission_camera_desc = R.string.permission_camera_desc;
    public static final int permission_location_desc = R.string.permission_location_desc;
    public static final int permission_storage_desc = R.string.permission_storage_desc;
    public static final int preview = R.string.preview;
    public static final int query_param_image_url = R.string.query_param_image_url;
    public static final int reach_chose_number = R.string.reach_chose_number;
    public static final int sdcard_unavailable = R.string.sdcard_unavailable;
}
