/*
 * Holds shared acquiring state as a singleton. Each setter posts to a private MutableLiveData, and
 * observers read the matching read-only LiveData. Because postValue is used, setters may run on
 * any thread. Observers get the value later on the main thread, and if several posts arrive first,
 * only the last is delivered.
 */
package ru.syvario.android.cashbox.gui.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ru.syvario.android.cashbox.gui.core.api.app.entities.AcquiringType

/**
 * As an object, this state outlives any screen and is shared by every caller.
 */
object AcquiringViewModel {
    private val _acquiringEnabled = MutableLiveData<Boolean>()
    val acquiringEnabled: LiveData<Boolean> = _acquiringEnabled

    private val _acquiringConnected = MutableLiveData<Boolean>()
    val acquiringConnected: LiveData<Boolean> = _acquiringConnected

    private val _acquiringType = MutableLiveData<AcquiringType>()
    val acquiringType: LiveData<AcquiringType> = _acquiringType

    private val _acquiringStatus = MutableLiveData<String>()
    val acquiringStatus: LiveData<String> = _acquiringStatus

    fun setAcquiringEnabled(value: Boolean) {
        _acquiringEnabled.postValue(value)
    }

    fun setAcquiringConnected(value: Boolean) {
        _acquiringConnected.postValue(value)
    }

    fun setAcquiringType(value: AcquiringType) {
        _acquiringType.postValue(value)
    }

    fun setAcquiringStatus(value: String) {
        _acquiringStatus.postValue(value)
    }
}
