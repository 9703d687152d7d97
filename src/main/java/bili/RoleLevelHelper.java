package bili;

import android.content.Context;
import android.widget.ImageView;

/**
 * Level badges of roles. The badges are drawables named role_level_<style>_<level>; a level
 * without a badge clears the view.
 */
public class RoleLevelHelper {
    public static void setLevelIcon(ImageView view, int style, int level) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        int resId = context.getResources().getIdentifier("role_level_" + style + "_" + level, "drawable", context.getPackageName());
        if (resId == 0) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(resId);
        }
    }
}
