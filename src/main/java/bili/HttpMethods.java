package bili;

public class HttpMethods {

  /**
   * @return true if the supplied method expects a request body.
   */
  public static boolean hasRequestBody(String method) {
    // The comparison is case-sensitive, so "post" and null both give false.
    return "POST".equals(method)
        || "PUT".equals(method)
        || "PATCH".equals(method)
        || "PROPPATCH".equals(method)
        || "REPORT".equals(method);
  }

  /**
   * @return true if the supplied method expects or permits a request body.
   */
  public static boolean isKnownMethod(String method) {
    // GET and HEAD are not listed, so they return false.
    return hasRequestBody(method)
        || "OPTIONS".equals(method)
        || "DELETE".equals(method)
        || "PROPFIND".equals(method)
        || "MKCOL".equals(method)
        || "LOCK".equals(method);
  }
}
