package bili;

import android.content.Context;

import com.tencent.wegame.common.servicecenter.ServiceCenter;

/**
 * Called with a context and the service center, to register a module's services.
 */
public interface ServiceInitializer {
    void initialize(Context context, ServiceCenter serviceCenter);
}
