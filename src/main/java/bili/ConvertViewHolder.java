package bili;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holder of one item view, kept in the view's tag under the caller's tag key: it remembers the
 * child views already looked up, so a reused view is bound without searching its tree again.
 */
public class ConvertViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();
    private ConvertViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * The holder of convertView when one is given (made for it if it has none yet), else a new
     * one for the layout inflated into parent. Null when there is neither a view nor a layout.
     */
    public static ConvertViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position, int tagKey) {
        if (convertView == null) {
            if (layoutId == 0) {
                return null;
            }
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        Object tag = convertView.getTag(tagKey);
        ConvertViewHolder holder;
        if (tag instanceof ConvertViewHolder) {
            holder = (ConvertViewHolder) tag;
        } else {
            holder = new ConvertViewHolder(convertView);
            convertView.setTag(tagKey, holder);
        }
        return holder;
    }

    public static ConvertViewHolder create(Context context, View convertView, ViewGroup parent, int layoutId, int position, int tagKey) {
        return obtain(context, convertView, parent, layoutId, position, tagKey);
    }

    public static boolean hasHolder(View view, int tagKey) {
        return view.getTag(tagKey) instanceof ConvertViewHolder;
    }

    public static void attachHolder(View view, int position, int tagKey) {
        view.setTag(tagKey, new ConvertViewHolder(view));
    }

    public static ConvertViewHolder getHolder(View view, int tagKey) {
        Object tag = view.getTag(tagKey);
        return tag instanceof ConvertViewHolder ? (ConvertViewHolder) tag : null;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getItemView() {
        return convertView;
    }

    /** The child with the id, looked up once and remembered. */
    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    /** Sets the text of the child TextView with the id; does nothing when there is none. */
    public void setText(int id, CharSequence text) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /** Sets the visibility of the child with the id; does nothing when there is none. */
    public void setVisibility(int id, int visibility) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
