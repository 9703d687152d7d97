/*
 * Empty interface that declares no methods and serves only as a marker type.
 */
package bili;

public interface MatchPayloadSource {
}
