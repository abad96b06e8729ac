/*
 * Keeps one process-wide binding to the external SmartSky POS service and exposes its AIDL
 * interface as core. getInstance creates the singleton under a lock. serviceInit stores a
 * callback, then starts and binds the service. The ServiceConnection callbacks set or clear _core
 * and report through that callback: null means the service is absent, true means connected, and
 * false means a bind failure, a disconnect or serviceFinish. serviceInit must run before
 * serviceFinish or any connection event, because the callback is lateinit.
 */
package ru.syvario.android.cashbox.drivers.acquiring.mspos

import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.elnodex.smartskyposlib.ISmartSkyPos
import java.util.concurrent.locks.ReentrantLock

class SmartSkyServiceConnection private constructor(base: Context) : ContextWrapper(base), ServiceConnection {
    companion object {
        const val TAG = "AcquiringServiceConn"
        const val REMOTE_SERVICE_ACTION_NAME = "com.elnodex.smartskypos.ISmartSkyPos"
        const val REMOTE_SERVICE_PACKAGE_NAME = "com.elnodex.smartskypos"

        private var instance: SmartSkyServiceConnection? = null
        private val lock: ReentrantLock = ReentrantLock()

        /**
         * The first caller's context becomes the wrapped base, and contexts passed on later calls
         * are ignored.
         */
        fun getInstance(context: Context): SmartSkyServiceConnection {
            lock.lock()
            if (instance == null) instance = SmartSkyServiceConnection(context)
            val connection = instance!!
            lock.unlock()

            return connection
        }
    }

    private var _core: ISmartSkyPos? = null
    /**
     * Throws if read before onServiceConnected has run or after a disconnect, so wait for a true
     * from the callback first.
     */
    val core get() = _core!!

    private lateinit var connectionResult: (isConnected: Boolean?) -> Unit

    private val isServerConnected: Boolean get() = _core != null

    fun serviceInit(connectionResult: (isConnected: Boolean?) -> Unit) {
        this.connectionResult = connectionResult

        val intent = Intent(REMOTE_SERVICE_ACTION_NAME).setPackage(REMOTE_SERVICE_PACKAGE_NAME)

        // startService returns null when no matching service is installed, and the callback
        // reports this as null.
        if (startService(intent) == null) {
            Log.i(TAG, "Acquiring service not exist")
            connectionResult.invoke(null)
            return
        }

        val bound = bindService(intent, this, Context.BIND_AUTO_CREATE)

        if (bound) {
            Log.i(TAG, "Acquiring service bound successfully")
            // Binding completes asynchronously in onServiceConnected, so true is reported here
            // only when _core is already set from an earlier binding.
            if (isServerConnected) connectionResult.invoke(true)
        } else {
            Log.w(TAG, "Unable to bind to acquiring service: no permission to bind")
            connectionResult.invoke(false)
        }
    }

    fun serviceFinish() {
        try {
            // unbindService throws IllegalArgumentException when nothing is bound; that case is
            // logged and teardown continues.
            unbindService(this)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "Acquiring service was not bound (serviceFinish)")
        }
        if (_core != null) {
            Log.i(TAG, "Disconnected from the acquiring service (serviceFinish)")
            _core = null
        }
        connectionResult.invoke(false)
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        Log.i(TAG, "Connected to the acquiring service (onServiceConnected)")

        // obtain the AIDL interface of the remote service
        _core = ISmartSkyPos.Stub.asInterface(service)

        connectionResult.invoke(true)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        Log.i(TAG, "Unexpectedly disconnected from the acquiring service (onServiceDisconnected)")
        _core = null

        connectionResult.invoke(false)
    }
}
