/*
 * Declares two static native methods; calling either requires a loaded native library that
 * provides them.
 */
package ru.syvario.android.cashbox;

public class NativeFunctions {
    public static native void onReceiveNativeMounted();
    public static native void onReceiveNativeUnmounted();
}
