package bili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * A list adapter whose rows are ItemViewHolders of type VH: a row is inflated from the holder's
 * layout once, its views bound into the holder, and each item bound by bindItem. The holder type
 * is the first type argument the subclass gives.
 */
public abstract class BaseListAdapter<VH extends ItemViewHolder, T> extends BaseAdapter {
    protected Context context;
    private final List<T> items = new ArrayList<>();

    public BaseListAdapter() {
    }

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public abstract void bindItem(VH holder, T item, int position);

    /** The items shown, as a live list: a change shows after notifyDataSetChanged. */
    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> data) {
        setData(data);
    }

    /** Whether a new row's @BindView fields are bound to its views. */
    protected boolean shouldBindViews() {
        return true;
    }

    /** Whether a recycled row keeps its holder; else each row gets a new holder and view. */
    protected boolean useHolderCache() {
        return true;
    }

    /** Shows these items (a copy of the list); null shows none. */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        VH holder;
        if (convertView == null || !useHolderCache()) {
            holder = createHolder(parent);
            convertView = holder.itemView != null ? holder.itemView
                    : LayoutInflater.from(parent.getContext()).inflate(holder.getLayoutId(), parent, false);
            if (shouldBindViews()) {
                ButterKnife.bind(holder, convertView);
            }
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        bindItem(holder, getItem(position), position);
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private VH createHolder(ViewGroup parent) {
        Class<?> type = getClass();
        while (!(type.getGenericSuperclass() instanceof ParameterizedType)
                || ((ParameterizedType) type.getGenericSuperclass()).getRawType() != BaseListAdapter.class) {
            type = type.getSuperclass();
        }
        Type holderType = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            for (Constructor<?> constructor : ((Class<?>) holderType).getDeclaredConstructors()) {
                // A holder that takes the parent list inflates its own row.
                if (constructor.getParameterTypes().length == 1 && constructor.getParameterTypes()[0] == ViewGroup.class) {
                    constructor.setAccessible(true);
                    return (VH) constructor.newInstance(parent);
                }
            }
            Constructor<?> constructor = ((Class<?>) holderType).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (VH) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make the row holder " + holderType, e);
        }
    }
}
