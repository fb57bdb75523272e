/*
 * Defines a Binder callback that carries a success flag, an int code and an optional Bundle
 * between processes. The receiving side subclasses RemoteCallbackStub, whose onTransact unpacks a
 * parcel and calls onResult. The sending side gets a RemoteCallbackProxy from asInterface, and its
 * onResult writes the same fields in the same order and transacts. A static default
 * implementation, which can be set only once, takes calls that the remote binder does not handle.
 * NoOpRemoteCallback ignores results and returns no binder.
 */
package com.galnotra.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the remote result callback.
 */
public interface RemoteCallback extends android.os.IInterface {
    /**
     * Called once per result. data may be null, which travels as a 0 marker instead of a Bundle.
     */
    void onResult(boolean isSuccess, int code, Bundle data) throws RemoteException;

    // No-op implementation
    class NoOpRemoteCallback implements RemoteCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(boolean isSuccess, int code, Bundle data) {
        }
    }

    abstract class RemoteCallbackStub extends Binder implements RemoteCallback {
        /**
         * The proxy writes this string as the interface token and the stub checks it with
         * enforceInterface, so both ends must use the identical value.
         */
        public static final String DESCRIPTOR = "com.galnotra.sdk.base.service.RemoteCallback";
        public static final int TRANSACTION_onResult = FIRST_CALL_TRANSACTION;

        public RemoteCallbackStub() {
            // attachInterface registers this object under the descriptor, so queryLocalInterface
            // in asInterface returns it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
                // A local object found under the descriptor is returned as is and no parceling
                // happens; any other binder is wrapped in a proxy that marshals each call.
                return (iface != null && iface instanceof RemoteCallback) ?
                        (RemoteCallback) iface :
                        new RemoteCallbackProxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than onResult and INTERFACE_TRANSACTION go to Binder's default handling.
            // An INTERFACE_TRANSACTION query is answered with the descriptor.
            if (code != TRANSACTION_onResult) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }

            data.enforceInterface(DESCRIPTOR);
            // Reads in the exact order the proxy writes: the success flag as an int (nonzero means
            // true), the result code, then a presence marker that decides whether a Bundle
            // follows. Example: the ints 1, 200, 0 give onResult(true, 200, null).
            boolean isSuccess = data.readInt() != 0;
            int resultCode = data.readInt();
            Bundle bundle = null;
            if (data.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(data);
            }

            this.onResult(isSuccess, resultCode, bundle);
            // writeNoException lets readException on the proxy side return normally.
            reply.writeNoException();
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class RemoteCallbackProxy implements RemoteCallback {
            /**
             * Shared by all proxies and assigned only through setDefaultImpl.
             */
            public static RemoteCallback defaultImpl;

            public IBinder remote;

            public RemoteCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return RemoteCallbackStub.DESCRIPTOR;
            }

            @Override
            public void onResult(boolean isSuccess, int code, Bundle data) throws RemoteException {
                Parcel p = Parcel.obtain();
                Parcel q = Parcel.obtain();
                try {
                    p.writeInterfaceToken(getInterfaceDescriptor());
                    p.writeInt(isSuccess ? 1 : 0);
                    p.writeInt(code);
                    if (data != null) {
                        p.writeInt(1);
                        data.writeToParcel(p, 0);
                    } else {
                        p.writeInt(0);
                    }

                    // transact returns false when the remote side did not handle the code. In that
                    // case a default implementation, if one is set, receives the call locally
                    // instead of the reply being read.
                    boolean handled = this.remote.transact(RemoteCallbackStub.TRANSACTION_onResult, p, q, 0);
                    if (!handled
                            && RemoteCallbackStub.getDefaultImpl() != null) {
                        RemoteCallbackStub.getDefaultImpl().onResult(isSuccess, code, data);
                    } else {
                        q.readException();
                    }
                } finally {
                    // Both parcels come from the pool through obtain, so finally returns them even
                    // when transact or readException throws.
                    q.recycle();
                    p.recycle();
                }
            }
        }

        public static RemoteCallback getDefaultImpl() {
            return RemoteCallbackProxy.defaultImpl;
        }

        public static boolean setDefaultImpl(RemoteCallback defaultImpl) {
            // Allows a single non-null assignment. A second call throws, and passing null changes
            // nothing and returns false.
            if (RemoteCallbackProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (defaultImpl != null) {
                RemoteCallbackProxy.defaultImpl = defaultImpl;
                return true;
            } else {
                return false;
            }
        }
    }
}
