// Stand-in for the legacy IM core's string vector (com.tencent.imcore), which is not available
// here (the core is native): a list of strings.
package com.tencent.imcore;

import java.util.ArrayList;
import java.util.List;

public class StrVec {
    private final List<String> items = new ArrayList<>();

    public void add(String item) {
        items.add(item);
    }

    public long size() {
        return items.size();
    }

    public String get(int i) {
        return items.get(i);
    }
}
