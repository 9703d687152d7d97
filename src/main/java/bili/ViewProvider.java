package bili;

import android.view.View;

public interface ViewProvider {

    /**
     * Gets the main view.
     */
    View getView();

    /**
     * Takes the FeedItemBase that the implementation uses as its callback.
     */
    void setCallback(FeedItemBase clickHandlerCallback);
}
