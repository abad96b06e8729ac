/*
 * Binder interface of the card payment service, together with its Stub and Proxy. A client wraps
 * the service's IBinder with Stub.asInterface. Each Proxy method then starts a parcel with the
 * interface token, writes its arguments, sends them under a fixed transaction code and reads the
 * result. On the service side, Stub.onTransact maps the code back to the method, reads the
 * arguments in the same order and writes the result after the exception header. Both sides must
 * agree on every code, on the argument order, and on the 0/1 presence flag written before each
 * Parcelable.
 */
package com.elnodex.smartskyposlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder contract of the acquiring (card payment) service. Transaction calls block until the
 * terminal answers; progress arrives meanwhile through the registered StateCallback.
 */
public interface ISmartSkyPos
        extends IInterface {
    /**
     * Returns the current state as an int code of State.
     */
    public int getState()
            throws RemoteException;

    /**
     * The callback crosses as a strong binder, so a service in another process receives a Proxy
     * that calls back into the caller's Stub.
     */
    public void registerStateCallback(StateCallback callback)
            throws RemoteException;

    /**
     * On the remote side, asInterface builds a new Proxy for each call, so the object that arrives
     * here is not the registered one; only their asBinder values match.
     */
    public void unregisterStateCallback(StateCallback callback)
            throws RemoteException;

    /**
     * Null when the reply carries a 0 presence flag.
     */
    public TerminalData getTerminalData()
            throws RemoteException;

    /**
     * The result may be null when the service returned null, so check it before reading fields.
     */
    public TransactionResult testHostConnection()
            throws RemoteException;

    /**
     * A null params travels as a 0 flag and reaches the service as null.
     */
    public TransactionResult payment(TransactionParams params)
            throws RemoteException;

    public TransactionResult refund(TransactionParams params)
            throws RemoteException;

    public TransactionResult cancel(TransactionParams params)
            throws RemoteException;

    public TransactionResult preAuth(TransactionParams params)
            throws RemoteException;

    public TransactionResult preAuthConfirm(TransactionParams params)
            throws RemoteException;

    /**
     * Takes no arguments; the request holds only the interface token.
     */
    public TransactionResult reconciliation()
            throws RemoteException;

    /**
     * The service's answer comes back as an int, 1 for true and 0 for false.
     */
    public boolean cancelCardReading()
            throws RemoteException;

    /**
     * Base for the service implementation. The constructor attaches this object under DESCRIPTOR,
     * so a client in the same process gets it back from queryLocalInterface instead of a Proxy.
     */
    abstract class Stub
            extends Binder
            implements ISmartSkyPos {
        /**
         * Codes start at 1, which is FIRST_CALL_TRANSACTION, and run without gaps to 12; the
         * bounds check in onTransact relies on that range.
         */
        static final int TRANSACTION_getState = 1;
        static final int TRANSACTION_registerStateCallback = 2;
        static final int TRANSACTION_unregisterStateCallback = 3;
        static final int TRANSACTION_getTerminalData = 4;
        static final int TRANSACTION_testHostConnection = 5;
        static final int TRANSACTION_payment = 6;
        static final int TRANSACTION_refund = 7;
        static final int TRANSACTION_cancel = 8;
        static final int TRANSACTION_preAuth = 9;
        static final int TRANSACTION_preAuthConfirm = 10;
        static final int TRANSACTION_reconciliation = 11;
        static final int TRANSACTION_cancelCardReading = 12;
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface, so
         * both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.elnodex.smartskyposlib.ISmartSkyPos";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in the same process, and a Proxy
         * otherwise.
         */
        public static ISmartSkyPos asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds an object only when the binder is a local Stub attached under this DESCRIPTOR;
            // for a binder from another process it yields null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof ISmartSkyPos))) {
                return (ISmartSkyPos) iin;
            }
            // A new Proxy is made on every call, so two results for one service are different
            // objects with the same asBinder.
            return new Proxy(obj);
        }

        /**
         * The Stub is its own binder, which is what writeStrongInterface sends when a local object
         * is passed.
         */
        public IBinder asBinder() {
            return this;
        }

        /** A Parcelable travels as a 0/1 presence flag followed by its fields. */
        static void writeTyped(Parcel p, Parcelable value) {
            // The flag lets null cross the binder: readTyped returns null for 0 without calling
            // the creator.
            if (value == null) {
                p.writeInt(0);
            } else {
                p.writeInt(1);
                value.writeToParcel(p, 0);
            }
        }

        static <T> T readTyped(Parcel p, Parcelable.Creator<T> creator) {
            // Reads the flag first, so it must be called at the same position as the matching
            // writeTyped.
            return p.readInt() != 0 ? creator.createFromParcel(p) : null;
        }

        /**
         * Reads the arguments in the order Proxy writes them and writes the no-exception header
         * before the result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Descriptor queries are answered before the token check, since such requests carry no
            // token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1..12 fall to Binder's default handling, so system transactions are
            // not read as calls.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_cancelCardReading) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the token differs, for example for a parcel built by
            // another interface's Proxy.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getState: {
                    int _result = getState();
                    // The header goes before the result because Proxy's readException consumes it
                    // first.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerStateCallback: {
                    // A null binder yields a null callback, which is passed on as null.
                    registerStateCallback(StateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterStateCallback: {
                    unregisterStateCallback(StateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTerminalData: {
                    TerminalData _result = getTerminalData();
                    reply.writeNoException();
                    writeTyped(reply, _result);
                    return true;
                }
                case TRANSACTION_testHostConnection: {
                    TransactionResult _result = testHostConnection();
                    reply.writeNoException();
                    writeTyped(reply, _result);
                    return true;
                }
                case TRANSACTION_payment: {
                    // Reads the flag that Proxy.payment wrote with writeTyped; a 0 flag passes
                    // null to payment.
                    TransactionResult _result = payment(readTyped(data, TransactionParams.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result);
                    return true;
                }
                case TRANSACTION_refund: {
                    TransactionResult _result = refund(readTyped(data, TransactionParams.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result);
                    return true;
                }
                case TRANSACTION_cancel: {
                    TransactionResult _result = cancel(readTyped(data, TransactionParams.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result);
                    return true;
                }
                case TRANSACTION_preAuth: {
                    TransactionResult _result = preAuth(readTyped(data, TransactionParams.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result);
                    return true;
                }
                case TRANSACTION_preAuthConfirm: {
                    TransactionResult _result = preAuthConfirm(readTyped(data, TransactionParams.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result);
                    return true;
                }
                case TRANSACTION_reconciliation: {
                    TransactionResult _result = reconciliation();
                    reply.writeNoException();
                    writeTyped(reply, _result);
                    return true;
                }
                case TRANSACTION_cancelCardReading: {
                    boolean _result = cancelCardReading();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Reached only by an in-range code without a case, which the gap-free codes rule out.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side over the service's IBinder. Each method builds the request with start, sends
         * it through call, and reads the typed result before recycling the reply.
         */
        private static class Proxy
                implements ISmartSkyPos {
            /**
             * The service's binder; every call goes through its transact.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the remote binder, so passing this Proxy on through another parcel sends
                // the service's own binder.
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
                    // A dead service process surfaces here as DeadObjectException, which is a
                    // RemoteException.
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    return _reply;
                } catch (RemoteException | RuntimeException e) {
                    // Only the reply is recycled here; finally recycles the request on both paths,
                    // so recycling it here as well would free it twice.
                    _reply.recycle();
                    throw e;
                } finally {
                    // The request is not needed once transact returns, so it is recycled even on
                    // success.
                    _data.recycle();
                }
            }

            private static Parcel start() {
                // Pooled parcel; every method hands it to call, which recycles it.
                Parcel _data = Parcel.obtain();
                // The token must be written first, since enforceInterface on the Stub side reads
                // it before any argument.
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            public int getState()
                    throws RemoteException {
                Parcel _data = start();
                Parcel _reply = call(TRANSACTION_getState, _data);
                // try/finally returns the reply to the pool even if reading it throws.
                try {
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                }
            }

            public void registerStateCallback(StateCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                // Writes callback.asBinder(), or null when callback is null.
                _data.writeStrongInterface(callback);
                // There is no result to read, so the reply returned by call is recycled at once.
                call(TRANSACTION_registerStateCallback, _data).recycle();
            }

            public void unregisterStateCallback(StateCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                call(TRANSACTION_unregisterStateCallback, _data).recycle();
            }

            public TerminalData getTerminalData()
                    throws RemoteException {
                Parcel _data = start();
                Parcel _reply = call(TRANSACTION_getTerminalData, _data);
                try {
                    return readTyped(_reply, TerminalData.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            public TransactionResult testHostConnection()
                    throws RemoteException {
                Parcel _data = start();
                Parcel _reply = call(TRANSACTION_testHostConnection, _data);
                try {
                    return readTyped(_reply, TransactionResult.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            public TransactionResult payment(TransactionParams params)
                    throws RemoteException {
                Parcel _data = start();
                // Arguments follow the token; onTransact reads them in the same order.
                writeTyped(_data, params);
                Parcel _reply = call(TRANSACTION_payment, _data);
                try {
                    return readTyped(_reply, TransactionResult.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            public TransactionResult refund(TransactionParams params)
                    throws RemoteException {
                Parcel _data = start();
                writeTyped(_data, params);
                Parcel _reply = call(TRANSACTION_refund, _data);
                try {
                    return readTyped(_reply, TransactionResult.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            public TransactionResult cancel(TransactionParams params)
                    throws RemoteException {
                Parcel _data = start();
                writeTyped(_data, params);
                Parcel _reply = call(TRANSACTION_cancel, _data);
                try {
                    return readTyped(_reply, TransactionResult.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            public TransactionResult preAuth(TransactionParams params)
                    throws RemoteException {
                Parcel _data = start();
                writeTyped(_data, params);
                Parcel _reply = call(TRANSACTION_preAuth, _data);
                try {
                    return readTyped(_reply, TransactionResult.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            public TransactionResult preAuthConfirm(TransactionParams params)
                    throws RemoteException {
                Parcel _data = start();
                writeTyped(_data, params);
                Parcel _reply = call(TRANSACTION_preAuthConfirm, _data);
                try {
                    return readTyped(_reply, TransactionResult.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            public TransactionResult reconciliation()
                    throws RemoteException {
                Parcel _data = start();
                Parcel _reply = call(TRANSACTION_reconciliation, _data);
                try {
                    return readTyped(_reply, TransactionResult.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            public boolean cancelCardReading()
                    throws RemoteException {
                Parcel _data = start();
                Parcel _reply = call(TRANSACTION_cancelCardReading, _data);
                try {
                    // Any non-zero value reads as true, not only the 1 that onTransact writes.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }
        }
    }
}
