/*
 * Connects the alcohol goods view to the interactor: it shows the loader, starts the query and
 * turns the result into a list, an empty screen or an error.
 */
package ru.syvario.android.cashbox.gui.views.egais

import ru.syvario.android.cashbox.gui.core.entities.Good

class EgaisPresenter(
        private val view: EgaisContract.View,
        private val interactor: EgaisInteractor
) : EgaisContract.OnGetGoodsListListener {

    fun getGoodsList(
            posId: Long,
            storeId: Long,
            priceId: Long,
            pageNum: Int,
            pageSize: Int,
            search: String,
            isFavorites:Boolean
    ) {
        view.showLoader()

        interactor.getGoodsList(
                posId,
                storeId,
                priceId,
                pageNum,
                pageSize,
                search,
                isFavorites,
                this
        )
    }

    /**
     * An empty result skips hideLoader because showEmptyResult hides the progress indicator itself
     * and the list stays hidden.
     */
    override fun onGetGoodSuccess(goods: Array<Good>) {
        if (goods.isNotEmpty()) {
            view.hideLoader()
            view.setGoodsList(goods)
        } else view.showEmptyResult()
    }

    /**
     * The loader is hidden before the error dialog so the screen does not stay in a loading state.
     */
    override fun onGetGoodFailure() {
        view.hideLoader()
        view.showError()
    }
}
