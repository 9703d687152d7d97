/*
 * View id constants: four fixed int values and four aliases of R.id fields, which take whatever
 * values the generated resource class assigns.
 */
package bili;

import com.tencent.gamehelper.nz.R;

public final class StringIds2 {
    public static final int id7f09077b = 2131298171;
    public static final int id7f090a8f = 2131298959;
    public static final int id7f091083 = 2131300483;
    public static final int id7f0910c5 = 2131300549;

    public StringIds2() {
    }

    public static final int idA = R.id.idA;
    public static final int idB = R.id.idB;
    public static final int idC = R.id.idC;
    public static final int idD = R.id.idD;
}
