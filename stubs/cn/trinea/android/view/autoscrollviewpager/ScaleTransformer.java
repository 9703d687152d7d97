// Stand-in for the scaling page transformer of trinea's auto-scroll view pager
// (cn.trinea.android.view.autoscrollviewpager), which no registry serves: the page in the middle is
// drawn at maxScale, and a page one width away at minScale, in between in proportion.
package cn.trinea.android.view.autoscrollviewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {
    private final float minScale;
    private final float maxScale;

    public ScaleTransformer(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = maxScale - (maxScale - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
