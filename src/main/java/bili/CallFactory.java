/*
 * Turns an HttpRequest into an HttpCall through one factory method.
 */
package bili;

public interface CallFactory {
    HttpCall create(HttpRequest request);
}
