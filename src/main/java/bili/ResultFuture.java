package bili;

import java.util.concurrent.Future;
import com.bumptech.glide.load.engine.Resource;

/**
 * Combines the functionality of {@link Future} and {@link Resource}.
 *
 * @param <R> The type of result returned by the {@link Future} and {@link Resource}.
 */
public interface ResultFuture<R> extends Future<R>, Resource<R> {}
