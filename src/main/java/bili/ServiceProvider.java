package bili;

/**
 * Marks a class whose public methods annotated with ServiceBinding or SyncServiceBinding are
 * services that the service center calls by key.
 */
public interface ServiceProvider {
}
