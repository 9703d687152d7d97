package bili;

import android.content.Context;
import android.net.Uri;

/**
 * An image request of a loader, made for a url, a uri, a resource id or no source yet (setUrl
 * gives it one), with the class of its result.
 */
public class ResourceRequest<ResourceType> extends BaseImageRequest<ResourceType> {

    public ResourceRequest(Context context, ImageLoaderEngine loader, String url, Class<ResourceType> transcodeClass) {
        super(context, loader, url, transcodeClass);
    }

    public ResourceRequest(Context context, ImageLoaderEngine loader, Uri uri, Class<ResourceType> transcodeClass) {
        super(context, loader, uri, transcodeClass);
    }

    public ResourceRequest(Context context, ImageLoaderEngine loader, int resourceId, Class<ResourceType> transcodeClass) {
        super(context, loader, resourceId, transcodeClass);
    }

    public ResourceRequest(Context context, ImageLoaderEngine loader, Class<ResourceType> transcodeClass) {
        super(context, loader, transcodeClass);
    }
}
