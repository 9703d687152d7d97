/*
 * Offers four constructors matching the ResourceRequest sources, namely a URL string, a Uri, a
 * resource id or no source, and forwards each one unchanged to the superclass together with the
 * context, loader engine and transcodeClass.
 */
package bili;

import android.content.Context;
import android.net.Uri;

public class ResourceRequestBuilder<ResourceType> extends ResourceRequest<ResourceType> {

    public ResourceRequestBuilder(Context context, ImageLoaderEngine loader, String url, Class<ResourceType> transcodeClass) {
        super(context, loader, url, transcodeClass);
    }

    public ResourceRequestBuilder(Context context, ImageLoaderEngine loader, Uri uri, Class<ResourceType> transcodeClass) {
        super(context, loader, uri, transcodeClass);
    }

    public ResourceRequestBuilder(Context context, ImageLoaderEngine loader, int resourceId, Class<ResourceType> transcodeClass) {
        super(context, loader, resourceId, transcodeClass);
    }

    public ResourceRequestBuilder(Context context, ImageLoaderEngine loader, Class<ResourceType> transcodeClass) {
        super(context, loader, transcodeClass);
    }
}
