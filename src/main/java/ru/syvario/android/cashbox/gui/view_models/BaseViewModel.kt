/*
 * Screen-level state for goods, scale, CRM and the current sale, exposed as LiveData. Each field
 * is written only through its setter, which posts asynchronously, so a read right after a set may
 * still see the old value. The class also implements the data-binding Observable contract.
 * Callbacks are kept in a PropertyChangeRegistry and fired by notifyPropertyChanged. None of the
 * LiveData fields notify through that registry, so bindings that rely on it need an explicit
 * notifyPropertyChanged call.
 */
package ru.syvario.android.cashbox.gui.view_models

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType
import ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.services.AppStatusService

class BaseViewModel : ViewModel(), Observable {

    /**
     * Registry of data-binding listeners, filled and emptied by the two overridden methods and
     * fired by notifyPropertyChanged.
     */
    private val callbacks = PropertyChangeRegistry()

    /**
     * No initial values are set, so each LiveData's value stays null until its setter's post is
     * delivered.
     */
    private val _goodsList = MutableLiveData<List<Good>>()
    val goodsList: LiveData<List<Good>> = _goodsList

    private val _scaleEnabled = MutableLiveData<Boolean>()
    val scaleEnabled: LiveData<Boolean> = _scaleEnabled

    private val _scaleOnline = MutableLiveData<Boolean>()
    val scaleOnline: LiveData<Boolean> = _scaleOnline

    private val _crmConnection = MutableLiveData<Boolean>()
    val crmConnection: LiveData<Boolean> = _crmConnection

    private val _crmType = MutableLiveData<CRMType>()
    val crmType: LiveData<CRMType> = _crmType

    private val _crmCheckEnabled = MutableLiveData<Boolean>()
    val crmCheckEnabled: LiveData<Boolean> = _crmCheckEnabled

    private val _sale = MutableLiveData<Sale>()
    val sale: LiveData<Sale> = _sale

    /**
     * Delegates each call to AppStatusService and holds no reference to the returned LiveData.
     */
    fun getAppStatus(): LiveData<AppStatusResponse> = AppStatusService.getAppStatus()

    fun setGoodsList(goodsList: List<Good>) {
        _goodsList.postValue(goodsList)
    }

    fun setSale(sale: Sale) {
        _sale.postValue(sale)
    }

    fun setCRMConnection(value: Boolean) {
        _crmConnection.postValue(value)
    }

    fun setScaleEnabled(value: Boolean) {
        _scaleEnabled.postValue(value)
    }

    fun setScaleOnline(value: Boolean) {
        _scaleOnline.postValue(value)
    }

    fun setCRMType(value: CRMType) {
        _crmType.postValue(value)
    }

    fun setCRMCheckEnabled(value: Boolean) {
        _crmCheckEnabled.postValue(value)
    }

    /**
     * Fires every registered callback with this object and fieldId, passing null as the extra
     * argument.
     */
    fun notifyPropertyChanged(fieldId: Int) {
        callbacks.notifyCallbacks(this, fieldId, null)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
        callbacks.remove(callback)
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
        callbacks.add(callback)
    }
}
