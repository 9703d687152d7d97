/*
 * Passes autofill hints straight to a ViewStructure in one static call.
 */
package bili;

import android.view.ViewStructure;

public final class AutofillHelper {

  public static void setAutofillHints(ViewStructure vs, String[] hints) {
    vs.setAutofillHints(hints);
  }
}
