/*
 * Extension helpers for the cashbox screens: restoring focus on text updates, checking WorkManager
 * state, looking up enums by name, re-emitting LiveData, converting domain objects, showing note
 * dialogs and binding to a service from a coroutine. Each showNote overload ends in the Context
 * String version, which builds and shows the dialog. Fragment versions pass through their context,
 * and resource versions format the string first. bindService suspends until the first connection
 * and returns the binder with the connection, which the caller keeps for unbinding.
 */
package ru.syvario.android.cashbox.gui.utils

import android.app.AlertDialog
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodsCountType
import ru.syvario.android.cashbox.gui.ui.CounterView

/**
 * Clears focus before setText and restores it afterwards, but only when the field had focus, so an
 * unfocused field is never given focus.
 */
fun EditText.updateText(text: String) {
	val hasFocus = hasFocus()

	if (hasFocus) {
		clearFocus()
	}

	setText(text)

	if (hasFocus) {
		requestFocus()
	}
}

/**
 * True when at least one entry is RUNNING or ENQUEUED; an empty list gives false, and any other
 * state does not count.
 */
fun List<WorkInfo>.isAnyWorkActive() =
        this.filter {
            it.state == WorkInfo.State.RUNNING ||
                it.state == WorkInfo.State.ENQUEUED

        }.isNotEmpty()

/**
 * Compares exact, case-sensitive constant names, so "integer" does not match INTEGER; null returns
 * false.
 */
inline fun <reified T : Enum<T>> enumContains(name: String?): Boolean {

    if (name == null) return false
    
    return enumValues<T>().firstOrNull { it.name == name } != null
}

fun <T> MutableLiveData<T>.notify() {
    // Assigns the current value to itself so observers are dispatched again with the same object,
    // for example after its contents were changed in place.
    value = value
}

/**
 * Only INTEGER maps to the integer counter; every other count type becomes DECIMAL.
 */
fun GoodsCountType.toCounterViewType() = when(this) {
	GoodsCountType.INTEGER -> CounterView.Type.INTEGER
	else -> CounterView.Type.DECIMAL
}

/**
 * True only with at least two distinct taxation types; empty and single-type lists give false.
 */
fun List<Good>.hasMultipleTaxationTypes() =
		this.map { it.taxationType }.distinct().size > 1

/**
 * With a null receiver, every document field and positions become null and only posId is set.
 */
fun OutcomeResponse?.toReturnCreateRequest(posId: Long) =
		ReturnCreateRequest(
				this?.document?.isCarryOut,
				this?.document?.docNum,
				this?.document?.id,
				posId,
				this?.document?.uid,
				this?.positions,
				this?.document?.attributes?.payType
		)

/**
 * The dialog cannot be cancelled by back or an outside touch. Its button calls cancel(), so
 * onCancelListener runs when the user confirms.
 */
fun Context.showNote(
		message: String,
		isError: Boolean = false,
		onCancelListener: DialogInterface.OnCancelListener? = null
): AlertDialog {

    val title = getText(if (isError) R.string.error else R.string.note)

    val builder = AlertDialog.Builder(this)

    builder.setTitle(title)
    builder.setMessage(message)
    builder.setCancelable(false)
    builder.setPositiveButton(R.string.this_is_clear) { d, _ -> d.cancel() }

    if (onCancelListener != null) {
        builder.setOnCancelListener(onCancelListener)
    }

    val errorDialog = builder.create()

    errorDialog.show()

    return errorDialog
}

/**
 * Formats the resource with the arguments, then delegates. isError and the listener follow the
 * vararg, so callers must pass them by name.
 */
fun Context.showNote(
		@StringRes stringResource: Int,
		vararg formatArgs: Any,
		isError: Boolean = false,
		onCancelListener: DialogInterface.OnCancelListener? = null
): AlertDialog {

	val message = getString(stringResource, *formatArgs)

	return showNote(message, isError, onCancelListener)
}

/**
 * Returns null and shows nothing when the fragment has no context.
 */
fun Fragment.showNote(
        message: String,
        isError: Boolean = false,
        onCancelListener: DialogInterface.OnCancelListener? = null
) = context?.showNote(message, isError, onCancelListener)

fun Fragment.showNote(
        @StringRes stringResource: Int,
        vararg formatArgs: Any,
        isError: Boolean = false,
        onCancelListener: DialogInterface.OnCancelListener? = null
) = context?.showNote(stringResource, *formatArgs, isError = isError, onCancelListener = onCancelListener)

/**
 * Resumes on the first onServiceConnected with the binder cast to B, unchecked. Later disconnects
 * only call onDisconnect.
 */
@Suppress("UNCHECKED_CAST")
suspend inline fun <reified S : Service, B : IBinder> Context.bindService(
		noinline onDisconnect: () -> Unit = {}
): Pair<B, ServiceConnection> = suspendCoroutine { continuation ->

	val connection = object : ServiceConnection {

		// Prevents a second resume, which would throw, if the system calls onServiceConnected
		// again after reconnecting.
		var isResumed = false

		override fun onServiceConnected(name: ComponentName, binder: IBinder) {
			if (isResumed) return
			isResumed = true
			continuation.resume(binder as B to this)
		}

		override fun onServiceDisconnected(name: ComponentName) {
			onDisconnect()
		}
	}

	// BIND_AUTO_CREATE creates the service if it is not already running.
	Intent(this, S::class.java)
			.let { bindService(it, connection, Context.BIND_AUTO_CREATE) }
}
