package bili;

/** Supplies the version string that the databases are opened with (e.g. the signed-in user's id). */
public interface VersionProvider {
    String getVersion();
}
