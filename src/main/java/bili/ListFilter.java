/*
 * Builds a new list of the elements from an Iterable that a Matcher2 accepts, keeping iteration
 * order. A null input or a null matcher returns null rather than an empty list.
 */
package bili;

import java.util.ArrayList;
import java.util.List;

public class ListFilter {
    public static interface Matcher2<E> {
        public boolean matches(E obj);
    }

    public static <E> List<E> filter(Iterable<E> input, Matcher2<E> matcher) {
        if(input == null || matcher == null) {
            return null;
        }

        List<E> retList = new ArrayList<E>();
        for(E original : input) {
            if(matcher.matches(original)) {
                retList.add(original);
            }
        }

        return retList;
    }
}
