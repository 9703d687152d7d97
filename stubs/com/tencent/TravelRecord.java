// Stand-in for the legacy IM SDK's TravelRecord (com.tencent), which is not available here: keeps
// the names of the last pages the user visited, oldest first, for reports.
package com.tencent;

import java.util.ArrayDeque;
import java.util.Deque;

public class TravelRecord {
    private static final int MAX_RECORDS = 20;
    private static final Deque<String> records = new ArrayDeque<>();

    public static synchronized void addRecord(String page) {
        if (records.size() == MAX_RECORDS) {
            records.removeFirst();
        }
        records.addLast(page);
    }

    /** The pages joined by "->", oldest first; empty when none was recorded. */
    public static synchronized String getRecordString() {
        return String.join("->", records);
    }
}
