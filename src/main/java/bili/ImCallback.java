/*
 * Binder IPC contract for delivering events and messages across processes. The receiving side
 * implements Stub. asInterface gives callers either that local object or a Proxy2 that marshals
 * each call into a Parcel. Proxy2 writes the interface descriptor, then the arguments, and sends
 * code 1 for onMessage or code 2 for onEvent. Stub.onTransact reads the arguments back in the same
 * order before invoking the method. Codes, descriptor and argument order must stay in step on both
 * sides.
 */
package bili;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ImCallback extends IInterface {

    void onEvent(int event, int errCode, String errMsg) throws RemoteException;

    void onMessage(String userId, String message) throws RemoteException;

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

            @Override
            public void onEvent(int event, int errCode, String errMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token written here is what enforceInterface in onTransact checks on the
                    // receiving side.
                    data.writeInterfaceToken("com.tencent.im.aidl.ICallback");
                    data.writeInt(event);
                    data.writeInt(errCode);
                    data.writeString(errMsg);
                    // Flags 0 makes this a blocking two-way call: the calling thread waits until
                    // the remote onEvent has returned.
                    this.remote.transact(2, data, reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are handed back in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessage(String userId, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tencent.im.aidl.ICallback");
                    data.writeString(userId);
                    data.writeString(message);
                    // onMessage uses code 1, and its two strings must be read back in this order
                    // by onTransact.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface find this object when
            // caller and Stub share a process.
            attachInterface(this, "com.tencent.im.aidl.ICallback");
        }

        public static ImCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // In the same process the binder is the Stub itself and is returned directly, so no
            // marshalling happens. Otherwise a Proxy2 wraps the remote binder.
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION must carry the interface
            // token. INTERFACE_TRANSACTION is answered with the descriptor.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.tencent.im.aidl.ICallback");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.tencent.im.aidl.ICallback");
                return true;
            } else if (code == 1) {
                onMessage(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 2) {
                // Any code other than 1, 2 or the interface query goes to Binder's default
                // handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                onEvent(data.readInt(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
        }
    }
}
