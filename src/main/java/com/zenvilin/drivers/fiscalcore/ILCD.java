/*
 * Defines a Binder IPC contract for driving a small display, covering readiness, backlight,
 * clearing, text, bitmap and multi-line output, plus a version query. A client gets an ILCD from
 * Stub.asInterface. When the service lives in the same process, that returns the service object
 * itself; otherwise it returns a Proxy. Each Proxy call writes the interface token and its
 * arguments into a Parcel, sends them under a numbered transaction, then reads back an exception
 * marker and a result. On the service side, a subclass of Stub implements the methods, and
 * onTransact decodes each numbered call in the same order and writes the reply.
 */
package com.zenvilin.drivers.fiscalcore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method except GetAidlVersion reports its outcome as a boolean, and each declares
 * RemoteException for failures of the cross-process call.
 */
public interface ILCD
        extends IInterface {
    public String GetAidlVersion()
            throws RemoteException;

    public boolean IsReady()
            throws RemoteException;

    public boolean SetBacklight(int percentage)
            throws RemoteException;

    public boolean ClearScreen()
            throws RemoteException;

    public boolean SetScreenText(String message)
            throws RemoteException;

    public boolean SetScreenBitmap(byte[] bmp)
            throws RemoteException;

    public boolean SetScreenTextBySize(String line, int size, boolean doubleHeight)
            throws RemoteException;

    public boolean SetScreenMultiLine(String[] lines, int[] proportions)
            throws RemoteException;

    public boolean SetScreen2Lines(String line1, String line2)
            throws RemoteException;

    /**
     * Does nothing and reports failure: the version is null, every boolean is false and asBinder
     * is null, so it has no binder of its own. It fits as the argument to Stub.setDefaultImpl.
     */
    public static class Default
            implements ILCD {
        public String GetAidlVersion()
                throws RemoteException {
            return null;
        }

        public boolean IsReady()
                throws RemoteException {
            return false;
        }

        public boolean SetBacklight(int percentage)
                throws RemoteException {
            return false;
        }

        public boolean ClearScreen()
                throws RemoteException {
            return false;
        }

        public boolean SetScreenText(String message)
                throws RemoteException {
            return false;
        }

        public boolean SetScreenBitmap(byte[] bmp)
                throws RemoteException {
            return false;
        }

        public boolean SetScreenTextBySize(String line, int size, boolean doubleHeight)
                throws RemoteException {
            return false;
        }

        public boolean SetScreenMultiLine(String[] lines, int[] proportions)
                throws RemoteException {
            return false;
        }

        public boolean SetScreen2Lines(String line1, String line2)
                throws RemoteException {
            return false;
        }

        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Service-side base class: subclass it, implement the nine display methods and hand the
     * instance out as an IBinder. Incoming transactions then arrive through onTransact on a binder
     * thread.
     */
    abstract class Stub
            extends Binder
            implements ILCD {
        /**
         * Transaction codes for the nine calls. Proxy and onTransact both use the literal numbers
         * 1 to 9 rather than these names, so these constants and those literals must be kept equal
         * or calls land on the wrong method.
         */
        static final int TRANSACTION_ClearScreen = 4;
        static final int TRANSACTION_GetAidlVersion = 1;
        static final int TRANSACTION_IsReady = 2;
        static final int TRANSACTION_SetBacklight = 3;
        static final int TRANSACTION_SetScreen2Lines = 9;
        static final int TRANSACTION_SetScreenBitmap = 6;
        static final int TRANSACTION_SetScreenMultiLine = 8;
        static final int TRANSACTION_SetScreenText = 5;
        static final int TRANSACTION_SetScreenTextBySize = 7;
        /**
         * Interface token that every Proxy call writes first and that onTransact checks. Both
         * sides must use the same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.zenvilin.drivers.fiscalcore.ILCD";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns this
            // instance and asInterface can skip parceling for in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static ILCD asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process case: the local object is returned and calls become plain Java method
            // calls, so arrays such as bmp or lines are passed by reference rather than copied
            // through a Parcel.
            if ((iin != null) && ((iin instanceof ILCD))) {
                return (ILCD) iin;
            }
            // Remote case: a new Proxy wraps the binder and marshals every call.
            return new Proxy(obj);
        }

        /**
         * The fallback can be set only once per process. A call while one is already set throws,
         * even if impl is null. A first call with null returns false and leaves the slot empty, so
         * a later call can still set it.
         */
        public static boolean setDefaultImpl(ILCD impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ILCD getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Returns true for handled codes and writes the reply. The reply order is always an
         * exception marker first, then the result, because Proxy calls readException before
         * reading the value.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // The locals are reused across cases: _result2 holds the incoming backlight value in
            // case 3, and _arg1 holds the incoming text in cases 5 and 7.
            String _result;
            boolean _result3;
            int _result2;
            boolean _result4;
            boolean _result5;
            byte[] _arg0_byte;
            boolean _result6;
            String _arg1;
            switch (code) {
                case 1:
                    // enforceInterface throws SecurityException before any argument is read if the
                    // caller's token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    _result = GetAidlVersion();
                    reply.writeNoException();
                    // A null version string is written and comes back to the Proxy as null.
                    reply.writeString(_result);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    _result3 = IsReady();
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0; the Proxy treats any non-zero value as true.
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // No range check is made here, so for example 150 or -1 reaches SetBacklight
                    // unchanged.
                    _result2 = data.readInt();
                    _result4 = SetBacklight(_result2);
                    reply.writeNoException();
                    reply.writeInt(_result4 ? 1 : 0);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    _result5 = ClearScreen();
                    reply.writeNoException();
                    reply.writeInt(_result5 ? 1 : 0);
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    // A null message written by the Proxy is read back as null and handed to the
                    // implementation.
                    _arg1 = data.readString();
                    _result6 = SetScreenText(_arg1);
                    reply.writeNoException();
                    reply.writeInt(_result6 ? 1 : 0);
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray returns null when the Proxy wrote a null array, so the
                    // implementation can receive null here.
                    _arg0_byte = data.createByteArray();
                    _result6 = SetScreenBitmap(_arg0_byte);
                    reply.writeNoException();
                    reply.writeInt(_result6 ? 1 : 0);
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    _arg1 = data.readString();
                    // size is read before the flag to match the Proxy's write order. The flag then
                    // arrives as an int, so 1 becomes true and 0 becomes false.
                    int _arg1_int = data.readInt();
                    boolean _arg2 = data.readInt() != 0;
                    boolean _result7 = SetScreenTextBySize(_arg1, _arg1_int, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result7 ? 1 : 0);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    // Either array may arrive as null. Their lengths are not compared, so three
                    // lines with two proportions reach the implementation as they are.
                    String[] _arg0_integer = data.createStringArray();
                    int[] _arg1_integer = data.createIntArray();
                    boolean _result8 = SetScreenMultiLine(_arg0_integer, _arg1_integer);
                    reply.writeNoException();
                    reply.writeInt(_result8 ? 1 : 0);
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    // line1 is read before line2 to match the Proxy; reading them the other way
                    // would swap the two displayed lines.
                    String line1 = data.readString();
                    String line2 = data.readString();
                    boolean _result9 = SetScreen2Lines(line1, line2);
                    reply.writeNoException();
                    reply.writeInt(_result9 ? 1 : 0);
                    return true;
                // Answers a descriptor query with DESCRIPTOR alone. It checks no token and writes
                // no exception marker.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Codes not listed above go to Binder.onTransact. When that reports them unhandled,
            // the calling Proxy falls back to the default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The stub is its own binder, unlike Proxy, which returns the remote one.
         */
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy
                implements ILCD {
            /**
             * Process-wide fallback shared by all Proxy instances. It is written only through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static ILCD sDefaultImpl;
            /**
             * Binder of the remote service. asBinder returns it rather than this proxy, so two
             * proxies over the same service report the same binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of ILCD; returns the same token that every call writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public String GetAidlVersion()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote side did not handle the code. Only in
                    // that case, and only if a fallback was set, the call is answered locally by
                    // the default implementation. Otherwise readException rethrows any exception
                    // the service reported, before the result is read.
                    boolean _status = mRemote.transact(1, _data, _reply, 0);
                    if ((!_status) && (ILCD.Stub.getDefaultImpl() != null)) {
                        return ILCD.Stub.getDefaultImpl().GetAidlVersion();
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean IsReady()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(2, _data, _reply, 0);
                    if ((!_status) && (ILCD.Stub.getDefaultImpl() != null)) {
                        return ILCD.Stub.getDefaultImpl().IsReady();
                    }
                    _reply.readException();
                    int _ret = _reply.readInt();
                    // Non-zero means true, so the stub's 1 gives true and 0 gives false.
                    return _ret != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean SetBacklight(int precent)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as-is; the stub reads it with readInt at the same position, right
                    // after the token.
                    _data.writeInt(precent);
                    boolean _status = mRemote.transact(3, _data, _reply, 0);
                    if ((!_status) && (ILCD.Stub.getDefaultImpl() != null)) {
                        return ILCD.Stub.getDefaultImpl().SetBacklight(precent);
                    }
                    _reply.readException();
                    int _ret = _reply.readInt();
                    return _ret != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean ClearScreen()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(4, _data, _reply, 0);
                    if ((!_status) && (ILCD.Stub.getDefaultImpl() != null)) {
                        // The fallback is called with no arguments, just like the remote method.
                        return ILCD.Stub.getDefaultImpl().ClearScreen();
                    }
                    _reply.readException();
                    int _ret = _reply.readInt();
                    return _ret != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean SetScreenText(String message)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null message is marshalled as null and arrives as null at the stub.
                    _data.writeString(message);
                    boolean _status = mRemote.transact(5, _data, _reply, 0);
                    if ((!_status) && (ILCD.Stub.getDefaultImpl() != null)) {
                        return ILCD.Stub.getDefaultImpl().SetScreenText(message);
                    }
                    _reply.readException();
                    int _ret = _reply.readInt();
                    return _ret != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean SetScreenBitmap(byte[] bmp)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray copies the array's contents into the parcel, so later changes
                    // to bmp by the caller do not alter what is sent.
                    _data.writeByteArray(bmp);
                    boolean _status = mRemote.transact(6, _data, _reply, 0);
                    if ((!_status) && (ILCD.Stub.getDefaultImpl() != null)) {
                        // Unlike the remote path, the fallback receives the caller's own array
                        // reference.
                        return ILCD.Stub.getDefaultImpl().SetScreenBitmap(bmp);
                    }
                    _reply.readException();
                    int _ret = _reply.readInt();
                    return _ret != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean SetScreenTextBySize(String line, int size, boolean doubleHeight)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order line, size, flag is the wire format the stub reads back. The
                    // flag goes out as 1 or 0.
                    _data.writeString(line);
                    _data.writeInt(size);
                    _data.writeInt(doubleHeight ? 1 : 0);
                    boolean _status = mRemote.transact(7, _data, _reply, 0);
                    if ((!_status) && (ILCD.Stub.getDefaultImpl() != null)) {
                        return ILCD.Stub.getDefaultImpl().SetScreenTextBySize(line, size, doubleHeight);
                    }
                    _reply.readException();
                    int _ret = _reply.readInt();
                    return _ret != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean SetScreenMultiLine(String[] lines, int[] proportions)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Each array is written with its length and may be null. Nothing here checks
                    // that lines and proportions have the same length.
                    _data.writeStringArray(lines);
                    _data.writeIntArray(proportions);
                    boolean _status = mRemote.transact(8, _data, _reply, 0);
                    if ((!_status) && (ILCD.Stub.getDefaultImpl() != null)) {
                        return ILCD.Stub.getDefaultImpl().SetScreenMultiLine(lines, proportions);
                    }
                    _reply.readException();
                    int _ret = _reply.readInt();
                    return _ret != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean SetScreen2Lines(String line1, String line2)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // line1 goes before line2; the stub reads them in this order.
                    _data.writeString(line1);
                    _data.writeString(line2);
                    boolean _status = mRemote.transact(9, _data, _reply, 0);
                    if ((!_status) && (ILCD.Stub.getDefaultImpl() != null)) {
                        return ILCD.Stub.getDefaultImpl().SetScreen2Lines(line1, line2);
                    }
                    // Any exception reported by the service is rethrown here before the result int
                    // is read.
                    _reply.readException();
                    int _ret = _reply.readInt();
                    return _ret != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
