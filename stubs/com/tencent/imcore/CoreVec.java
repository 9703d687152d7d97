// Stand-in for the legacy IM core's vectors (com.tencent.imcore), which are not available here
// (the core is native): the list behind StrVec, FriendProfileVec and ErrInfoVec.
package com.tencent.imcore;

import java.util.ArrayList;
import java.util.List;

public class CoreVec<T> {
    private final List<T> items = new ArrayList<>();

    public void add(T item) {
        items.add(item);
    }

    public long size() {
        return items.size();
    }

    public T get(int i) {
        return items.get(i);
    }
}
