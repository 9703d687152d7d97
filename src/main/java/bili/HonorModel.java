package bili;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a role's honour wall: the parts of its name, the name as styled text, and the page
 * it links to.
 */
public class HonorModel {
    public final List<String> nameParts = new ArrayList<>();

    public CharSequence text;

    public String url;
}
