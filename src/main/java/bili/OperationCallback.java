package bili;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
<<<<<<< HEAD
 * Hears how an operation asked of the IM process ends (joining or leaving a group, the push
 * going to background or foreground). Both processes must agree on the descriptor and the codes:
 * 1 is onSuccess() and 2 is onError(int, String).
=======
 * The result of one IM operation (join or quit a group, subscribe, listen), told across the IM
 * service's process boundary. Both sides must agree on the descriptor and the codes: 1 is
 * onSuccess(), 2 is onError(int, String).
>>>>>>> main
 */
public interface OperationCallback extends IInterface {

    void onSuccess() throws RemoteException;

<<<<<<< HEAD
    void onError(int code, String message) throws RemoteException;
=======
    void onError(int code, String desc) throws RemoteException;
>>>>>>> main

    abstract class Stub extends Binder implements OperationCallback {
        private static final String DESCRIPTOR = "com.tencent.im.aidl.IOperationCallback";

        private static class Proxy implements OperationCallback {
<<<<<<< HEAD
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
=======

            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
>>>>>>> main
            }

            @Override
            public IBinder asBinder() {
<<<<<<< HEAD
                return remote;
=======
                return this.remote;
>>>>>>> main
            }

            @Override
            public void onSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
<<<<<<< HEAD
                    remote.transact(1, data, reply, 0);
=======
                    this.remote.transact(1, data, reply, 0);
>>>>>>> main
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
<<<<<<< HEAD
            public void onError(int code, String message) throws RemoteException {
=======
            public void onError(int code, String desc) throws RemoteException {
>>>>>>> main
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
<<<<<<< HEAD
                    data.writeString(message);
                    remote.transact(2, data, reply, 0);
=======
                    data.writeString(desc);
                    this.remote.transact(2, data, reply, 0);
>>>>>>> main
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
<<<<<<< HEAD
         * The local object when the binder lives in this process, else a proxy to it.
         */
        public static OperationCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OperationCallback) {
                return (OperationCallback) local;
            }
            return new Proxy(binder);
=======
         * The local object when the binder lives in this process, else a proxy that calls it.
         */
        public static OperationCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OperationCallback) {
                return (OperationCallback) local;
            }
            return new Proxy(iBinder);
>>>>>>> main
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
<<<<<<< HEAD
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
=======
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onSuccess();
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                onError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
>>>>>>> main
        }
    }
}
