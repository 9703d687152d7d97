/*
 * Wraps a list so that changes made while forEach is running are queued as Runnables and applied
 * in order after the outermost forEach ends. Reads always go straight to the wrapped list.
 * Iterator access throws, so traversal has to use forEach, which is what sets up the deferral.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
   *  List wrapper whose mutations made while {@link #forEach(Consumer)} runs are queued and
   *  applied once the iteration has finished.
   */
  public class DeferredList implements List {
    /**
     * True while forEach runs; each mutator checks it to decide between queueing the change and
     * applying it.
     */
    public boolean deferred;
    /**
     * FIFO queue of deferred changes, drained from the front when the outermost forEach ends.
     */
    public final List<Runnable> pendingOperations = new ArrayList<>();
    /**
     * The caller's list itself is stored, so changes the caller makes to it directly show up here
     * and are never queued.
     */
    public final List<Object> delegate;

    public DeferredList(@NonNull List<Object> items) {
      delegate = items;
    }

    public void add(int index, Object object) {
      if(deferred) {
        // The index is captured now but applied after the earlier queued operations, so it refers
        // to positions as they are at that point. Example: with [a,b,c], remove(0) then add(1,x)
        // during iteration ends as [b,x,c].
        pendingOperations.add(() -> insertAt(index, object));
      } else {
        delegate.add(index, object);
      }
    }

    private void insertAt(int index, Object object) {
      delegate.add(index, object);
    }


    public boolean add(Object objectToInsert) {
      if(deferred) {
        pendingOperations.add(() -> appendItem(objectToInsert));
        // Returns true before the delegate has seen the element, so the result does not say
        // whether the add will succeed.
        return true;
      }
      return delegate.add(objectToInsert);
    }

    private void appendItem(Object objectToInsert) {
      delegate.add(objectToInsert);
    }


    public boolean addAll(int index, @NonNull Collection c) {
      if(deferred) {
        pendingOperations.add(() -> insertAllAt(index, c));
        return true;
      }
      return delegate.addAll(index, c);
    }

    private void insertAllAt(int index, Collection c) {
      delegate.addAll(index, c);
    }


    public boolean addAll(@NonNull Collection collectionToInsert) {
      if(deferred) {
        pendingOperations.add(() -> appendAll(collectionToInsert));
        return true;
      }
      return delegate.addAll(collectionToInsert);
    }

    private void appendAll(Collection collectionToInsert) {
      delegate.addAll(collectionToInsert);
    }


    public void clear() {
      if(deferred) {
        // Clearing is queued as well, so the loop still visits every element it started with.
        pendingOperations.add(this::clearItems);
      } else {
        delegate.clear();
      }
    }

    private void clearItems(){
      delegate.clear();
    }


    public boolean contains(@Nullable Object object) {
      return delegate.contains(object);
    }


    public boolean containsAll(@NonNull Collection c) {
      return delegate.containsAll(c);
    }


    public Object get(int index) {
      return delegate.get(index);
    }




    public int indexOf(@Nullable Object object) {
      return delegate.indexOf(object);
    }


    public boolean isEmpty() {
      return delegate.isEmpty();
    }


    @NonNull public Iterator iterator() {
      // Plain iteration is refused so that traversal goes through forEach and its deferral.
      throw new RuntimeException("please use forEach");
    }

    public int lastIndexOf(@Nullable Object object) {
      return delegate.lastIndexOf(object);
    }


    @NonNull public ListIterator listIterator() {
      throw new RuntimeException("please use forEach");
    }


    @NonNull public ListIterator listIterator(int index) {
      throw new RuntimeException("please use forEach");
    }


    /**
     * Sets deferred and passes each delegate element to action; the outermost call then clears the
     * flag and drains the queue. Any element inserted by a queued operation is not passed to
     * action.
     */
    public void forEach(@NonNull Consumer<Object> action) {
      // A nested forEach finds deferred already set, so only the outermost call clears the flag
      // and runs the queue.
      boolean outermost = !deferred;
      deferred = true;
      try {
        // This loop uses the delegate's own iterator. Changes made through this class are queued,
        // so they don't alter the delegate during the loop.
        for (Object object : delegate) {
          action.accept(object);
        }
      } finally {
        // Because this sits in finally, queued operations still run when action throws.
        if (outermost) {
          deferred = false;
          // The queued runnables call the private helpers, which change the delegate directly, so
          // draining adds nothing new to the queue.
          while (pendingOperations.size() > 0){
            Runnable runnable = pendingOperations.remove(0);
            runnable.run();
          }
        }
      }
    }


    public Object remove(int index) {
      if(deferred) {
        pendingOperations.add(() -> removeAt(index));
        // Returns the element now at index; it is removed only when the queue drains.
        return delegate.get(index);
      }
      return delegate.remove(index);
    }

    private void removeAt(int index) {
      delegate.remove(index);
    }


    public boolean remove(@Nullable Object object) {
      if(deferred) {
        pendingOperations.add(() -> removeItem(object));
        // Returns true whether or not the object is in the list.
        return true;
      }
      return delegate.remove(object);
    }

    private void removeItem(Object object){
      delegate.remove(object);
    }

    public boolean removeAll(@NonNull Collection collection) {
      if(deferred) {
        pendingOperations.add(() -> removeAllItems(collection));
        return true;
      }
      return delegate.removeAll(collection);
    }

    private void removeAllItems(Collection collection){
      delegate.removeAll(collection);
    }


    public boolean retainAll(@NonNull Collection c) {
      if(deferred) {
        pendingOperations.add(() -> retainItems(c));
        return true;
      }
      return delegate.retainAll(c);
    }

    private void retainItems(Collection c){
      delegate.retainAll(c);
    }


    public Object set(int index, Object element) {
      if(deferred) {
        pendingOperations.add(() -> setAt(index, element));
        // Returns the new element, while the immediate path returns the element it replaces.
        return element;
      }
      return delegate.set(index, element);
    }

    private void setAt(int index, Object element){
      delegate.set(index, element);
    }


    public int size() {
      // Counts only changes already applied. Example: a list of 3 gets an add during forEach and
      // still reports 3 until the queue drains.
      return delegate.size();
    }


    @NonNull public List subList(int fromIndex, int toIndex) {
      // This is the delegate's view, so writes through it apply at once and are not queued.
      return delegate.subList(fromIndex, toIndex);
    }


    @Nullable public Object[] toArray() {
      return delegate.toArray();
    }


    public Object[] toArray(@Nullable Object[] a) {
      return delegate.toArray(a);
    }
  }
