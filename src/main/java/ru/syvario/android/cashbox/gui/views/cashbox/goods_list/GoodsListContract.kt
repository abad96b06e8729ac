/*
 * Declares the goods list contract: an interactor whose operations report results through listener
 * interfaces rather than return values, plus the view's progress bar targets. The status and goods
 * list requests return a coroutine Job, which a caller can keep to cancel them. The other
 * operations return nothing, so their outcome reaches the caller only through a listener, where
 * one is taken.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import java.math.BigDecimal

import kotlinx.coroutines.Job

import ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse
import ru.syvario.android.cashbox.gui.core.entities.Good

interface GoodsListContract {
    interface Interactor {
        fun getCashboxStatus(listener: OnGetCashboxStatusListener): Job
        /**
         * The signature allows a null query or goodTag; results arrive at OnGetGoodsSuccess
         * together with a searchable flag.
         */
        fun getGoodsList(
            ownerId: Long,
            posId: Long,
            query: String?,
            goodTag: String?,
            onlyFavouriteGoods: Boolean,
            listener: OnGetGoodsListListener
        ): Job
        fun runUpdateReference()
        fun getGoodFromGlobalReference(ownerID: Long, barcode: String, listener: OnGetGoodsFromGlobalListener)
        fun getWeight(good: Good, listener: OnGetWeightListener)
    }
    interface OnGetGoodsListListener {
        fun OnGetGoodsSuccess(goods: List<Good>, searchable: Boolean)
        fun OnGetGoodsFailure()
    }
    interface OnClickGoodListener {
        fun OnClickGood(good: Good)
        fun OnLongClickGood(good: Good)
    }
    interface OnGetCashboxStatusListener {
        fun onGetStatusSuccess(statusResponse: AppStatusResponse)
        fun onGetStatusFailure()
    }

    interface OnGetGoodsFromGlobalListener {
        fun onGetGoodSuccess(good: Good)
        fun onGetGoodFailure()
        fun onNotFoundGoods(barcode: String)
    }

    interface OnGetWeightListener {
        /**
         * Both callbacks pass the good back, so one listener can tell which weighing request
         * finished.
         */
        fun onGetWeightSuccess(good: Good, weight: BigDecimal)
        fun onGetWeightFailure(good: Good)
    }

    interface View {
        enum class ProgressBarTarget {
            FOR_GOODS_LOADING,
            FOR_TAGS_LOADING,
            FOR_UPDATE_REFERENCE,
            FOR_GET_WEIGHT_FROM_SCALES
        }
    }
}
