package com.tencent.gamehelper.base.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A state pager adapter whose pages follow their data: each page remembers the item it was made
 * for, and after notifyDataSetChanged a page keeps its place only while the same item stays at
 * the same position; a moved or removed item's page is made again.
 */
public abstract class FragmentStatePagerAdapterFix<T> extends FragmentStatePagerAdapterFixxedCrash {

    private final Map<Object, T> pageData = new HashMap<>();

    private final Map<Object, Integer> pagePosition = new HashMap<>();

    public FragmentStatePagerAdapterFix(FragmentManager fm) {
        super(fm);
    }

    /** The item shown at a position. */
    public abstract T getData(int position);

    /** The item's current position, or a negative value when it is gone. */
    public abstract int getDataPosition(T data);

    public abstract boolean isSameData(T item1, T item2);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        pageData.put(page, getData(position));
        pagePosition.put(page, position);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        pageData.remove(object);
        pagePosition.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (!pageData.containsKey(object)) {
            return POSITION_NONE;
        }
        T data = pageData.get(object);
        int position = getDataPosition(data);
        if (position < 0 || position >= getCount() || !isSameData(getData(position), data)
                || !Integer.valueOf(position).equals(pagePosition.get(object))) {
            return POSITION_NONE;
        }
        Fragment fragment = object instanceof Fragment ? (Fragment) object : null;
        return fragment != null && fragment.isAdded() ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
