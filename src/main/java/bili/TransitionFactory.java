/*
 * Builds a ResourceReadyListener from a Glide DataSource and a boolean flag.
 */
package bili;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory<R> {
    public ResourceReadyListener<R> build(DataSource dataSource, boolean flag);
}
