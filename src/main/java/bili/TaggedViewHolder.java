/*
 * Links a holder object to a view through the view's tags: the default tag when the id is 0, a
 * keyed tag otherwise. The private constructor stores the holder on the root view, so bind and the
 * inflating path of get both register it. find, hasHolder and the reuse path of get read it back.
 * The position is set at creation and updated when get reuses a holder.
 */
package bili;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TaggedViewHolder {
    private int position;
    private View rootView;
    private final SparseArray<View> views = new SparseArray<>();

    public static TaggedViewHolder bind(View rootView, int pos, int bindId) {
        if(rootView == null) {
            return null;
        }

        return new TaggedViewHolder(rootView, pos, bindId);
    }

    /**
     * With no view to reuse, a layout is inflated and tagged. With a view whose tag is not a
     * holder, null is returned instead of inflating.
     */
    public static TaggedViewHolder get(Context context, View contentView, ViewGroup parent, int layoutId, int position, int bindId) {
        TaggedViewHolder holder = null;
        if (contentView == null) {
            holder = new TaggedViewHolder(context, parent, layoutId, position, bindId);
        } else {
            Object obj = getTagObject(contentView, bindId);
            if (obj instanceof TaggedViewHolder) {
                holder = (TaggedViewHolder) obj;
                holder.position = position;
            }
        }
        return holder;
    }

    public static TaggedViewHolder find(View contentView, int tagId) {
        TaggedViewHolder holder = null;
        if (hasHolder(contentView, tagId)) {
            holder = (TaggedViewHolder) getTagObject(contentView, tagId);
        }
        return holder;
    }

    private static Object getTagObject(View root, int tag) {
        if (root == null) {
            return null;
        }
        Object ret = null;
        if (tag == 0) {
            ret = root.getTag();
        } else {
            ret = root.getTag(tag);
        }
        return ret;
    }

    public static boolean hasHolder(View root, int tagId) {
        boolean ret = false;
        if (root != null) {
            ret = getTagObject(root, tagId) instanceof TaggedViewHolder;
        }
        return ret;
    }

    private static void setTagObject(View root, int tagId, Object tagObject) {
        if (root == null) {
            return;
        }
        if (tagId == 0) {
            root.setTag(tagObject);
        } else {
            root.setTag(tagId, tagObject);
        }
    }

    private TaggedViewHolder(View itemView, int position, int bindId) {
        this.position = position;
        rootView = itemView;
        setTagObject(rootView, bindId, this);
    }

    private TaggedViewHolder(Context context, ViewGroup parent, int layoutId, int position, int bindId) {
        // Inflates without attaching to the parent, while the parent still supplies the layout
        // parameters.
        this(LayoutInflater.from(context).inflate(layoutId, parent, false), position, bindId);
    }

    public View getView() {
        return rootView;
    }

}
