/*
 * Defines the contract for the alcohol goods screen: the view's display states, the interactor's
 * paged goods query and the callback through which the query reports its result.
 */
package ru.syvario.android.cashbox.gui.views.egais

import ru.syvario.android.cashbox.gui.core.entities.Good

interface EgaisContract {

    interface View {
        fun setGoodsList(list: Array<Good>)
        fun showLoader()
        fun hideLoader()
        fun showError()
        fun showEmptyResult()
    }

    interface Interactor {
        fun getGoodsList(
                ownerId: Long,
                storeId: Long,
                priceId: Long,
                pageNum: Int,
                pageSize: Int,
                search: String,
                isFavorites: Boolean,
                listener: OnGetGoodsListListener
        )
    }

    /**
     * Called exactly once per query, with either the goods found or a failure with no details.
     */
    interface OnGetGoodsListListener {
        fun onGetGoodSuccess(goods: Array<Good>)
        fun onGetGoodFailure()
    }
}
