/*
 * Holds the list filter across fragment recreation; setFilter posts the value, so observers get it
 * on the main thread.
 */
package ru.syvario.android.cashbox.gui.views.outcomes

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ru.syvario.android.cashbox.gui.dialogs.outcome_list_filter.OutcomesListFilter

class OutcomeListViewModel : ViewModel() {

    var filter = MutableLiveData<OutcomesListFilter>()

    fun setFilter(filter: OutcomesListFilter) {
        this.filter.postValue(filter)
    }
}
