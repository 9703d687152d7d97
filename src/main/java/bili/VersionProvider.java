package bili;

/**
 * Gives BibleEntityManagerFactory the version its databases are opened with.
 */
public interface VersionProvider {
    String getVersion();
}
