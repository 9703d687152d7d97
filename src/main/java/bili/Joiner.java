/*
 * Joins the elements of an iterable into one string, with the fixed separator between them.
 * CharSequence elements are appended directly, and any other element through toString.
 */
package bili;

import java.io.IOException;
import java.util.Iterator;

public class Joiner {
    public final String separator;

    public final String join(Iterable<?> iterable) {
        Iterator<?> it2 = iterable.iterator();
        StringBuilder sb = new StringBuilder();
        try {
            // An empty iterable yields an empty string and never touches the separator.
            if (it2.hasNext()) {
                Object next = it2.next();
                // Rejects null elements
                next.getClass();
                Appendable appendable = sb;
                while (true) {
                    if (next instanceof CharSequence) {
                        appendable.append((CharSequence) next);
                    } else {
                        appendable.append(next.toString());
                    }
                    if (!it2.hasNext()) {
                        break;
                    }
                    appendable.append(separator);
                    next = it2.next();
                    // Each later element gets the same check: getClass on null throws
                    // NullPointerException before anything of it is appended.
                    next.getClass();
                }
            }
        } catch (IOException e) {
            // Appending to a StringBuilder does not throw IOException, so this branch exists only
            // for Appendable's checked signature.
            throw new AssertionError(e);
        }
        return sb.toString();
    }

    public Joiner(String str) {
        this.separator = BiliUtils.requireNonNullRef(str);
    }
}
