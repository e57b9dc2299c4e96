/*
 * Declares the Binder contract for soft AP data, with a support check and a call returning a
 * string-to-string map of soft AP information. Stub.asInterface gives callers the in-process Stub
 * itself or a Proxy around a remote binder. The Proxy marshals each call as an interface token
 * plus a code, and Stub.onTransact checks that token and answers with an exception header and the
 * result. The codes and the map encoding, a count followed by key and value pairs, must match on
 * both sides.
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

public interface ISoftApService extends IInterface {
    /**
     * Both writeInterfaceToken in the proxy and enforceInterface in the stub use this string, so a
     * mismatch makes the stub reject the call.
     */
    public static final String DESCRIPTOR = "vendor.somc.wifi.api.ISoftApService";

    Map<String, String> getSoftApInfo() throws RemoteException;

    boolean isApiSupported() throws RemoteException;

    /**
     * Fallback implementation with no binder: it returns false for the support check and null for
     * the map.
     */
    public static class Default implements ISoftApService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // vendor.somc.wifi.api.ISoftApService
        public boolean isApiSupported() throws RemoteException {
            return false;
        }

        @Override // vendor.somc.wifi.api.ISoftApService
        public Map<String, String> getSoftApInfo() throws RemoteException {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements ISoftApService {
        static final int TRANSACTION_getSoftApInfo = 2;
        static final int TRANSACTION_isApiSupported = 1;

        public Stub() {
            attachInterface(this, ISoftApService.DESCRIPTOR);
        }

        public static ISoftApService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(ISoftApService.DESCRIPTOR);
            // A local object of the wrong type is not cast but wrapped in a Proxy like a remote
            // binder.
            if (localInterface == null || !(localInterface instanceof ISoftApService)) {
                return new Proxy(binder);
            }
            return (ISoftApService) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes from 1 to 16777215 are checked for the interface token; the descriptor
            // query, outside this range, is answered without it.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(ISoftApService.DESCRIPTOR);
            }
            // 1598968902 is the interface descriptor query transaction
            if (code != 1598968902) {
                if (code != 1) {
                    if (code != 2) {
                        // Unknown codes go to Binder.onTransact, which handles the remaining
                        // standard transactions.
                        return super.onTransact(code, data, reply, flags);
                    }
                    Map<String, String> softApInfo = getSoftApInfo();
                    // The header comes first because the proxy's readException runs before it
                    // reads the payload.
                    reply.writeNoException();
                    if (softApInfo == null) {
                        // a size of -1 marks a null map
                        reply.writeInt(-1);
                    } else {
                        // An empty map is sent as a count of 0 with no strings, so the proxy gets
                        // an empty map rather than null.
                        reply.writeInt(softApInfo.size());
                        softApInfo.forEach((key, value) -> {
                            reply.writeString(key);
                            reply.writeString(value);
                        });
                    }
                } else {
                    boolean isApiSupported = isApiSupported();
                    reply.writeNoException();
                    reply.writeInt(isApiSupported ? 1 : 0);
                }
                return true;
            }
            reply.writeString(ISoftApService.DESCRIPTOR);
            return true;
        }

        private static class Proxy implements ISoftApService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ISoftApService.DESCRIPTOR;
            }

            @Override // vendor.somc.wifi.api.ISoftApService
            public boolean isApiSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISoftApService.DESCRIPTOR);
                    // A flags value of 0 makes a two-way call, so the reply is filled in when
                    // transact returns.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // vendor.somc.wifi.api.ISoftApService
            public Map<String, String> getSoftApInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISoftApService.DESCRIPTOR);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    int size = reply.readInt();
                    // A negative count yields a null result, and the empty range then skips every
                    // put.
                    HashMap result = size < 0 ? null : new HashMap();
                    IntStream.range(0, size).forEach(i -> {
                        // Each entry takes two strings in order; a count of 3 reads six strings.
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
