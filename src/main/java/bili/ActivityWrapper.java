package bili;

import android.app.Activity;

import com.tencent.gamehelper.model.Role;

/**
 * What a JS bridge object (JsCommonApi) works with: the screen its web page shows in and the role
 * the page acts for.
 */
public class ActivityWrapper {
    public Activity activity;
    public Role role;
}
