package com.zenvilin.drivers.fiscalcore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the caller passes with each fiscal core call. The core calls it back when that call fails:
 * errCode is an ErrCode, extErrCode refines it, stack is the core's trace.
 */
public interface IExceptionCallback
        extends IInterface {
    public void HandleException(int errCode, String message, int extErrCode, String stack)
            throws RemoteException;

    abstract class Stub
            extends Binder
            implements IExceptionCallback {
        static final int TRANSACTION_HandleException = 1;
        private static final String DESCRIPTOR = "com.zenvilin.drivers.fiscalcore.IExceptionCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in the same process, and a Proxy
         * otherwise.
         */
        public static IExceptionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof IExceptionCallback))) {
                return (IExceptionCallback) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the arguments in the order Proxy writes them and writes the no-exception header
         * before the result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_HandleException) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_HandleException: {
                    HandleException(data.readInt(), data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy
                implements IExceptionCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Sends the call and waits for the reply (flags 0). Any exception the service reported is
             * rethrown by readException. Both parcels are recycled on failure; on success the
             * caller reads the result and recycles the reply.
             */
            private Parcel call(int code, Parcel _data) throws RemoteException {
                Parcel _reply = Parcel.obtain();
                try {
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    return _reply;
                } catch (RemoteException | RuntimeException e) {
                    _reply.recycle();
                    throw e;
                } finally {
                    _data.recycle();
                }
            }

            private static Parcel start() {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            public void HandleException(int errCode, String message, int extErrCode, String stack)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeInt(errCode);
                _data.writeString(message);
                _data.writeInt(extErrCode);
                _data.writeString(stack);
                call(TRANSACTION_HandleException, _data).recycle();
            }
        }
    }
}
