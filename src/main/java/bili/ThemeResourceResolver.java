/*
 * Maps a color or dimen resource to a per-game themed variant by name. The resource's entry name
 * is stripped of a known suffix, the suffix for the given type is appended, and the result is
 * looked up in the app package. When no variant exists or a lookup fails, the original id is used.
 */
package bili;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

public class ThemeResourceResolver {

    // game id -> resource name suffix
    private static SparseArray<String> suffixByType = new SparseArray<>();

    static {
        suffixByType.put(0, "_common");
        suffixByType.put(20001, "_smoba");
        suffixByType.put(10012, "_nz");
        suffixByType.put(10014, "_dnf");
        suffixByType.put(10002, "_wuxia");
        suffixByType.put(10020, "_xw");
        suffixByType.put(10013, "_speed");
        suffixByType.put(20006, "_speedm");
        suffixByType.put(10032, "_nfsol");
        suffixByType.put(10021, "_x52");
    }

    private static int resolveThemedResId(int type, int id, String typeName) {
        try {
            String resName = GameToolsManager.getInstance().getContext().getResources().getResourceEntryName(id);
            String baseName = extractBaseName(resName);
            if (!TextUtils.isEmpty(baseName)) {
                String suffix = suffixByType.get(type);
                // Types with no entry, such as 99, fall back to "_common".
                suffix = TextUtils.isEmpty(suffix) ? "_common" : suffix;
                String themedName = baseName + suffix;
                int themedResourceId = getResourceId(themedName, typeName);
                // getIdentifier returns 0 for an unknown name, so a missing themed variant keeps
                // the original id.
                if (themedResourceId != 0) {
                    id = themedResourceId;
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return id;
    }

    public static int getThemedColor(int type, int id) {
        int themedResourceId = resolveThemedResId(type, id, "color");
        int ret;
        try {
            ret = GameToolsManager.getInstance().getContext().getResources().getColor(themedResourceId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            // If the themed id cannot be read, the original id is tried instead; a failure there
            // propagates.
            ret = GameToolsManager.getInstance().getContext().getResources().getColor(id);
        }
        return ret;
    }

    public static float getThemedDimen(int type, int id) {
        int themedResourceId = resolveThemedResId(type, id, "dimen");
        float ret;
        try {
            ret = GameToolsManager.getInstance().getContext().getResources().getDimension(themedResourceId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            ret = GameToolsManager.getInstance().getContext().getResources().getDimension(id);
        }
        return ret;
    }

    private static String extractBaseName(String name) {
        // SparseArray iterates in ascending key order, so "_common" is tried first and "_speed"
        // comes before "_speedm". For "bg_text_smoba" every suffix before "_smoba" misses, which
        // yields "bg_text". A name with none of the suffixes, or one that starts with a suffix,
        // gives "" and no theming.
        for (int i = 0; i < suffixByType.size(); i++) {
            String baseName = substringBeforeLast(name, suffixByType.valueAt(i));
            if (!TextUtils.isEmpty(baseName))
                return baseName;
        }
        return "";
    }

    private static String substringBeforeLast(String str, String lastStr) {
        int index = str.lastIndexOf(lastStr);
        if (index != -1) {
            str = str.substring(0, index);
        } else {
            str = "";
        }
        return str;
    }

    private static int getResourceId(String name, String defType) {
        return GameToolsManager.getInstance().getContext().getResources().getIdentifier(name, defType, GameToolsManager.getInstance().getContext().getPackageName());
    }
}
