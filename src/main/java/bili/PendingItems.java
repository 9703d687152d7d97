/*
 * Mutable holder for a list of role extra info items and a flag that marks the batch finished.
 */
package bili;

import java.util.ArrayList;
import java.util.List;

public class PendingItems {
    public List<RoleExtraInfo> items = new ArrayList<>();
    public boolean finished = false;
}
