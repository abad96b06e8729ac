/*
 * Binder interface of the fiscal core service, with the Stub that a service extends and the Proxy
 * a client gets from Stub.asInterface. Each Proxy method writes the interface token, its arguments
 * and then the callback binder, sends them under its code 1..37, and reads back an int, a String,
 * an int array or nothing. Stub.onTransact reads the same fields in the same order, calls the
 * implementation, and writes the exception header before any result. Amounts and quantities travel
 * as strings and flags as ints 1 or 0; the Proxy passes every value through without checking it.
 */
package com.zenvilin.drivers.fiscalcore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the fiscal core service (the MSPOS fiscal register). Calls report failures
 * through the IExceptionCallback passed last, not by throwing; the caller checks it after each call.
 * Stub and Proxy must agree on the transaction codes and on the order of each call's arguments.
 */
public interface IFiscalCore
        extends IInterface {
    /**
     * The int is read from the reply as the service wrote it; the Proxy gives no sign of failure
     * beyond what reaches callback.
     */
    public int GetWarningFlags(IExceptionCallback callback)
            throws RemoteException;

    /**
     * May return null, since readString gives null back when the service wrote a null string.
     */
    public String GetServiceStatus(IExceptionCallback callback)
            throws RemoteException;

    /**
     * The only call of the 37 that takes no IExceptionCallback, so the service has no callback
     * through which to report a failure of this call.
     */
    public String GetKKTRegisteredName()
            throws RemoteException;

    /**
     * The version comes back as text; the Proxy neither parses nor compares it.
     */
    public String GetAppVersion(IExceptionCallback callback)
            throws RemoteException;

    /**
     * Like the other int getters, the value carries no failure marker of its own, so read
     * callback's result before trusting it.
     */
    public int FNGetUnsentDocsCount(IExceptionCallback callback)
            throws RemoteException;

    public int FNGetLastFDNum(IExceptionCallback callback)
            throws RemoteException;

    public int FNGetRegistrationsMade(IExceptionCallback callback)
            throws RemoteException;

    /**
     * The two ints are written as registrationNumber and then tag, before the callback; swapping
     * them on one side would query another parameter without any error.
     */
    public String GetRegistrationParameter(int registrationNumber, int tag, IExceptionCallback callback)
            throws RemoteException;

    public int GetTaxation(IExceptionCallback callback)
            throws RemoteException;

    /**
     * taxCode is sent as given; the Proxy does no range check.
     */
    public void SetTaxationUsing(int taxCode, IExceptionCallback callback)
            throws RemoteException;

    /**
     * A null name travels as a null string and reaches the service as null.
     */
    public void SetCashierName(String cashierName, IExceptionCallback callback)
            throws RemoteException;

    /**
     * The state is a plain int, and this interface defines no constants for its values.
     */
    public int GetDayState(IExceptionCallback callback)
            throws RemoteException;

    /**
     * The date and time come back as a string in whatever format the service writes; the Proxy
     * does not parse it.
     */
    public String GetDayOpenDateTime(IExceptionCallback callback)
            throws RemoteException;

    /**
     * Sends only the token and the callback; the call blocks until the service replies.
     */
    public void PrintXReport(IExceptionCallback callback)
            throws RemoteException;

    /**
     * cashierName goes first, then autoPayOut as an int 1 or 0, then the callback; the Stub turns
     * the int back into a boolean with != 0.
     */
    public void PrintZReport(String cashierName, boolean autoPayOut, IExceptionCallback callback)
            throws RemoteException;

    public void SetDayCloseAutoPayOut(boolean autoPayOut, IExceptionCallback callback)
            throws RemoteException;

    /**
     * Takes only a name, unlike PrintZReport, which also sends autoPayOut.
     */
    public void CloseDay(String cashierName, IExceptionCallback callback)
            throws RemoteException;

    /**
     * sum is a string, not a number, so formatting and rounding are left to the caller and the
     * service.
     */
    public void CheckDrawerCash(String sum, IExceptionCallback callback)
            throws RemoteException;

    public void OpenDrawer(IExceptionCallback callback)
            throws RemoteException;

    /**
     * Like GetDayState, this returns an int for which the interface defines no constants.
     */
    public int GetRecState(IExceptionCallback callback)
            throws RemoteException;

    public void OpenRec(int recType, IExceptionCallback callback)
            throws RemoteException;

    public void RecVoid(IExceptionCallback callback)
            throws RemoteException;

    public void SetItemTaxes(int taxNum, IExceptionCallback callback)
            throws RemoteException;

    public void SetShowTaxes(boolean showTaxes, IExceptionCallback callback)
            throws RemoteException;

    /**
     * tag is written before value, and value may be null.
     */
    public void SetTagAttribute(int tag, String value, IExceptionCallback callback)
            throws RemoteException;

    /**
     * A null array is written with length -1 and recreated as null by createByteArray; an empty
     * array stays empty.
     */
    public void SetTagByteAttribute(int tag, byte[] value, IExceptionCallback callback)
            throws RemoteException;

    public void SendClientAddress(String address, IExceptionCallback callback)
            throws RemoteException;

    /**
     * The four strings go in the order quantity, price, name, article. They share one type, so a
     * swapped argument still crosses the binder and is read into the wrong parameter.
     */
    public void PrintRecItem(String quantity, String price, String name, String article, IExceptionCallback callback)
            throws RemoteException;

    public void PrintRecTotal(IExceptionCallback callback)
            throws RemoteException;

    /**
     * payType goes first as an int, then sum and description as strings.
     */
    public void PrintRecItemPay(int payType, String sum, String description, IExceptionCallback callback)
            throws RemoteException;

    /**
     * align is an int written before text; the interface declares no alignment constants.
     */
    public void PrintLine(int align, String text, IExceptionCallback callback)
            throws RemoteException;

    public void CloseRec(IExceptionCallback callback)
            throws RemoteException;

    /**
     * The only call returning an array: the service's int[] is written with writeIntArray and
     * rebuilt with createIntArray, so a null array from the service comes back as null.
     */
    public int[] SendMarkupCodeFnCheck(String markingCode, int markingType, int itemStatus, int processingMode, IExceptionCallback callback)
            throws RemoteException;

    /**
     * Two ints, then four strings, then the callback; the strings share a type, so only matching
     * positions in Proxy and Stub keep them apart.
     */
    public void SendMarkupCodeOismCheck(int processingMode, int itemStatus, String quantity, String measurementUnit, String fractionNumerator, String fractionDenominator, IExceptionCallback callback)
            throws RemoteException;

    /**
     * Takes two callbacks and returns nothing; besides the exception callback, resultCallback is
     * the service's only way to answer this call.
     */
    public void GetMarkupCodeOismResult(IExceptionCallback callback, IOismResultCallback resultCallback)
            throws RemoteException;

    /**
     * saveResult is the only argument besides the callback, and it crosses as an int 1 or 0.
     */
    public void SaveMarkupCodeCheckResult(boolean saveResult, IExceptionCallback callback)
            throws RemoteException;

    public void ClearAllMarkupCodeCheckResult(IExceptionCallback callback)
            throws RemoteException;

    /**
     * Base for the service side. The constructor attaches this object under DESCRIPTOR, so a
     * client in the same process receives it directly from asInterface and no parcels are built.
     */
    abstract class Stub
            extends Binder
            implements IFiscalCore {
        /**
         * Codes run from 1, which is FIRST_CALL_TRANSACTION, to 37 without gaps. The range check
         * in onTransact and every Proxy call depend on these exact values, so a new call needs
         * code 38 and the upper bound in onTransact must move with it.
         */
        static final int TRANSACTION_GetWarningFlags = 1;
        static final int TRANSACTION_GetServiceStatus = 2;
        static final int TRANSACTION_GetKKTRegisteredName = 3;
        static final int TRANSACTION_GetAppVersion = 4;
        static final int TRANSACTION_FNGetUnsentDocsCount = 5;
        static final int TRANSACTION_FNGetLastFDNum = 6;
        static final int TRANSACTION_FNGetRegistrationsMade = 7;
        static final int TRANSACTION_GetRegistrationParameter = 8;
        static final int TRANSACTION_GetTaxation = 9;
        static final int TRANSACTION_SetTaxationUsing = 10;
        static final int TRANSACTION_SetCashierName = 11;
        static final int TRANSACTION_GetDayState = 12;
        static final int TRANSACTION_GetDayOpenDateTime = 13;
        static final int TRANSACTION_PrintXReport = 14;
        static final int TRANSACTION_PrintZReport = 15;
        static final int TRANSACTION_SetDayCloseAutoPayOut = 16;
        static final int TRANSACTION_CloseDay = 17;
        static final int TRANSACTION_CheckDrawerCash = 18;
        static final int TRANSACTION_OpenDrawer = 19;
        static final int TRANSACTION_GetRecState = 20;
        static final int TRANSACTION_OpenRec = 21;
        static final int TRANSACTION_RecVoid = 22;
        static final int TRANSACTION_SetItemTaxes = 23;
        static final int TRANSACTION_SetShowTaxes = 24;
        static final int TRANSACTION_SetTagAttribute = 25;
        static final int TRANSACTION_SetTagByteAttribute = 26;
        static final int TRANSACTION_SendClientAddress = 27;
        static final int TRANSACTION_PrintRecItem = 28;
        static final int TRANSACTION_PrintRecTotal = 29;
        static final int TRANSACTION_PrintRecItemPay = 30;
        static final int TRANSACTION_PrintLine = 31;
        static final int TRANSACTION_CloseRec = 32;
        static final int TRANSACTION_SendMarkupCodeFnCheck = 33;
        static final int TRANSACTION_SendMarkupCodeOismCheck = 34;
        static final int TRANSACTION_GetMarkupCodeOismResult = 35;
        static final int TRANSACTION_SaveMarkupCodeCheckResult = 36;
        static final int TRANSACTION_ClearAllMarkupCodeCheckResult = 37;
        /**
         * Sent as the interface token by every Proxy request, compared by enforceInterface, and
         * returned for INTERFACE_TRANSACTION; both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.zenvilin.drivers.fiscalcore.IFiscalCore";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in the same process, and a Proxy
         * otherwise.
         */
        public static IFiscalCore asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds a local Stub attached under DESCRIPTOR; a binder from another process yields
            // null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps an object that is attached under this descriptor but has
            // another type from being cast.
            if ((iin != null) && ((iin instanceof IFiscalCore))) {
                return (IFiscalCore) iin;
            }
            // A new Proxy is made on each call, so two results for one binder are different
            // objects with the same asBinder.
            return new Proxy(obj);
        }

        /**
         * The Stub is its own binder, which writeStrongInterface sends when a client passes a
         * local object.
         */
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
                // Descriptor queries are answered before the token check, since such requests
                // carry no token.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Anything outside 1..37 goes to Binder's default handling, which serves the system
            // transactions.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_ClearAllMarkupCodeCheckResult) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the request's token is not DESCRIPTOR, for example for
            // a parcel built by another interface's Proxy with a code that falls in range.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_GetWarningFlags: {
                    // Every case reads its arguments in the order Proxy writes them, callback
                    // last. asInterface returns null for a null binder, so the implementation can
                    // receive a null callback.
                    int _result = GetWarningFlags(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    // The header comes before the result because Proxy's readException consumes it
                    // first; writing the result first would make readException take it for the
                    // header.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_GetServiceStatus: {
                    // String results are written after the header with writeString, which also
                    // carries null.
                    String _result = GetServiceStatus(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_GetKKTRegisteredName: {
                    // Reads nothing after the token, since this call carries no callback binder.
                    String _result = GetKKTRegisteredName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_GetAppVersion: {
                    String _result = GetAppVersion(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_FNGetUnsentDocsCount: {
                    int _result = FNGetUnsentDocsCount(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_FNGetLastFDNum: {
                    int _result = FNGetLastFDNum(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_FNGetRegistrationsMade: {
                    int _result = FNGetRegistrationsMade(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_GetRegistrationParameter: {
                    // Reads registrationNumber and then tag, the order in which
                    // Proxy.GetRegistrationParameter writes them.
                    String _result = GetRegistrationParameter(data.readInt(), data.readInt(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_GetTaxation: {
                    int _result = GetTaxation(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_SetTaxationUsing: {
                    // Void cases write only the no-exception header; the Proxy still reads it
                    // before recycling the reply.
                    SetTaxationUsing(data.readInt(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetCashierName: {
                    SetCashierName(data.readString(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetDayState: {
                    int _result = GetDayState(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_GetDayOpenDateTime: {
                    String _result = GetDayOpenDateTime(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_PrintXReport: {
                    PrintXReport(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_PrintZReport: {
                    // A boolean arrives as an int, and any non-zero value counts as true, so a
                    // client that writes 2 still means true.
                    PrintZReport(data.readString(), data.readInt() != 0, IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetDayCloseAutoPayOut: {
                    SetDayCloseAutoPayOut(data.readInt() != 0, IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_CloseDay: {
                    CloseDay(data.readString(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_CheckDrawerCash: {
                    CheckDrawerCash(data.readString(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_OpenDrawer: {
                    OpenDrawer(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetRecState: {
                    int _result = GetRecState(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_OpenRec: {
                    OpenRec(data.readInt(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_RecVoid: {
                    RecVoid(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetItemTaxes: {
                    SetItemTaxes(data.readInt(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetShowTaxes: {
                    SetShowTaxes(data.readInt() != 0, IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetTagAttribute: {
                    SetTagAttribute(data.readInt(), data.readString(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetTagByteAttribute: {
                    // createByteArray returns null for the -1 length that a null array was written
                    // with.
                    SetTagByteAttribute(data.readInt(), data.createByteArray(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SendClientAddress: {
                    SendClientAddress(data.readString(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_PrintRecItem: {
                    // The four strings are read in Proxy order; reading them in another order
                    // would swap quantity, price, name and article without any error.
                    PrintRecItem(data.readString(), data.readString(), data.readString(), data.readString(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_PrintRecTotal: {
                    PrintRecTotal(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_PrintRecItemPay: {
                    // payType is read as an int before sum and description, matching
                    // Proxy.PrintRecItemPay.
                    PrintRecItemPay(data.readInt(), data.readString(), data.readString(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_PrintLine: {
                    PrintLine(data.readInt(), data.readString(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_CloseRec: {
                    CloseRec(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SendMarkupCodeFnCheck: {
                    // The int array goes after the exception header; writeIntArray(null) writes a
                    // length of -1, which Proxy's createIntArray turns back into null.
                    int[] _result = SendMarkupCodeFnCheck(data.readString(), data.readInt(), data.readInt(), data.readInt(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeIntArray(_result);
                    return true;
                }
                case TRANSACTION_SendMarkupCodeOismCheck: {
                    // Two ints first, then four strings, then the callback, mirroring
                    // Proxy.SendMarkupCodeOismCheck.
                    SendMarkupCodeOismCheck(data.readInt(), data.readInt(), data.readString(), data.readString(), data.readString(), data.readString(), IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetMarkupCodeOismResult: {
                    // Two binders are read in order: the first is wrapped as IExceptionCallback
                    // and the second as IOismResultCallback. If Proxy wrote them the other way
                    // round, each wrapper would carry the wrong descriptor, and the service's
                    // later calls on them would fail enforceInterface on the caller's side.
                    GetMarkupCodeOismResult(IExceptionCallback.Stub.asInterface(data.readStrongBinder()), IOismResultCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SaveMarkupCodeCheckResult: {
                    SaveMarkupCodeCheckResult(data.readInt() != 0, IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ClearAllMarkupCodeCheckResult: {
                    ClearAllMarkupCodeCheckResult(IExceptionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            // Reached only by an in-range code without a case, which the gap-free codes rule out.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side over the service's IBinder. Each method gets a request from start, writes
         * its arguments and the callback, hands the request to call, and reads the result before
         * recycling the reply.
         */
        private static class Proxy
                implements IFiscalCore {
            /**
             * The remote binder; every call goes through its transact.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the remote binder, not this object, so a Proxy written into another
                // parcel sends the service's binder.
                return mRemote;
            }

            /**
             * Returns the local constant without a round trip to the service.
             */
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
                    // RemoteException and takes the catch path.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows an exception that the Stub wrote in place of the no-exception
                    // header; on success it consumes that header, so result reads start at the
                    // right place.
                    _reply.readException();
                    return _reply;
                } catch (RemoteException | RuntimeException e) {
                    // Only the reply is recycled here; finally already recycles the request, and
                    // recycling it twice would return one parcel to the pool twice.
                    _reply.recycle();
                    throw e;
                } finally {
                    _data.recycle();
                }
            }

            private static Parcel start() {
                // Pooled parcel; every method hands it to call, which recycles it.
                Parcel _data = Parcel.obtain();
                // The token must be written first, since Stub's enforceInterface reads it before
                // any argument.
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            public int GetWarningFlags(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                // Writes callback.asBinder(), or null when callback is null; the service then gets
                // a Proxy that calls back into the caller's Stub.
                _data.writeStrongInterface(callback);
                Parcel _reply = call(TRANSACTION_GetWarningFlags, _data);
                // try/finally recycles the reply even if the read throws.
                try {
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                }
            }

            public String GetServiceStatus(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                Parcel _reply = call(TRANSACTION_GetServiceStatus, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            public String GetKKTRegisteredName()
                    throws RemoteException {
                Parcel _data = start();
                // No argument or callback follows the token.
                Parcel _reply = call(TRANSACTION_GetKKTRegisteredName, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            public String GetAppVersion(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                Parcel _reply = call(TRANSACTION_GetAppVersion, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            public int FNGetUnsentDocsCount(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                Parcel _reply = call(TRANSACTION_FNGetUnsentDocsCount, _data);
                try {
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                }
            }

            public int FNGetLastFDNum(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                Parcel _reply = call(TRANSACTION_FNGetLastFDNum, _data);
                try {
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                }
            }

            public int FNGetRegistrationsMade(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                Parcel _reply = call(TRANSACTION_FNGetRegistrationsMade, _data);
                try {
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                }
            }

            public String GetRegistrationParameter(int registrationNumber, int tag, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeInt(registrationNumber);
                _data.writeInt(tag);
                _data.writeStrongInterface(callback);
                Parcel _reply = call(TRANSACTION_GetRegistrationParameter, _data);
                try {
                    // The string is read only after call has consumed the exception header.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            public int GetTaxation(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                Parcel _reply = call(TRANSACTION_GetTaxation, _data);
                try {
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                }
            }

            public void SetTaxationUsing(int taxCode, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeInt(taxCode);
                _data.writeStrongInterface(callback);
                // For a void call the reply holds only the exception header, which call has
                // already read, so the reply is recycled at once.
                call(TRANSACTION_SetTaxationUsing, _data).recycle();
            }

            public void SetCashierName(String cashierName, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeString(cashierName);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_SetCashierName, _data).recycle();
            }

            public int GetDayState(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                Parcel _reply = call(TRANSACTION_GetDayState, _data);
                try {
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                }
            }

            public String GetDayOpenDateTime(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                Parcel _reply = call(TRANSACTION_GetDayOpenDateTime, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            public void PrintXReport(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                call(TRANSACTION_PrintXReport, _data).recycle();
            }

            public void PrintZReport(String cashierName, boolean autoPayOut, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeString(cashierName);
                // true is written as 1 and false as 0; the Stub reads the value back with != 0.
                _data.writeInt(autoPayOut ? 1 : 0);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_PrintZReport, _data).recycle();
            }

            public void SetDayCloseAutoPayOut(boolean autoPayOut, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeInt(autoPayOut ? 1 : 0);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_SetDayCloseAutoPayOut, _data).recycle();
            }

            public void CloseDay(String cashierName, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeString(cashierName);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_CloseDay, _data).recycle();
            }

            public void CheckDrawerCash(String sum, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeString(sum);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_CheckDrawerCash, _data).recycle();
            }

            public void OpenDrawer(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                call(TRANSACTION_OpenDrawer, _data).recycle();
            }

            public int GetRecState(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                Parcel _reply = call(TRANSACTION_GetRecState, _data);
                try {
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                }
            }

            public void OpenRec(int recType, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                // recType is written before the callback, as every argument is in this interface.
                _data.writeInt(recType);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_OpenRec, _data).recycle();
            }

            public void RecVoid(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                call(TRANSACTION_RecVoid, _data).recycle();
            }

            public void SetItemTaxes(int taxNum, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeInt(taxNum);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_SetItemTaxes, _data).recycle();
            }

            public void SetShowTaxes(boolean showTaxes, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeInt(showTaxes ? 1 : 0);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_SetShowTaxes, _data).recycle();
            }

            public void SetTagAttribute(int tag, String value, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeInt(tag);
                // value may be null; writeString encodes that, and the Stub's readString gives
                // null back.
                _data.writeString(value);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_SetTagAttribute, _data).recycle();
            }

            public void SetTagByteAttribute(int tag, byte[] value, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeInt(tag);
                // writeByteArray writes the length first, -1 for null, and then the bytes.
                _data.writeByteArray(value);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_SetTagByteAttribute, _data).recycle();
            }

            public void SendClientAddress(String address, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeString(address);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_SendClientAddress, _data).recycle();
            }

            public void PrintRecItem(String quantity, String price, String name, String article, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                // quantity, price, name, article: these four strings must stay in this order to
                // land in the same parameters on the Stub side.
                _data.writeString(quantity);
                _data.writeString(price);
                _data.writeString(name);
                _data.writeString(article);
                _data.writeStrongInterface(callback);
                // The callback is written last here, as in every call; the Stub reads it after the
                // four strings.
                call(TRANSACTION_PrintRecItem, _data).recycle();
            }

            public void PrintRecTotal(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                call(TRANSACTION_PrintRecTotal, _data).recycle();
            }

            public void PrintRecItemPay(int payType, String sum, String description, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeInt(payType);
                // sum is sent unchanged, as the caller's string.
                _data.writeString(sum);
                _data.writeString(description);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_PrintRecItemPay, _data).recycle();
            }

            public void PrintLine(int align, String text, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeInt(align);
                _data.writeString(text);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_PrintLine, _data).recycle();
            }

            public void CloseRec(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                call(TRANSACTION_CloseRec, _data).recycle();
            }

            public int[] SendMarkupCodeFnCheck(String markingCode, int markingType, int itemStatus, int processingMode, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeString(markingCode);
                _data.writeInt(markingType);
                _data.writeInt(itemStatus);
                _data.writeInt(processingMode);
                _data.writeStrongInterface(callback);
                Parcel _reply = call(TRANSACTION_SendMarkupCodeFnCheck, _data);
                try {
                    // createIntArray returns null when the service wrote a null array, so callers
                    // must handle null as well as an empty array.
                    return _reply.createIntArray();
                } finally {
                    _reply.recycle();
                }
            }

            public void SendMarkupCodeOismCheck(int processingMode, int itemStatus, String quantity, String measurementUnit, String fractionNumerator, String fractionDenominator, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                // processingMode and itemStatus go first here, the reverse of
                // SendMarkupCodeFnCheck, where itemStatus comes before processingMode.
                _data.writeInt(processingMode);
                _data.writeInt(itemStatus);
                _data.writeString(quantity);
                _data.writeString(measurementUnit);
                _data.writeString(fractionNumerator);
                _data.writeString(fractionDenominator);
                _data.writeStrongInterface(callback);
                // Six arguments, then the callback; call recycles the request, and the void result
                // leaves nothing to read.
                call(TRANSACTION_SendMarkupCodeOismCheck, _data).recycle();
            }

            public void GetMarkupCodeOismResult(IExceptionCallback callback, IOismResultCallback resultCallback)
                    throws RemoteException {
                Parcel _data = start();
                // The exception callback is written before resultCallback, and the Stub reads them
                // in that order.
                _data.writeStrongInterface(callback);
                _data.writeStrongInterface(resultCallback);
                call(TRANSACTION_GetMarkupCodeOismResult, _data).recycle();
            }

            public void SaveMarkupCodeCheckResult(boolean saveResult, IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeInt(saveResult ? 1 : 0);
                _data.writeStrongInterface(callback);
                call(TRANSACTION_SaveMarkupCodeCheckResult, _data).recycle();
            }

            public void ClearAllMarkupCodeCheckResult(IExceptionCallback callback)
                    throws RemoteException {
                Parcel _data = start();
                _data.writeStrongInterface(callback);
                call(TRANSACTION_ClearAllMarkupCodeCheckResult, _data).recycle();
            }
        }
    }
}
