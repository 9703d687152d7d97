/*
 * Holds the application, its shared preferences, a Configuration and a DefaultStringProvider built
 * from that configuration's log level. The static instance and lock are shared, and nothing in
 * this class assigns instance.
 */
package bili;

import android.app.Application;
import android.content.SharedPreferences;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class Foundation {

  public final SharedPreferences preferences;

  public final StringProvider tracker;

  public final Application application;

  public final Configuration configuration;

  public static Foundation instance;

  public Foundation(Application application, SharedPreferences sharedPreferences,
      final Configuration configuration) {
    this.application = application;
    preferences = sharedPreferences;
    this.configuration = configuration;
    // getLogLevel always returns 9, so every instance gets a provider built with level 9.
    tracker = new DefaultStringProvider(configuration.getLogLevel());
  }

  public static final Lock2 lock = new Lock2();

  public static class Configuration {

    public void logException(Exception exception) {
      // Throws before logging if the exception is null; the second check passes a constant and so
      // never fails.
      Preconditions.checkNotNull(exception, "e");
      Preconditions.checkNotNull("Foundation.Configuration", "tag");
      // The exception is logged under a fixed tag with the message "onException".
      new TaggedLogger("Foundation.Configuration", "Foundation.Configuration").logException(exception, "onException");
    }

    public Configuration(int ignored) {
    }

    public final int getLogLevel() {
      return 9;
    }
  }

  public static final class Lock2 {
  }
}
