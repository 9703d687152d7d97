/*
 * Parcelable push message. It holds a topic, payload, header map, priority, flags, timestamp and
 * MessageTarget, plus mutable id, type, state, extra and sequence. Every constructor except the
 * Parcel one copies the header map, dropping null keys and values. Two constructors stamp the
 * current time and take type from IdAllocator.allocate; one of them also fills target from
 * AppServiceLocator when asked. CREATOR rebuilds messages through the Parcel constructor, whose
 * read order must match writeToParcel.
 */
package bili;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class PushMessage2 implements Parcelable {

    public static final Creator<PushMessage2> CREATOR = new Creator<PushMessage2>() {
        @Override
        public PushMessage2 createFromParcel(Parcel parcel) {
            return new PushMessage2(parcel);
        }

        @Override
        public PushMessage2[] newArray(int i) {
            return new PushMessage2[i];
        }
    };
    public final int flags;
    public final String payload;
    public final int priority;
    public final long timestamp;
    @NonNull
    public final String topic;
    @NonNull
    public final Map<String, String> headers;
    public long id;
    public String extra = "";
    public int state;
    @NonNull
    public MessageTarget target;
    public int type;
    public long sequence;

    public PushMessage2(int i, @NonNull String str, @NonNull String str2, @NonNull Map<String, String> map, long j, int i2, @NonNull MessageTarget messageTarget, int i3) {
        this.type = i;
        this.flags = i2;
        this.topic = str;
        this.payload = str2;
        // Type, timestamp and target are taken as given here; id, state and sequence keep their
        // defaults.
        this.headers = copyNonNullHeaders(map);
        this.priority = i3;
        this.target = messageTarget;
        this.timestamp = j;
    }

    public PushMessage2(Parcel parcel) {
        this.id = parcel.readLong();
        this.payload = parcel.readString();
        this.type = parcel.readInt();
        this.timestamp = parcel.readLong();
        this.topic = parcel.readString();
        this.headers = new HashMap();
        // readStringMap fills the new HashMap and pairs with writeStringMap in writeToParcel.
        BiliUtils.readStringMap(parcel, this.headers);
        // MessageTarget's class loader lets the target be recreated on the receiving side.
        this.target = (MessageTarget) parcel.readParcelable(MessageTarget.class.getClassLoader());
        this.extra = parcel.readString();
        this.state = parcel.readInt();
        this.flags = parcel.readInt();
        this.priority = parcel.readInt();
    }

    public PushMessage2(boolean z, int i, @NonNull String str, @NonNull String str2, @NonNull Map<String, String> map, int i2) {
        this.flags = i;
        this.topic = str;
        this.payload = str2;
        this.headers = copyNonNullHeaders(map);
        this.priority = i2;
        this.timestamp = System.currentTimeMillis();
        // The type comes from IdAllocator, which receives this object after headers and timestamp
        // are already assigned.
        this.type = IdAllocator.allocate(z, this);
    }

    public PushMessage2(boolean z, int i, @NonNull String str, @NonNull String str2, @NonNull Map<String, String> map, int i2, boolean z2) {
        this.flags = i;
        this.topic = str;
        this.payload = str2;
        this.headers = copyNonNullHeaders(map);
        this.priority = i2;
        // target is assigned only when z2 is true.
        if (z2) {
            this.target = AppServiceLocator.getInstance().getCurrentTarget();
        }
        this.timestamp = System.currentTimeMillis();
        this.type = IdAllocator.allocate(z, this);
    }

    @NonNull
    public final Map<String, String> copyNonNullHeaders(@NonNull Map<String, String> map) {
        HashMap hashMap = new HashMap();
        for (Map.Entry<String, String> next : map.entrySet()) {
            String str = (String) next.getKey();
            String str2 = (String) next.getValue();
            // Example: {a=1, b=null} becomes {a=1}. The result is a new map, so later changes to
            // the caller's map are not seen.
            if (!(str == null || str2 == null)) {
                hashMap.put(str, str2);
            }
        }
        return hashMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the Parcel constructor field for field. sequence is not written,
        // so it is 0 after unparcelling.
        parcel.writeLong(this.id);
        parcel.writeString(this.payload);
        parcel.writeInt(this.type);
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.topic);
        BiliUtils.writeStringMap(parcel, this.headers);
        parcel.writeParcelable(this.target, i);
        parcel.writeString(this.extra);
        parcel.writeInt(this.state);
        parcel.writeInt(this.flags);
        parcel.writeInt(this.priority);
    }
}
