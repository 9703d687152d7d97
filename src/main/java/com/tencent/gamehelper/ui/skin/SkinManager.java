package com.tencent.gamehelper.ui.skin;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import bili.SkinLoader;

import com.tencent.common.log.TLog;

import org.xmlpull.v1.XmlPullParser;

/**
 * Puts the current skin's art on views that are already laid out. A skin package holds the app's
 * resource names with its own art: a layout of the skin names, for each view id, the background
 * and image it gives that view. Without a skin the views keep the app's own art.
 */
public class SkinManager {
    private static final String TAG = "SkinManager";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private static volatile SkinManager instance;

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /** The skin's drawable of that name becomes the view's background. */
    public void apply(View view, String drawableName) {
        Resources skin = SkinLoader.getInstance().getResources();
        if (view == null || skin == null) {
            return;
        }
        int id = skin.getIdentifier(drawableName, "drawable", SkinLoader.getInstance().getSkinPackageName());
        if (id != 0) {
            view.setBackground(skin.getDrawable(id, null));
        }
    }

    /**
     * Reads the skin's copy of the layout and gives each view of root with the same id name the
     * background and image that the skin's layout names.
     */
    public void applySkin(int layoutId, View root) {
        Resources skin = SkinLoader.getInstance().getResources();
        if (root == null || skin == null) {
            return;
        }
        Resources app = root.getResources();
        String skinPackage = SkinLoader.getInstance().getSkinPackageName();
        int skinLayout = skin.getIdentifier(app.getResourceEntryName(layoutId), "layout", skinPackage);
        if (skinLayout == 0) {
            return;
        }
        try (XmlResourceParser parser = skin.getLayout(skinLayout)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                int skinViewId = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
                if (skinViewId == 0) {
                    continue;
                }
                int viewId = app.getIdentifier(skin.getResourceEntryName(skinViewId), "id", root.getContext().getPackageName());
                View view = viewId != 0 ? root.findViewById(viewId) : null;
                if (view == null) {
                    continue;
                }
                Drawable background = drawable(skin, parser.getAttributeResourceValue(ANDROID_NS, "background", 0));
                if (background != null) {
                    view.setBackground(background);
                }
                Drawable src = drawable(skin, parser.getAttributeResourceValue(ANDROID_NS, "src", 0));
                if (src != null && view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(src);
                }
            }
        } catch (Exception e) {
            TLog.e(TAG, "applySkin failed", e);
        }
    }

    private static Drawable drawable(Resources skin, int id) {
        if (id == 0) {
            return null;
        }
        try {
            return skin.getDrawable(id, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
