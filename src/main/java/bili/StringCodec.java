/*
 * Contract for two-way string conversion, plus a readiness check.
 */
package bili;

public interface StringCodec {
    String encode(String data);
    String decode(String data);

    boolean isReady();
}
