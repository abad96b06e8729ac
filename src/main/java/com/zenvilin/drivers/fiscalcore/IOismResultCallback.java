/*
 * Defines a one-method Binder callback that delivers a result as two integer codes and six
 * strings. The receiving side subclasses Stub and passes it as a binder. The sender turns that
 * binder into an IOismResultCallback with Stub.asInterface and calls OismResult, which a Proxy
 * marshals in a fixed order and onTransact unpacks in the same order. Default ignores every call
 * and can be installed once per process as the fallback for unhandled transactions.
 */
package com.zenvilin.drivers.fiscalcore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOismResultCallback
        extends IInterface {
    public void OismResult(int openCheckResultCode, int processingResultCodes, String requestDateTime, String processingMode, String qrInfoHeaderInfo, String oismOptDataInfo, String goodsInfo, String operatorInfo)
            throws RemoteException;

    /**
     * Ignores each result and has no binder; it fits as the argument to setDefaultImpl.
     */
    public static class Default
            implements IOismResultCallback {
        public IBinder asBinder() {
            return null;
        }

        public void OismResult(int openCheckResultCode, int processingResultCodes, String requestDateTime, String processingMode, String qrInfoHeaderInfo, String oismOptDataInfo, String goodsInfo, String operatorInfo)
                throws RemoteException {
        }
    }

    abstract class Stub
            extends Binder
            implements IOismResultCallback {
        /**
         * Only code 1 is defined. Proxy sends the literal 1 and onTransact matches the literal 1,
         * so all three must stay equal.
         */
        static final int TRANSACTION_OismResult = 1;
        private static final String DESCRIPTOR = "com.zenvilin.drivers.fiscalcore.IOismResultCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOismResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof IOismResultCallback))) {
                return (IOismResultCallback) iin;
            }
            return new Proxy(obj);
        }

        public static boolean setDefaultImpl(IOismResultCallback impl) {
            // Throws on a second call even when impl is null. A first call with null returns false
            // and leaves the slot empty.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IOismResultCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            int _arg0;
            int _arg1;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the two ints, then the six strings in the order the Proxy writes them:
                    // requestDateTime, processingMode, qrInfoHeaderInfo, oismOptDataInfo,
                    // goodsInfo, operatorInfo. Any string may be null.
                    _arg0 = data.readInt();
                    _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    String _arg6 = data.readString();
                    String _arg7 = data.readString();
                    OismResult(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                    // Only the exception marker is written, because the callback returns nothing.
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query with DESCRIPTOR alone, with no token check.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Sender-side wrapper around the receiver's binder; the parcels are recycled in finally on
         * every path.
         */
        private static class Proxy
                implements IOismResultCallback {
            public static IOismResultCallback sDefaultImpl;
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

            public void OismResult(int openCheckResultCode, int processingResultCodes, String requestDateTime, String processingMode, String qrInfoHeaderInfo, String oismOptDataInfo, String goodsInfo, String operatorInfo)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The field order here is the wire format, and onTransact must read fields in
                    // exactly this order.
                    _data.writeInt(openCheckResultCode);
                    _data.writeInt(processingResultCodes);
                    _data.writeString(requestDateTime);
                    _data.writeString(processingMode);
                    _data.writeString(qrInfoHeaderInfo);
                    _data.writeString(oismOptDataInfo);
                    _data.writeString(goodsInfo);
                    _data.writeString(operatorInfo);
                    // Flags 0 make this a blocking two-way call, so the sender waits until the
                    // receiver's OismResult has returned.
                    boolean _status = mRemote.transact(1, _data, _reply, 0);
                    // Used only when the receiver did not handle the code and a fallback was set;
                    // the fallback then runs locally with the same arguments.
                    if ((!_status) && (IOismResultCallback.Stub.getDefaultImpl() != null)) {
                        IOismResultCallback.Stub.getDefaultImpl().OismResult(openCheckResultCode, processingResultCodes, requestDateTime, processingMode, qrInfoHeaderInfo, oismOptDataInfo, goodsInfo, operatorInfo);
                        return;
                    }
                    // Rethrows an exception reported by the receiver. Nothing else is read, since
                    // the method returns void.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
