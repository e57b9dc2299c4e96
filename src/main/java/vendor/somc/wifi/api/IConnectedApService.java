/*
 * Defines a Binder call interface with two calls: one reports whether the API is supported, the
 * other returns a string-to-string map about the connected access point. Stub.asInterface returns
 * the local Stub when it lives in the same process, and a Proxy otherwise. The Proxy writes the
 * interface token and a call code into a Parcel. Stub.onTransact checks the token, runs the call
 * for that code and writes an exception header, then the result. Both sides must agree on the
 * codes and on the map layout: a size, then keys and values in turn.
 */
package vendor.somc.wifi.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

public interface IConnectedApService extends IInterface {
    /**
     * The proxy writes this token and the stub checks it, so both sides must use the same string
     * or enforceInterface rejects the call.
     */
    public static final String DESCRIPTOR = "vendor.somc.wifi.api.IConnectedApService";

    Map<String, String> getConnectedApInfo() throws RemoteException;

    boolean isApiSupported() throws RemoteException;

    /**
     * No-op implementation: it has no binder, reports the API as unsupported and returns no map.
     */
    public static class Default implements IConnectedApService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // vendor.somc.wifi.api.IConnectedApService
        public boolean isApiSupported() throws RemoteException {
            return false;
        }

        @Override // vendor.somc.wifi.api.IConnectedApService
        public Map<String, String> getConnectedApInfo() throws RemoteException {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IConnectedApService {
        /**
         * These values must match the literal codes the Proxy passes to transact and the cases
         * tested in onTransact.
         */
        static final int TRANSACTION_getConnectedApInfo = 2;
        static final int TRANSACTION_isApiSupported = 1;

        public Stub() {
            attachInterface(this, IConnectedApService.DESCRIPTOR);
        }

        public static IConnectedApService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(IConnectedApService.DESCRIPTOR);
            // A local object registered under this descriptor but of another type is still wrapped
            // in a Proxy rather than cast.
            if (localInterface == null || !(localInterface instanceof IConnectedApService)) {
                return new Proxy(binder);
            }
            return (IConnectedApService) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes from 1 to 16777215 must carry the interface token; other codes, such
            // as the descriptor query, skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IConnectedApService.DESCRIPTOR);
            }
            // 1598968902 is the interface descriptor query transaction
            if (code != 1598968902) {
                if (code != 1) {
                    if (code != 2) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    Map<String, String> connectedApInfo = getConnectedApInfo();
                    // The no-exception header goes before the payload because the proxy calls
                    // readException before it reads any result.
                    reply.writeNoException();
                    if (connectedApInfo == null) {
                        // a size of -1 marks a null map
                        reply.writeInt(-1);
                    } else {
                        // For a map with two entries the reply holds 2, key1, value1, key2,
                        // value2.
                        reply.writeInt(connectedApInfo.size());
                        connectedApInfo.forEach((key, value) -> {
                            reply.writeString(key);
                            reply.writeString(value);
                        });
                    }
                } else {
                    boolean isApiSupported = isApiSupported();
                    reply.writeNoException();
                    // The boolean travels as an int, and the proxy reads any nonzero value as
                    // true.
                    reply.writeInt(isApiSupported ? 1 : 0);
                }
                return true;
            }
            reply.writeString(IConnectedApService.DESCRIPTOR);
            return true;
        }

        private static class Proxy implements IConnectedApService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IConnectedApService.DESCRIPTOR;
            }

            @Override // vendor.somc.wifi.api.IConnectedApService
            public boolean isApiSupported() throws RemoteException {
                // Parcels come from a pool and are recycled in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IConnectedApService.DESCRIPTOR);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // vendor.somc.wifi.api.IConnectedApService
            public Map<String, String> getConnectedApInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IConnectedApService.DESCRIPTOR);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    int size = reply.readInt();
                    // For size -1 the result stays null, and IntStream.range(0, -1) is empty, so
                    // put is never called on it.
                    HashMap result = size < 0 ? null : new HashMap();
                    IntStream.range(0, size).forEach(i -> {
                        // Java evaluates the arguments left to right, so the first readString is
                        // the key and the second the value, in the order the stub wrote them.
                        result.put(reply.readString(), reply.readString());
                    });
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
