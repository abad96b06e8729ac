package com.elnodex.smartskyposlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the acquiring service calls on every state change: state is a State code, message the
 * text to show.
 */
public interface StateCallback
        extends IInterface {
    public void onStateChanged(int state, String message)
            throws RemoteException;

    abstract class Stub
            extends Binder
            implements StateCallback {
        static final int TRANSACTION_onStateChanged = 1;
        private static final String DESCRIPTOR = "com.elnodex.smartskyposlib.StateCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in the same process, and a Proxy
         * otherwise.
         */
        public static StateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof StateCallback))) {
                return (StateCallback) iin;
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
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_onStateChanged) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onStateChanged: {
                    onStateChanged(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy
                implements StateCallback {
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

            public void onStateChanged(int state, String message)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeInt(state);
                _data.writeString(message);
                call(TRANSACTION_onStateChanged, _data).recycle();
            }
        }
    }
}
