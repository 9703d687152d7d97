package bili;

/**
 * Where a request that shows in no view delivers its result: the target keeps the loaded
 * resource.
 */
public class ImageTarget<ResourceType> {

    private ResourceType resource;

    public void onResourceReady(ResourceType resource) {
        this.resource = resource;
    }

    public ResourceType getResource() {
        return resource;
    }
}
