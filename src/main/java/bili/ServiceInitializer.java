package bili;

import android.content.Context;

import com.tencent.wegame.common.servicecenter.SkinItem;

/**
 * Called with a context and a skin item to set up a service.
 */
public interface ServiceInitializer {
    void initialize(Context context, SkinItem skinItem);
}
