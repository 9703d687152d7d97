/*
 * Unbinder whose unbind() does nothing, as the class holds no bindings.
 */
package bili;

import butterknife.Unbinder;

public final class ContactListUnbinder implements Unbinder {
  @Override
  public void unbind() {}
}
