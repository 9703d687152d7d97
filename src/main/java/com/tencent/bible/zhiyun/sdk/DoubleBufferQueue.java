/*
 * Lets producers keep adding while a consumer takes everything added so far. Items go into the
 * current write buffer; drain swaps the two buffers and then empties the one that was being
 * written. Each buffer keeps its own count, which addItem returns so callers can tell when a batch
 * is full.
 */
package com.tencent.bible.zhiyun.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

class DoubleBufferQueue<T> implements Iterable<T>
{
    private volatile CountedQueue<T> writeBuffer;
    private volatile CountedQueue<T> readBuffer;

    private volatile CountedQueue<T> bufferA;
    private volatile CountedQueue<T> bufferB;

    private volatile Object lock;

    public DoubleBufferQueue()
    {
        lock = new Object();
        bufferA = new CountedQueue<T>();
        bufferB = new CountedQueue<T>();
        writeBuffer = bufferA;
        readBuffer = bufferB;
    }

    public int addItem(T item)
    {
        writeBuffer.add(item);
        // The count covers only the current write buffer since it was last drained; it is not the
        // total held across both buffers.
        return writeBuffer.getCount();
    }

    /**
     * Synchronized so two drains cannot interleave their swap and copy; swap also guards the
     * reference switch with its own lock.
     */
    public synchronized ArrayList<T> drain()
    {
        swap();
        return readBuffer.drainToList();
    }

    protected void swap()
    {
        synchronized (lock)
        {
            if (writeBuffer == bufferA)
            {
                writeBuffer = bufferB;
                readBuffer = bufferA;
            }
            else
            {
                writeBuffer = bufferA;
                readBuffer = bufferB;
            }
        }
    }

    @Override
    public Iterator<T> iterator()
    {
        // Iterates the read buffer, which holds only what arrived after the last drain's copy.
        return readBuffer.iterator();
    }

    public static class CountedQueue<T> implements Iterable<T>
    {
        private volatile ConcurrentLinkedQueue<T> queue;
        private volatile AtomicInteger count;

        public CountedQueue()
        {
            queue = new ConcurrentLinkedQueue<T>();
            count = new AtomicInteger(0);
        }

        public boolean add(T item)
        {
            // The count goes up before the add, so it can briefly exceed the queue's real size.
            count.addAndGet(1);
            return queue.add(item);
        }

        public ArrayList<T> drainToList()
        {
            synchronized (this)
            {
                // Resetting the count first means adds during the copy are either copied now or
                // left in the queue for a later drain; they may also count toward the next batch.
                count.set(0);

                ArrayList<T> list = new ArrayList<T>(queue.size());
                Iterator<T> iterator = queue.iterator();
                while (iterator.hasNext())
                {
                    T item = iterator.next();
                    list.add(item);
                    iterator.remove();
                }

                return list;
            }
        }

        public int getCount()
        {
            return count.get();
        }

        @Override
        public Iterator<T> iterator()
        {
            return queue.iterator();
        }
    }
}
