/*
 * Interface exposing a user id, token and session key as strings.
 */
package bili;

public interface UserSession {

  String getUserId();

  String getToken();

  String getSessionKey();
}
