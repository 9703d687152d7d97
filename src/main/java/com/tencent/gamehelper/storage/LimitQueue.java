package com.tencent.gamehelper.storage;

import java.util.LinkedList;

/**
 * A queue that holds at most limit elements: offering to a full queue first drops the oldest.
 */
public class LimitQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean offer(E e) {
        while (size() >= limit) {
            poll();
        }
        return super.offer(e);
    }
}
