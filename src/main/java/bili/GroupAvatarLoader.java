package bili;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.tencent.gamehelper.model.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows a group's avatar. A group's f_roleIcon holds either one icon url or a JSON array of its
 * members' icons; up to four of them are drawn in a 2x2 grid inside a container view, an image
 * view gets the first. Without any icon, or on a view that is neither, the default drawable
 * shows.
 */
public class GroupAvatarLoader {
    private static final int MAX_ICONS = 4;

    public static void load(Contact group, View target, int defaultRes) {
        if (target == null) {
            return;
        }
        List<String> urls = iconUrls(group);
        ImageLoadOptions options = new ImageLoadOptions().setPlaceholder(defaultRes);
        if (target instanceof ImageView) {
            ImageView imageView = (ImageView) target;
            if (urls.isEmpty()) {
                imageView.setImageResource(defaultRes);
            } else {
                ImageViewLoader.load(urls.get(0), imageView, options);
            }
        } else if (target instanceof ViewGroup && !urls.isEmpty()) {
            ViewGroup container = (ViewGroup) target;
            container.removeAllViews();
            GridLayout grid = new GridLayout(target.getContext());
            grid.setColumnCount(urls.size() == 1 ? 1 : 2);
            for (int i = 0; i < urls.size() && i < MAX_ICONS; i++) {
                int columns = grid.getColumnCount();
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                        GridLayout.spec(i / columns, 1f), GridLayout.spec(i % columns, 1f));
                params.width = 0;
                params.height = 0;
                ImageView imageView = new ImageView(target.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                grid.addView(imageView, params);
                ImageViewLoader.load(urls.get(i), imageView, options);
            }
            container.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            if (target instanceof ViewGroup) {
                ((ViewGroup) target).removeAllViews();
            }
            target.setBackgroundResource(defaultRes);
        }
    }

    private static List<String> iconUrls(Contact group) {
        List<String> urls = new ArrayList<>();
        if (group == null || TextUtils.isEmpty(group.f_roleIcon)) {
            return urls;
        }
        String icon = group.f_roleIcon.trim();
        if (icon.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(icon);
                for (int i = 0; i < array.length(); i++) {
                    String url = array.optString(i);
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            urls.add(icon);
        }
        return urls;
    }
}
