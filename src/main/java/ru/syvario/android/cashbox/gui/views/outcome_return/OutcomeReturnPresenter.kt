/*
 * Keeps one return request, built at construction from the sale and the POS id, as the only state;
 * every add or delete call changes it, then refreshes the view's list and recomputes the return
 * sum. init must run first. If the sale's document is not carried out, it sends the request
 * straight to payment and closes; otherwise it shows the positions, adjusts the pay type for bonus
 * payments and warns about mixed taxation. checkReturn decides whether the view may go on to
 * payment.
 */
package ru.syvario.android.cashbox.gui.views.outcome_return

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse
import ru.syvario.android.cashbox.gui.core.entities.GoodMark
import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType
import ru.syvario.android.cashbox.gui.core.entities.return_outcome.ReturnPosition
import ru.syvario.android.cashbox.gui.utils.hasMultipleTaxationTypes
import ru.syvario.android.cashbox.gui.utils.showNote
import ru.syvario.android.cashbox.gui.utils.toReturnCreateRequest

class OutcomeReturnPresenter(posID: Long, private val outcomeResponse: OutcomeResponse?) : CoroutineContract.Presenter<OutcomeReturnActivity>() {

    /**
     * Built once; every method below reads or changes this same object, so selections persist for
     * the presenter's lifetime.
     */
    private val returnCreateRequest : ReturnCreateRequest = outcomeResponse.toReturnCreateRequest(posID)

    fun init() {
        if(checkIsCarriedOut()){
            getGoodsList()
            checkBonusPayment()
            checkTaxationTypes()
        }
    }

    private fun checkIsCarriedOut(): Boolean {
        // A missing response, a missing document or a null flag all count as carried out; only an
        // explicit false sends the request to payment and closes the screen.
        val isCarryOut = outcomeResponse?.document?.isCarryOut != false
        if(!isCarryOut){
            view?.gotoPayment(returnCreateRequest)
            view?.closeActivity()
        }
        return isCarryOut
    }

    /**
     * With no response there is nothing to list, so the screen closes instead.
     */
    fun getGoodsList(): Unit? =
        if(outcomeResponse != null)
            view?.setGoodsList(returnCreateRequest.positionsForReturn)
        else
            view?.closeActivity()

    /**
     * Precondition: outcomeResponse is non-null, or the !! throws; the sum is derived from the
     * sale's total cost and total payments.
     */
    fun calcReturnSum(): Unit? =
        view?.setReturnSum(returnCreateRequest.getSumOnReturn(outcomeResponse!!.totalCost, outcomeResponse.totalPaymentsSum))

    /**
     * Each change is followed by a list refresh and a new sum, so the shown total follows the
     * selection.
     */
    fun addGoodForReturn(positionIndex: Int){
        val position : ReturnPosition = returnCreateRequest.getPositionByIndex(positionIndex)
        returnCreateRequest.addPosition(position)
        view?.refreshGoodsList()
        calcReturnSum()
    }

    /**
     * Overload for marked goods: the given mark is added together with the position; without one
     * (a lost or damaged mark) the position is recorded as having a damaged mark.
     */
    fun addGoodForReturn(positionIndex: Int, goodMark: GoodMark?){
        val position : ReturnPosition = returnCreateRequest.getPositionByIndex(positionIndex)
        returnCreateRequest.addPosition(position, goodMark)
        view?.refreshGoodsList()
        calcReturnSum()
    }

    fun delGoodFromReturn(positionIndex: Int){
        val position : ReturnPosition = returnCreateRequest.getPositionByIndex(positionIndex)
        returnCreateRequest.delPosition(position)
        view?.refreshGoodsList()
        calcReturnSum()
    }

    fun delGoodFromReturn(positionIndex: Int, goodMark: GoodMark?){
        val position : ReturnPosition = returnCreateRequest.getPositionByIndex(positionIndex)
        returnCreateRequest.delPosition(position, goodMark)
        view?.refreshGoodsList()
        calcReturnSum()
    }

    fun addAllGoodForReturn(){
        returnCreateRequest.addAllGoodForReturn()
        view?.refreshGoodsList()
        calcReturnSum()
    }

    /**
     * Checks run in order: no position selected shows a note; mixed taxation lets payment go ahead
     * only when all positions are selected, and otherwise offers a note whose action selects all
     * of them; a single taxation type goes straight to payment.
     */
    fun checkReturn() {

        if(!returnCreateRequest.hasAnyPosition()){
            view?.showNote(R.string.add_positions_for_return)
        }else if(hasMultipleTaxationTypes()){
            if (returnCreateRequest.isAllPositionsSelected)
                view?.gotoPayment(returnCreateRequest)
            else{
                view?.showNote(R.string.go_payment_return_error_check_taxation){ addAllGoodForReturn() }
            }
        }else{
            view?.gotoPayment(returnCreateRequest)
        }
    }

    /**
     * True when the position's sogId is in the request's damagedMarks set.
     */
    fun isMarkDamaged(positionIndex: Int): Boolean {
        val position = returnCreateRequest.getPositionByIndex(positionIndex)
        return returnCreateRequest.damagedMarks.contains(position.sogId)
    }

    /**
     * Applies only to a mixed payment made of exactly two payments. If either one is a bonus
     * payment, payType becomes the type of the other, money payment.
     */
    private fun checkBonusPayment() {
        val payments = outcomeResponse?.payments
        // payments!! throws if the response is null while payType is MIXED. For example, payments
        // [BONUS, CARD] make payType the CARD payment's type id as a string.
        if (returnCreateRequest.payType == PaymentType.MIXED.value.toString()
                && payments!!.size == 2) {

            payments.forEach {
                if (it.paymentTypeID == PaymentType.BONUS.value)
                    returnCreateRequest.payType = payments.first { p -> p.paymentTypeID != PaymentType.BONUS.value }.paymentTypeID.toString()
            }
        }
    }

    /**
     * Only warns at start; checkReturn is what blocks payment later.
     */
    private fun checkTaxationTypes() {
        if (hasMultipleTaxationTypes()) {
            view?.showNote(R.string.go_payment_return_error_check_taxation)
        }
    }

    /**
     * Compares the taxation types of the goods of all positionsForReturn.
     */
    private fun hasMultipleTaxationTypes(): Boolean {
        val goods = returnCreateRequest.positionsForReturn.map { it.good }
        return goods.hasMultipleTaxationTypes()
    }
}
