/*
 * Mutable lookup key built from two required classes and an optional third, with value-based
 * equals and hashCode. setTypes overwrites all three fields, so a single instance can be refilled
 * in place.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A lookup key made of two classes and an optional third one.
 */
public class MultiClassKey {
    private Class<?> firstClass;
    private Class<?> secondClass;
    private Class<?> thirdClass;

    /**
     * Leaves all fields null. setTypes must run before the key is compared or hashed, because
     * equals and hashCode read firstClass and secondClass directly.
     */
    public MultiClassKey() {
    }

    public MultiClassKey(@NonNull Class<?> first,
                         @NonNull Class<?> second) {
        setTypes(first, second);
    }

    public MultiClassKey(@NonNull Class<?> first, @NonNull Class<?> second,
                         @Nullable Class<?> third) {
        setTypes(first, second, third);
    }

    /**
     * Resets the third class to null, so a key refilled with two classes stops matching an earlier
     * three-class value.
     */
    public void setTypes(@NonNull Class<?> first, @NonNull Class<?> second) {
        setTypes(first, second, null);
    }

    public void setTypes(@NonNull Class<?> first, @NonNull Class<?> second,
                         @Nullable Class<?> third) {
        this.firstClass = first;
        this.secondClass = second;
        this.thirdClass = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultiClassKey that = (MultiClassKey) o;

        if (!firstClass.equals(that.firstClass)) return false;
        if (!secondClass.equals(that.secondClass)) return false;
        // The third class may be null, so this comparison goes through
        // ConcurrentQueues.bothNullOrEqual instead of calling equals on it.
        return ConcurrentQueues.bothNullOrEqual(thirdClass, that.thirdClass);
    }

    @Override
    public int hashCode() {
        int result = firstClass.hashCode();
        result = 31 * result + secondClass.hashCode();
        // A null third class adds 0, so the two-class hash is 31 * (31 * h1 + h2), where h1 and h2
        // are the hash codes of the first and second classes.
        result = 31 * result + (thirdClass != null ? thirdClass.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The third class is left out of the text, so keys that differ only in it print the same.
        return "MultiClassKey{" + "first=" + firstClass + ", second=" + secondClass + '}';
    }
}
