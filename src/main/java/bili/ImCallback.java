package bili;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Both processes must agree on the descriptor and the codes: 1 is onMessage(String, String) and 2
 * is onEvent(int, int, String). Arguments are read in the order they are written.
 */
public interface ImCallback extends IInterface {

    void onEvent(int i, int i2, String str) throws RemoteException;

    void onMessage(String str, String str2) throws RemoteException;

    public static abstract class Stub extends Binder implements ImCallback {

        private static class Proxy2 implements ImCallback {

            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Flags 0 make a blocking call. readException rethrows an exception raised on the
             * remote side, and both parcels are recycled even when the call fails.
             */
            @Override
            public void onEvent(int i, int i2, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.tencent.im.aidl.ICallback");
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    obtain.writeString(str);
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onMessage(String str, String str2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.tencent.im.aidl.ICallback");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.tencent.im.aidl.ICallback");
        }

        /**
         * Returns the local object when the binder lives in this process; otherwise it wraps the
         * binder in a Proxy2.
         */
        public static ImCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.tencent.im.aidl.ICallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ImCallback)) {
                return new Proxy2(iBinder);
            }
            return (ImCallback) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION must carry the interface
            // token. 1598968902 is INTERFACE_TRANSACTION and is answered with the descriptor.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.tencent.im.aidl.ICallback");
            }
            if (i == 1598968902) {
                parcel2.writeString("com.tencent.im.aidl.ICallback");
                return true;
            } else if (i == 1) {
                onMessage(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                return true;
            } else if (i != 2) {
                // Unknown codes fall through to the default Binder handling.
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                onEvent(parcel.readInt(), parcel.readInt(), parcel.readString());
                parcel2.writeNoException();
                return true;
            }
        }
    }
}
