package bili;

import com.tencent.gamehelper.nz.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Job icon drawables of the role cards, keyed by the game's prefix and the job number ("nz" plus
 * the job for the Nizhan card, "wangzhe" plus the job for the WangZhe card). A key with no entry
 * has no icon; the cards then show their default.
 */
public final class JobIconMap {
    public static final Map<String, Integer> icons = new HashMap<>();

    static {
        icons.put("nz1", R.drawable.nz1);
    }

    private JobIconMap() {
    }
}
