/*
 * Value object for a network event that holds a type, a message ID, and the uncompressed and
 * compressed sizes, exposed through the accessors of bi. The kernel timestamp given to the
 * constructor is not stored: b() returns null and toString prints null for it. equals and hashCode
 * use only the four stored values.
 */
package bili;

@Deprecated
public final class NetworkEventImpl extends bi {
    public final long compressedSize;
    public final bi.a_2 type;
    public final long messageId;
    public final long uncompressedSize;

    public NetworkEventImpl(ip4 kernelTimestamp, bi.a_2 type, long messageId, long uncompressedSize, long compressedSize) {
        super();
        this.type = type;
        this.messageId = messageId;
        this.uncompressedSize = uncompressedSize;
        this.compressedSize = compressedSize;
    }

    @Override
    public long a() {
        return this.compressedSize;
    }

    @Override
    public ip4 b() {
        return null;
    }

    @Override
    public long c() {
        return this.messageId;
    }

    @Override
    public bi.a_2 d() {
        return this.type;
    }

    @Override
    public long e() {
        return this.uncompressedSize;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        // The same instance falls through with equal still true. Any other bi is compared by type,
        // message ID and both sizes through its accessors, and objects that are not a bi are
        // unequal.
        if(obj == this) {
        }
        else if(obj instanceof bi) {
            bi other = (bi)obj;
            other.b();
            if(!this.type.equals(other.d()) || this.messageId != other.c() || this.uncompressedSize != other.e() || this.compressedSize != other.a()) {
                equal = false;
            }
        }
        else {
            return false;
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Each long is folded to 32 bits as v ^ (v >>> 32). The type's hash, XORed with a fixed
        // seed, is then mixed with each folded value in turn using the multiplier 1000003.
        return (int) ((int) ((int) (((this.type.hashCode() ^ 0xD5009D89) * 1000003) ^ (this.messageId ^ this.messageId >>> 32)) * 1000003 ^ (this.uncompressedSize ^ this.uncompressedSize >>> 32)) * 1000003 ^ (this.compressedSize ^ this.compressedSize >>> 32));
    }

    @Override
    public String toString() {
        return "NetworkEvent{kernelTimestamp=" + null + ", type=" + this.type + ", messageId=" + this.messageId + ", uncompressedMessageSize=" + this.uncompressedSize + ", compressedMessageSize=" + this.compressedSize + "}";
    }
}
