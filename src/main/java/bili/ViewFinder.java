package bili;

import android.view.View;

import butterknife.internal.Utils;

/**
 * Finds a child view of a list row or layout by id; null when there is none.
 */
public final class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static <T extends View> T findView(View view, int id) {
        return find(view, id);
    }

    /**
     * The *_ViewBinding form: a required view; its absence throws, naming the field ("who").
     */
    public static View findView(View view, int id, String who) {
        return Utils.findRequiredView(view, id, who);
    }

    public static <T extends View> T get(View view, int id) {
        return find(view, id);
    }

    /**
     * Lookups of the generated *_ViewBinding classes, handed on to ButterKnife's runtime.
     */
    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findViewAs(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
