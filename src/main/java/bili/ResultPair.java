/*
 * Immutable holder pairing a Config with an arbitrary second value.
 */
package bili;

public final class ResultPair {

    public final Config first;

    public final Object second;

    public ResultPair(Config first, Object second) {
        this.first = first;
        this.second = second;
    }

}
