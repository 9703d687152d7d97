/*
 * Provider contract for a single externally supplied View.
 */
package bili;

import android.view.View;

/**
 * 外部View资源的获取接口
 */
public interface ScrollableViewProvider {

    public View getView3();
}
