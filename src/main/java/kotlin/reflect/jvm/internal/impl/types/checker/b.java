/*
 * Declares two boolean checks over a pair of CheckedType values and a nested check over two
 * CheckedTypeConstructor values.
 */
package kotlin.reflect.jvm.internal.impl.types.checker;

import bili.CheckedType;
import bili.CheckedTypeConstructor;

public interface b {
    b a = e.b.a();

    boolean b(CheckedType first, CheckedType second);

    boolean c(CheckedType first, CheckedType second);

    public interface a_2 {
        boolean a(CheckedTypeConstructor first, CheckedTypeConstructor second);
    }
}
