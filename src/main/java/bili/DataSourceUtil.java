package bili;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Utility methods to obtain {@link DataSource} instances.
 */
public final class DataSourceUtil {

  /**
   * Calls {@link HttpDataSource.Factory#createDataSource()}.
   *
   * @param httpDataSourceFactory An {@link HttpDataSource.Factory}.
   * @return A {@link DataSource} instance.
   */
  public static DataSource createDataSource(HttpDataSource.Factory httpDataSourceFactory) {
    // The factory must be non-null; otherwise this line throws before anything is returned.
    return httpDataSourceFactory.createDataSource();
  }
}
