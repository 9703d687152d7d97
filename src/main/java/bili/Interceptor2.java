/*
 * Single-method hook that takes a Chain and returns an HttpResponse, possibly throwing
 * IOException.
 */
package bili;

import java.io.IOException;

public interface Interceptor2 {
    HttpResponse intercept(Chain chain) throws IOException;
}
