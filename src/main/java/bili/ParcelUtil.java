/*
 * Converts a Parcelable, a List or a Serializable to a byte array through an Android Parcel, and
 * turns such arrays back into objects. Each method obtains its own parcel and recycles it on both
 * the success and the failure path. Any Throwable is logged and turned into a null result, and the
 * read methods also return null for null input. Each read method expects bytes from its matching
 * write method.
 */
package bili;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ParcelUtil {

    /**
     * Written with flags 0; on any failure this logs and returns null instead of throwing.
     */
    public static byte[] writeParcelable(Parcelable data) {
        Parcel p = Parcel.obtain();
        byte[] bArr;
        try {
            // Rewinds to the start so the marshalled bytes begin with this write.
            p.setDataPosition(0);
            p.writeParcelable(data, 0);
            bArr = p.marshall();
        } catch (Throwable e) {
            try {
                LogUtil.error("ParcelUtil", e.getMessage(), e);
            } finally {
                p.recycle();
            }
            return null;
        }
        p.recycle();
        return bArr;
    }

    /**
     * Every element must be a type Parcel.writeList can encode, or the call ends in the null
     * failure result.
     */
    public static byte[] writeList(List data) {
        Parcel p = Parcel.obtain();
        byte[] bArr;
        try {
            p.setDataPosition(0);
            p.writeList(data);
            bArr = p.marshall();
        } catch (Throwable e) {
            try {
                LogUtil.error("ParcelUtil", e.getMessage(), e);
            } finally {
                p.recycle();
            }
            return null;
        }
        p.recycle();
        return bArr;
    }

    /**
     * Uses Java serialization inside the parcel, so only readSerializable can decode the result.
     */
    public static byte[] writeSerializable(Serializable data) {
        Parcel p = Parcel.obtain();
        byte[] bArr;
        try {
            p.setDataPosition(0);
            p.writeSerializable(data);
            bArr = p.marshall();
        } catch (Throwable e) {
            try {
                LogUtil.error("ParcelUtil", e.getMessage(), e);
            } finally {
                p.recycle();
            }
            return null;
        }
        p.recycle();
        return bArr;
    }

    /**
     * A null array returns null before any parcel is obtained.
     */
    public static List readList(byte[] data, ClassLoader loader) {
        if (data == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        List r;
        try {
            p.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data, so it must be rewound before
            // reading.
            p.setDataPosition(0);
            if (loader == null) {
                // A null loader falls back to the loader that loaded this class.
                loader = ParcelUtil.class.getClassLoader();
            }
            r = p.readArrayList(loader);
        } catch (Throwable e) {
            try {
                LogUtil.error("ParcelUtil", e.getMessage(), e);
            } finally {
                p.recycle();
            }
            return null;
        }
        p.recycle();
        return r;
    }

    /**
     * Reverses writeParcelable, using the same loader fallback as readList.
     */
    public static Parcelable readParcelable(byte[] data, ClassLoader loader) {
        if (data == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        Parcelable r;
        try {
            p.unmarshall(data, 0, data.length);
            p.setDataPosition(0);
            if (loader == null) {
                loader = ParcelUtil.class.getClassLoader();
            }
            r = p.readParcelable(loader);
        } catch (Throwable e) {
            try {
                LogUtil.error("ParcelUtil", e.getMessage(), e);
            } finally {
                p.recycle();
            }
            return null;
        }
        p.recycle();
        return r;
    }

    /**
     * Reverses writeSerializable; unlike the other readers it takes no class loader.
     */
    public static Serializable readSerializable(byte[] data) {
        if (data == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        Serializable r;
        try {
            p.unmarshall(data, 0, data.length);
            p.setDataPosition(0);
            r = p.readSerializable();
        } catch (Throwable e) {
            try {
                LogUtil.error("ParcelUtil", e.getMessage(), e);
            } finally {
                p.recycle();
            }
            return null;
        }
        p.recycle();
        return r;
    }
}
