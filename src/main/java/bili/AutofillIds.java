/*
 * Reads the autofill id carried by a ViewStructure through one static helper.
 */
package bili;

import android.view.ViewStructure;
import android.view.autofill.AutofillId;

public final class AutofillIds {

    public static AutofillId getAutofillId(ViewStructure structure) {
        return structure.getAutofillId();
    }
}
