/*
 * Thread-guarded collection of danmaku items. It is kept either as a comparator-ordered TreeSet
 * (modes 0 to 3) or as an insertion-ordered LinkedList (mode 4). Mutations and reads take the
 * shared lock and keep the atomic size counter in step with the collection. getRange returns a
 * time-bounded view of the sorted set, and subQueue copies that view into a new list-mode queue.
 * traverse lets a task drop items or stop early.
 */
package bili;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public class SortedItemQueue implements DanmakuTask {
	public int mode = 0;
	public Collection<DanmakuItem> items;
	public Object lock;

	public DanmakuItem queryStart;
	public DanmakuItem queryEnd;
	public DanmakuItem cacheStart;
	public DanmakuItem cacheEnd;

	public boolean descending;

    /**
     * Counts elements separately from items; add, remove, clear, setItems and traverse update it
     * as they change the collection.
     */
    public volatile AtomicInteger size = new AtomicInteger(0);
    /**
     * Created lazily by getRange and shares this queue's lock; clear drops it.
     */
    public SortedItemQueue rangeView;

	public SortedItemQueue() {
		this(0, false);
	}

	public SortedItemQueue(int mode) {
		this(mode, false);
	}

	public SortedItemQueue(int mode, boolean descending) {
		this(mode, descending, null);
	}

	/**
	 * Only mode 0 honors a supplied comparator, falling back to DistanceComparator. Modes 1 to 3
	 * always build their own comparator, and mode 4 uses a LinkedList with no ordering.
	 */
	public SortedItemQueue(int mode, boolean descending, BaseComparator comparator) {
		lock = new Object();
		if (mode == 0) {
			if (comparator == null) {
                comparator = new DistanceComparator(descending);
			}
		} else if (mode == 1) {
            comparator = new ScoreComparator(descending);
		} else if (mode == 2) {
            comparator = new DescendingScoreComparator(descending);
		} else if (mode == 3) {
            comparator = new IndexComparator(descending);
        } else {
            comparator = null;
        }
        if (mode == 4) {
            items = new LinkedList<>();
        } else {
            this.descending = descending;
            comparator.setFlag(descending);
            items = new TreeSet<>(comparator);
        }
        this.mode = mode;
		this.size.set(0);
	}

	public SortedItemQueue(Collection<DanmakuItem> danmakuItemCollection) {
		lock = new Object();
		setItems(danmakuItemCollection);
	}

	/**
	 * A descending sorted queue copies the given items into its own TreeSet so its ordering is
	 * kept. Otherwise the given collection itself is stored. A List always switches the queue to
	 * mode 4.
	 */
	@Override
	public void setItems(Collection<DanmakuItem> items) {
		synchronized (lock) {
			if (descending && mode != 4) {
                this.items.clear();
                this.items.addAll(items);
                items = this.items;
            } else {
                this.items = items;
            }
            if (items instanceof List<?>) {
				mode = 4;
			}
            // A null collection sets size to 0.
            size.set(items == null ? 0 : items.size());
		}
	}

	/**
	 * Returns false when items is null or add rejects the item, for example when the comparator
	 * finds an equal element in a TreeSet; size then stays the same. Exceptions from add are
	 * printed and also yield false.
	 */
	@Override
	public boolean add(DanmakuItem item) {
		synchronized (lock) {
			if (items != null) {
				try {
					if (items.add(item)) {
                        size.incrementAndGet();
                        return true;
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	public boolean remove(DanmakuItem item) {
		if (item == null) {
			return false;
		}
		// The item is hidden before removal, outside the lock, even when it turns out not to be in
		// the queue.
		if (item.isVisible()) {
			item.setVisible(false);
		}
		synchronized (lock) {
			if (items.remove(item)) {
                size.decrementAndGet();
                return true;
			}
		}
		return false;
	}

	@Override
	public boolean contains(DanmakuItem item) {
		synchronized (lock) {
			return items != null && items.contains(item);
		}
	}

	@Override
	public boolean isEmpty() {
		synchronized (lock) {
			return items == null || items.isEmpty();
		}
	}

	@Override
	public void clear() {
		synchronized (lock) {
			if (items != null) {
                items.clear();
                size.set(0);
			}
            // Clearing also drops the range view and puts fresh boundary entries in cacheStart and
            // cacheEnd.
            if (rangeView != null) {
                rangeView = null;
                cacheStart = new BoundaryEntry("start");
                cacheEnd = new BoundaryEntry("end");
            }
        }
	}

	/**
	 * Returns null when empty. Otherwise it returns the comparator's first element in sorted modes
	 * or the list head in mode 4.
	 */
	@Override
	public DanmakuItem first2() {
		synchronized (lock) {
			try {
				if (items == null || items.isEmpty()) {
					return null;
				}
                if (mode != 4) {
                    return ((SortedSet<DanmakuItem>) items).first();
                }
                return ((LinkedList<DanmakuItem>) items).peek();
            } catch (Exception e) {}
			return null;
		}
	}

	@Override
	public DanmakuItem last2() {
		synchronized (lock) {
			try {
				if (items == null || items.isEmpty()) {
					return null;
				}
                if (mode != 4) {
                    return ((SortedSet<DanmakuItem>) items).last();
                }
                return ((LinkedList<DanmakuItem>) items).peekLast();
            } catch (Exception e) {}
			return null;
		}
	}

	/**
	 * Returns null when the range is empty or the queue is in list mode. The copy is a LinkedList,
	 * so the new queue is in mode 4.
	 */
	@Override
	public DanmakuTask subQueue(long st, long et) {
		Collection<DanmakuItem> tmp = getRange(st, et);
		if (tmp == null || tmp.isEmpty()) {
			return null;
		}
		final List<DanmakuItem> items = new LinkedList<>(tmp);
		return new SortedItemQueue(items);
	}

	/**
	 * Runs without the lock; traverseSync is the locked form. The task's result per item decides
	 * the step: 2 removes the item and continues, 3 removes it and stops, 1 stops, and any other
	 * value keeps it and continues.
	 */
	@Override
	public void traverse(Task<? super DanmakuItem, ?> task) {
        task.onPostExecute();
        Iterator<DanmakuItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			final DanmakuItem item = iterator.next();
			if (item == null) continue;
			final int action = task.computePriority(item);
			if (action == 2) {
				iterator.remove();
                size.decrementAndGet();
            } else if (action == 3) {
				iterator.remove();
                size.decrementAndGet();
                break;
			} else if (action == 1) break;
		}
        task.onPreExecute();
    }

	public void traverseSync(Task<? super DanmakuItem, ?> task) {
		synchronized (lock) {
			traverse(task);
		}
	}

	/**
	 * Null in mode 4 or when empty. The two boundary entries are reused across calls, with time
	 * set to st and et and index reset to 0. subSet then returns the live view between them as the
	 * comparator orders them, start inclusive and end exclusive.
	 */
	public final Collection<DanmakuItem> getRange(long st, long et) {
		synchronized (lock) {
			if (mode == 4 || items == null || items.size() == 0) return null;
			if (rangeView == null) {
                rangeView = new SortedItemQueue(0, descending, null);
				rangeView.lock = lock;
			}
			if (queryStart == null) {
				queryStart = new BoundaryEntry("start");
			}
			if (queryEnd == null) {
				queryEnd = new BoundaryEntry("end");
			}
            DanmakuItem boundary = queryStart;
			boundary.time = st;
            boundary.index = 0;
            boundary = queryEnd;
			boundary.time = et;
            boundary.index = 0;
            return ((SortedSet<DanmakuItem>) items).subSet(queryStart, queryEnd);
		}
	}
}
