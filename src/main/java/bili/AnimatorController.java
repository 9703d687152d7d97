/*
 * Maps each decimal digit from 0 to 9 to a drawable id from DrawableIds3 when constructed, and
 * keeps animators keyed by the view they drive so cancelAll can stop them together.
 */
package bili;

import android.animation.ObjectAnimator;
import android.util.SparseIntArray;
import android.view.View;

import java.util.HashMap;

public class AnimatorController {

    private SparseIntArray iconIds;
    private HashMap<View, ObjectAnimator> animators;

    public AnimatorController() {
        iconIds = new SparseIntArray();
        animators = new HashMap<>();
        initIconIds();
    }

    private void initIconIds() {
        iconIds.put(0, DrawableIds3.digit0);
        iconIds.put(1, DrawableIds3.digit1);
        iconIds.put(2, DrawableIds3.digit2);
        iconIds.put(3, DrawableIds3.digit3);
        iconIds.put(4, DrawableIds3.digit4);
        iconIds.put(5, DrawableIds3.digit5);
        iconIds.put(6, DrawableIds3.digit6);
        iconIds.put(7, DrawableIds3.digit7);
        iconIds.put(8, DrawableIds3.digit8);
        iconIds.put(9, DrawableIds3.digit9);
    }

    /**
     * Cancels each non-null animator stored under a non-null view key and sets its repeat count to
     * 1. Entries are not removed from the map, so a later call reaches the same animators again.
     */
    public void cancelAll() {
        if (animators != null) {
            for (View key : animators.keySet()) {
                if (key != null) {
                    ObjectAnimator animation = animators.get(key);
                    if (animation != null) {
                        animation.cancel();
                        animation.setRepeatCount(1);
                    }
                }
            }
        }
    }
}
