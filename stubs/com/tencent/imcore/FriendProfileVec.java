// Stand-in for the legacy IM core's FriendProfile vector (com.tencent.imcore), which is not
// available here (the core is native): a list of friend profiles.
package com.tencent.imcore;

import java.util.ArrayList;
import java.util.List;

public class FriendProfileVec {
    private final List<FriendProfile> items = new ArrayList<>();

    public void add(FriendProfile item) {
        items.add(item);
    }

    public long size() {
        return items.size();
    }

    public FriendProfile get(int i) {
        return items.get(i);
    }
}
