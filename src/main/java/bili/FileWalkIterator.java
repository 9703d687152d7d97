/*
 * Iterates over the files of a top-down tree walk, finding each element lazily inside hasNext. It
 * works through a stack of directory states, popping exhausted ones and descending into
 * subdirectories, and keeps the file it finds in nextValue. next hands that value out and resets
 * state, so the following hasNext searches again. remove always throws.
 */
package bili;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class FileWalkIterator<T> implements Iterator<T>, Marker4 {

    public State state = State.NotReady;

    public T nextValue;

    @Override
    public boolean hasNext() {
        if (state == State.Failed) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Ordinal 2 answers false and ordinal 0 answers true without searching. Every other
        // non-Failed state runs the search below.
        switch (state.ordinal()) {
            case 2:
                return false;
            case 0:
                return true;
            default:
                // Set before the search so that if the search throws, the state stays Failed and
                // later hasNext calls throw instead of resuming a half-finished step.
                state = State.Failed;
                // The search only works when this object is a FileTreeWalk.TopDownIterator. For
                // any other subclass this cast throws, leaving the state Failed.
                FileTreeWalk.TopDownIterator $this = (FileTreeWalk.TopDownIterator) this;
                File f;
                while (true) {
                    FileTreeWalk.DirectoryState directoryState = $this.stack.peek();
                    if (directoryState != null) {
                        f = directoryState.getFile();

                        // A null file means the top directory state has nothing left, so it is
                        // popped and the state below is asked next.
                        if (f == null) {
                            $this.stack.pop();
                        } else if (Preconditions.isRoot(f, directoryState.root) || !f.isDirectory() || $this.stack.size() >= $this.outer.maxDepth) {
                            break;
                        } else {
                            $this.stack.push($this.enterDirectory(f));
                        }
                    } else {
                        f = null;
                        break;
                    }
                }
                // An empty stack ends the walk with Done; otherwise the found file becomes the
                // pending value.
                if (f != null) {
                    $this.nextValue = f;
                    $this.state = State.Ready;
                } else {
                    $this.state = State.Done;
                }
                return state == State.Ready;
        }
    }

    public final void setDone() {
        state = State.Done;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = State.NotReady;
        return nextValue;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

}
