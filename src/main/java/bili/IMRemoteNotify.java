/*
 * Binder interface whose Stub turns incoming transactions into calls on the methods declared here.
 * onTransact checks the interface token and reads each call's arguments from the Parcel in a fixed
 * order. It turns callback binders into interfaces through the callbacks' Stub.asInterface,
 * invokes the matching method, and writes an exception-free reply. Codes 1 to 11 are bound to
 * specific methods, so a sender must use the same code and argument order.
 */
package bili;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

//接受通知
public interface IMRemoteNotify extends IInterface {
    void bindSession(String key, ImCallback callback) throws RemoteException;

    void cancelNotify(String key) throws RemoteException;

    void disconnect() throws RemoteException;

    void onMessage(long id, String message) throws RemoteException;

    void onStart() throws RemoteException;

    void registerListener(String key, OperationCallback callback) throws RemoteException;

    void registerTypedListener(int type, OperationCallback callback) throws RemoteException;

    void removeListener(OperationCallback callback) throws RemoteException;

    String sendRequest(String key, String value, SendImageCallback callback, int type) throws RemoteException;

    void subscribe(String key, String value, OperationCallback callback) throws RemoteException;

    void unbindSession(ImCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IMRemoteNotify {
        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface in
         * the same process returns it directly rather than a proxy.
         */
        public Stub() {
            attachInterface(this, "com.tencent.im.aidl.IMRemoteNotify");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user transactions carry an interface token to verify.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.tencent.im.aidl.IMRemoteNotify");
            }
            // INTERFACE_TRANSACTION lies outside the user range, so it skips the token check and
            // only answers with the descriptor.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.tencent.im.aidl.IMRemoteNotify");
                return true;
            }
            // Each case reads arguments in the exact order the sender wrote them; any other order
            // would misread the Parcel.
            switch (code) {
                case 1:
                    onStart();
                    reply.writeNoException();
                    return true;
                case 2:
                    bindSession(data.readString(), ImCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    unbindSession(ImCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    subscribe(data.readString(), data.readString(), OperationCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    registerListener(data.readString(), OperationCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    cancelNotify(data.readString());
                    reply.writeNoException();
                    return true;
                case 7:
                    disconnect();
                    reply.writeNoException();
                    return true;
                case 8:
                    registerTypedListener(data.readInt(), OperationCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 9:
                    removeListener(OperationCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 10:
                    // Only sendRequest returns a value, written after writeNoException where the
                    // caller reads its result.
                    String _reply = sendRequest(data.readString(), data.readString(), SendImageCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    reply.writeString(_reply);
                    return true;
                case 11:
                    onMessage(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes outside 1 to 11 fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
