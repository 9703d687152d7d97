package bili;

import android.view.View;

import butterknife.internal.Utils;

/**
 * View lookups of the generated *_ViewBinding classes, handed on to ButterKnife's runtime. A
 * required view that is missing throws IllegalStateException naming the field ("who").
 */
public final class ViewBindingUtils {

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredView(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findRequiredViewAs(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findViewAs(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findTypedView(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static View findView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T findView(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    /**
     * For @Nullable fields: null when the layout has no such view.
     */
    public static View findOptionalView(View source, int id, String who) {
        return source.findViewById(id);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    /**
     * @BindViews arrays: the views as found, in order.
     */
    @SafeVarargs
    public static <T> T[] arrayOf(T... views) {
        return views;
    }

    /**
     * @BindViews arrays of optional views: the views that were found, in order.
     */
    @SafeVarargs
    public static <T> T[] arrayFilteringNull(T... views) {
        return Utils.arrayFilteringNull(views);
    }

    @SafeVarargs
    public static <T> T[] filterNull(T... views) {
        return Utils.arrayFilteringNull(views);
    }
}
