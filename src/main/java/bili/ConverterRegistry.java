/*
 * Keeps DataConverter instances grouped under string keys and answers lookups by input and output
 * class. Keys are searched in an order set by first registration and later by reorderKeys, so
 * converters under an earlier key are returned first. Every public method is synchronized on the
 * registry.
 */
package bili;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConverterRegistry {
    private final List<String> keyOrder = new ArrayList();
    private final Map<String, List<HandlerEntry<?, ?>>> handlersByKey = new HashMap();

    @NonNull
    private synchronized List<HandlerEntry<?, ?>> obtainHandlers(@NonNull String key) {
        // A key enters the order only on its first use, so repeated registrations keep its
        // position.
        if (!this.keyOrder.contains(key)) {
            this.keyOrder.add(key);
        }
        List list = this.handlersByKey.get(key);
        if (list == null) {
            list = new ArrayList();
            this.handlersByKey.put(key, list);
        }
        return list;
    }

    public synchronized <T, R> void register(@NonNull String key, @NonNull DataConverter<T, R> converter, @NonNull Class<T> inputClass, @NonNull Class<R> outputClass) {
        this.obtainHandlers(key).add(new HandlerEntry<T, R>(inputClass, outputClass, converter));
    }

    @NonNull
    public synchronized <T, R> List<DataConverter<T, R>> getConverters(@NonNull Class<T> inputClass, @NonNull Class<R> outputClass) {
        ArrayList<DataConverter<T, R>> arrayList = new ArrayList<DataConverter<T, R>>();
        // Results come in key order, then in registration order within a key. A key named in
        // reorderKeys but never registered has no list and is skipped.
        for (String key : this.keyOrder) {
            List<HandlerEntry<?, ?>> list = this.handlersByKey.get(key);
            if (list == null) continue;
            for (HandlerEntry handlerEntry : list) {
                if (!handlerEntry.accepts(inputClass, outputClass)) continue;
                arrayList.add(handlerEntry.converter);
            }
        }
        return arrayList;
    }

    @NonNull
    public synchronized <T, R> List<Class<R>> getOutputTypes(@NonNull Class<T> inputClass, @NonNull Class<R> outputClass) {
        ArrayList<Class<R>> arrayList = new ArrayList<Class<R>>();
        for (String key : this.keyOrder) {
            List<HandlerEntry<?, ?>> list = this.handlersByKey.get(key);
            if (list == null) continue;
            for (HandlerEntry handlerEntry : list) {
                // Unlike getConverters, an output class is listed once even when several entries
                // produce it.
                if (!handlerEntry.accepts(inputClass, outputClass) || arrayList.contains(handlerEntry.outputType)) continue;
                arrayList.add(handlerEntry.outputType);
            }
        }
        return arrayList;
    }

    // keys in the given order first, then the remaining previous keys in their old order
    public synchronized void reorderKeys(@NonNull List<String> keys) {
        // A name in keys with no handlers is still placed in the order, and obtainHandlers will
        // not append it a second time later.
        List<String> previousOrder = new ArrayList<>(this.keyOrder);
        this.keyOrder.clear();
        for (String key : keys) {
            this.keyOrder.add(key);
        }
        for (String key : previousOrder) {
            if (keys.contains(key)) continue;
            this.keyOrder.add(key);
        }
    }

    private static class HandlerEntry<T, R> {
        final DataConverter<T, R> converter;
        final Class<R> outputType;
        private final Class<T> inputType;

        public HandlerEntry(@NonNull Class<T> inputType, @NonNull Class<R> outputType, DataConverter<T, R> converter) {
            this.inputType = inputType;
            this.outputType = outputType;
            this.converter = converter;
        }

        /**
         * Matches when the requested input can be passed to this converter and its output fits the
         * requested type. For example, an entry from Object to String accepts a request for
         * Integer to CharSequence.
         */
        public boolean accepts(@NonNull Class<?> inputClass, @NonNull Class<?> outputClass) {
            return this.inputType.isAssignableFrom(inputClass) && outputClass.isAssignableFrom(this.outputType);
        }
    }
}
