/*
 * Connects to a separate fiscal core service over Android IPC and returns its interface. A single
 * instance is created under a lock. serviceInit starts the remote service with lang and optional
 * env extras, then binds to it. The stored callback reports the outcome: null when the service
 * can't be started, false when binding fails or the service disconnects, and true once the binder
 * is wrapped as core. serviceFinish unbinds.
 */
package ru.syvario.android.cashbox.drivers.fiscalcore.mspos.mutisoft

import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log

import com.zenvilin.drivers.fiscalcore.IFiscalCore

import java.util.concurrent.locks.ReentrantLock

class FiscalCoreServiceConnection private constructor(base: Context): ContextWrapper(base), ServiceConnection {

    /**
     * Assigned only in onServiceConnected, so reading it before the callback has received true
     * throws.
     */
    lateinit var core: IFiscalCore
        private set

    /**
     * Replaced on each serviceInit call, so later connection events go to the latest callback.
     */
    private lateinit var connectionResult: (Boolean?) -> Unit

    fun serviceInit(lang: String = "", env: String? = null, connectionResult: (Boolean?) -> Unit) {
        this.connectionResult = connectionResult

        val remoteServiceIntent = Intent()
            .apply {
                `package` = REMOTE_SERVICE_PACKAGE_NAME
                action = REMOTE_SERVICE_ACTION_NAME
                component = ComponentName(REMOTE_SERVICE_PACKAGE_NAME, REMOTE_SERVICE_COMPONENT_NAME)
            }

        val startupBundle = Bundle().apply {
            putString("lang", lang)
            // When env is null the key is left out entirely rather than stored as null.
            env?.let {
                putString("env", it)
            }
        }

        remoteServiceIntent.putExtras(startupBundle)

        // startService returns null when no matching service exists, so binding is skipped and the
        // callback gets null.
        startService(remoteServiceIntent) ?: run {
            Log.i(TAG, "MSPOS FiscalCore service not exist")
            connectionResult(null)

            return
        }

        val isBounded = bindService(
            remoteServiceIntent,
            this,
            Context.BIND_AUTO_CREATE
        )

        if (isBounded) {
            Log.i(TAG, "MSPOS FiscalCore service bound successfully")
        } else {
            Log.w(TAG, "Unable to bind to MSPOS FiscalCore service")
            // A successful bind reports nothing here; true arrives later through
            // onServiceConnected.
            connectionResult(false)
        }
    }

    fun serviceFinish() {
        try {
            // Unbinding a connection that was never bound throws IllegalArgumentException, which
            // is only logged.
            unbindService(this)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "MSPOS FiscalCore service was not bound (serviceFinish)")
        }
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        Log.i(TAG, "MSPOS FiscalCore onServiceConnected")
        this.core = IFiscalCore.Stub.asInterface(service)
        connectionResult(true)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        Log.i(TAG, "MSPOS FiscalCore onServiceDisconnected")
        connectionResult(false)
    }

    companion object {
        const val REMOTE_SERVICE_PACKAGE_NAME = "com.zenvilin.drivers.fiscalcore"
        const val REMOTE_SERVICE_COMPONENT_NAME = "com.zenvilin.fiscalcore"
        const val REMOTE_SERVICE_ACTION_NAME = "com.zenvilin.drivers.fiscalcore.IFiscalCore"

        const val TAG = "FCServiceConnection"

        private var instance: FiscalCoreServiceConnection? = null
        private val lock = ReentrantLock()

        /**
         * Only the first context passed is kept; contexts from later calls are ignored.
         */
        fun getInstance(context: Context): FiscalCoreServiceConnection {
            lock.lock()
            val connection = instance ?: run {
                instance = FiscalCoreServiceConnection(context)
                instance!!
            }
            lock.unlock()
            return connection
        }
    }
}
