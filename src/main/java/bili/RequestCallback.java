/*
 * Declares one callback receiving an ApiRequests.ApiRequest together with its ViewConfig result.
 */
package bili;

public interface RequestCallback {
  void onResult(ApiRequests.ApiRequest request, ViewConfig result);
}
