/*
 * Lists network connection kinds with their wire numbers; UNRECOGNIZED carries -1, and getNumber
 * returns the code.
 */
package bili;

public enum NetworkType implements ProtoInternal.EnumNumber {
    NONE(0),
    WIFI(1),
    MOBILE(2),
    ETH(3),
    UNRECOGNIZED(-1),;

    public final int code;

    NetworkType(int code) {
        this.code = code;
    }

    @Override
    public final int getNumber() {
        return this.code;
    }
}
