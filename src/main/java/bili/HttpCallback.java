package bili;

import java.io.IOException;

/**
 * A callback for receiving a notification for completed HTTP requests.
 *
 */
public interface HttpCallback {
  /**
   * Invoked when the request could not be executed.
   */
  void onFailure(Copyable call, IOException e);


  /**
   * Invoked with the response once the request completes.
   */
  void onResponse(Copyable call, HttpResponse response);
}
