/*
 * Runs the final payment screen of a sale. It takes the Sale from the activity-scoped
 * BaseViewModel or from a preset field, then picks a payment presenter from two preference flags.
 * Bonus points are locked first when the sale uses them, and then the presenter's payment
 * coroutine is launched. The presenter gets this fragment through takeView, and the public show,
 * hide, lock and unlock methods are the screen operations it can use. Two flags, saleInProgress
 * and saleIsSuccess, decide what back navigation does, and the shift-expired dialog can re-run the
 * whole payment.
 */
package ru.syvario.android.cashbox.gui.views.finish_payment

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.BaseActivity
import ru.syvario.android.cashbox.gui.BaseFragment
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.BonusLockRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.clearPayments
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.finalize
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.initBonusGoods
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.databinding.FragmentFinishPaymentBinding
import ru.syvario.android.cashbox.gui.dialogs.ShiftExpiredDialog
import ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.OutcomeCommentFragment
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class FinishPaymentFragment : BaseFragment() {
    internal lateinit var binding: FragmentFinishPaymentBinding

    private lateinit var baseViewModel: BaseViewModel
    private lateinit var fragmentRouter: FragmentRouter
    private lateinit var acquiringViewModel: AcquiringViewModel
    private lateinit var bonusInteractor: BonusPaymentInteractor

    /**
     * Set true only by showContainer and reset by showError; after unlocking, it chooses between
     * restarting the app and undoing payments.
     */
    private var saleIsSuccess: Boolean = false
    /**
     * Starts true, so the back key and the try-again button do nothing until unlockScreen runs.
     */
    private var saleInProgress: Boolean = true

    /**
     * Stays null when CRM status is off and checkTestCRM is on, and in that case payment shows the
     * print error instead of paying.
     */
    private var presenter: AbstractPaymentPresenter<FinishPaymentFragment>? = null

    /**
     * Can be assigned before the view is created; onCreateView then pushes it into BaseViewModel
     * if the model has no sale yet.
     */
    internal lateinit var sale: Sale

    internal lateinit var preferencesHelper: SharedPreferencesHelper

    /**
     * The action bar is hidden while this screen is resumed and shown again once it stops.
     */
    override fun onResume() {
        (activity as BaseActivity?)!!.supportActionBar?.hide()
        super.onResume()
    }

    override fun onStop() {
        (activity as BaseActivity?)!!.supportActionBar?.show()
        super.onStop()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFinishPaymentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        baseViewModel =
            ViewModelProvider(requireActivity())[BaseViewModel::class.java]
        // AcquiringViewModel is a Kotlin object, so this is one shared instance rather than a view
        // model scoped to this fragment.
        acquiringViewModel = AcquiringViewModel

        binding.acquiringViewModel = acquiringViewModel

        val saleResult = baseViewModel.sale.value
        // The sale already in the view model takes priority over the field; if neither is present,
        // the screen backs out.
        if (::sale.isInitialized && saleResult == null) {
            baseViewModel.setSale(sale)
        } else if (saleResult == null) {
            activity?.onBackPressed()
            // Returning early leaves the router, helper, interactor and presenter unassigned, so
            // nothing after this point may run.
            return null
        } else {
            sale = saleResult
        }

        fragmentRouter = FragmentRouter(activity as MainActivity)
        preferencesHelper =
            SharedPreferencesHelper.getInstance()
        bonusInteractor = BonusPaymentInteractor(requireContext())

        // This call must follow the preferencesHelper and bonusInteractor assignments, because
        // getPresenter reads both.
        presenter = getPresenter()
        presenter?.takeView(this)

        val view = binding.root
        view.apply {
            // The root view must hold focus, or the key listener below never receives the back
            // key.
            isFocusableInTouchMode = true
            requestFocus()

            setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    // Reacting only to ACTION_UP handles each back press once and not on both key
                    // down and key up.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                        onBackPressed()
                        return true
                    }
                    return false
                }
            })
        }

        // Started last because it needs the sale, the helper, the bonus interactor and the
        // presenter to be set.
        this.initPayment()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.releaseView()
    }

    private fun initPayment() {
        // When bonuses are used, the reserve id must be stored on the sale before payment runs, so
        // the lock callback starts the payment.
        if (sale.saleData.isUseBonuses) {
            val bonusProgramId = sale.bonusProgram.paymentPoints
            val clientId = sale.bonusProgram.clientId
            val bonusLockRequest = BonusLockRequest(bonusProgramId, clientId)
            bonusInteractor.lockBonuses(
                preferencesHelper.longOwnerId,
                bonusLockRequest,
                object : BonusPaymentInteractor.OnLockBonusesListener {
                    override fun onLockBonusesSuccess(reservedId: Long) {
                        sale.bonusProgram.reservedId = reservedId
                        payment()
                    }
                    // Unlocking lets the back key and the try-again button act on the shown error.
                    override fun onLockBonusesFailure() {
                        unlockScreen()
                        showError(R.string.bonus_error)
                        hideProgressBar()
                    }
                })
        } else {
            payment()
        }
    }

    private fun payment() {
        presenter?.let {
            if (sale.saleData.isUseBonuses) {
                // Bonus goods are set up before finalize, so finalize works on the sale with
                // bonuses applied.
                sale.initBonusGoods()
            }
            sale.finalize()

            // Errors from the payment coroutine are shown on the presenter's current view
            val handler: CoroutineExceptionHandler =
                object :
                    AbstractCoroutineContextElement(CoroutineExceptionHandler),
                    CoroutineExceptionHandler {
                    override fun handleException(
                        context: CoroutineContext,
                        exception: Throwable
                    ) {
                        // The view is read from the presenter when the exception arrives; if it
                        // has been released by then, the error is not shown.
                        val view = (it as CoroutineContract.Presenter<*>).view as CoroutineContract.View?
                        if (view != null) {
                            view.launch {
                                val fragment = view as FinishPaymentFragment
                                fragment.unlockScreen()
                                fragment.showError(
                                    exception.message
                                        ?: "Непредвиденная ошибка"
                                )
                                fragment.hideProgressBar()
                            }
                        }
                    }
                }
            // The presenter is used as the coroutine scope, so the payment runs with the handler
            // above catching its failures.
            it.launch(handler) {
                it.payment(preferencesHelper.longOwnerId, sale)
            }
        }
            ?: run {
                // With no presenter there is no payment path, so the screen is unlocked and the
                // print error is shown.
                unlockScreen()
                showError(R.string.print_error)
                hideProgressBar()
            }
    }

    private fun getPresenter(): AbstractPaymentPresenter<FinishPaymentFragment>? {
        var presenter: AbstractPaymentPresenter<FinishPaymentFragment>? =
            null
        // With CRM status on, the CRM presenter is used and also gets the bonus interactor;
        // otherwise the plain presenter is used only when checkTestCRM is off. Both branches throw
        // if paymentData is null.
        if (preferencesHelper.crmStatusEnabled) {
            val interactor = PaymentInteractor()
            val modePayment: String = sale.paymentData!!.modePayment
            presenter = CRMPaymentPresenter(
                interactor,
                bonusInteractor, modePayment, preferencesHelper
            )
        } else if (!preferencesHelper.checkTestCRM) {
            val interactor = PaymentInteractor()
            val modePayment: String = sale.paymentData!!.modePayment
            presenter = PaymentPresenter(
                interactor, modePayment, preferencesHelper
            )
        }
        return presenter
    }

    fun showProgressBar() {
        binding.progressBarLayout.visibility = View.VISIBLE
    }

    fun hideProgressBar() {

        // Hiding the progress layout also hides the acquiring status, so callers need no separate
        // call for it.
        binding.progressBarLayout.visibility =
            View.GONE
        hideAcquiringStatus()
    }

    fun showAcquiringStatus() {
        binding.acquiringStatus.visibility = View.VISIBLE
    }

    fun hideAcquiringStatus() {
        binding.acquiringStatus.visibility = View.GONE
    }

    fun showContainer(
        sale: Sale,
        cashPayment: SalePayment,
        cardPayment: SalePayment,
        withdrawalSum: Money,
        receiptSum: Money
    ) {
        // Recording success here makes a later back press or start-new button restart MainActivity
        // instead of undoing payments.
        saleIsSuccess = true
        binding.container.visibility = View.VISIBLE
        // The received amount is the cash paySum plus the card paySum, for example 500 plus 300
        // gives 800; withdrawalSum is shown as the change.
        val money: Money = cashPayment.paySum + cardPayment.paySum
        binding.receiptSum.text = String.format("%s", receiptSum)
        binding.receivedSum.text = String.format("%s", money.toString())
        binding.finishPaymentOddSum.text =
            String.format("%s", withdrawalSum.toString())
        binding.startNewOutcomeBtn.setOnClickListener { v: View -> startNewSale() }
        // The title is set only while the fragment is attached, because getString needs a context.
        if (context != null) {
            fragmentRouter.setTitle(getString(R.string.payment_is_succes))
        }

        binding.commentButton.setOnClickListener {
            val commentFragment: OutcomeCommentFragment = OutcomeCommentFragment.getInstance(
                sale.saleData.id,
                object : OutcomeCommentFragment.OnCommentListener {
                    override fun onComment(comment: String) {
                        // The entered comment is written to the sale's description and also
                        // replaces the button text.
                        sale.saleData.description=comment
                        binding.commentButton.text = comment
                    }


                })
            commentFragment.show(requireActivity().supportFragmentManager, commentFragment.tag)
        }

    }

    private fun startNewSale() {
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes the existing task, so the new MainActivity starts on an
        // empty back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    fun onBackPressed() {
        // Back does nothing while a sale is running; after a failure it clears the sale's payments
        // and returns; after a success it starts a new sale.
        if (!saleInProgress) {
            if (!saleIsSuccess) {
                sale.clearPayments()
                fragmentRouter.back()
            } else {
                startNewSale()
            }
        }
    }

    fun showError(text: String) {
        fragmentRouter.setTitle(context?.getString(R.string.error))
        // An error cancels any earlier success, so back then clears payments instead of
        // restarting.
        saleIsSuccess = false
        binding.errorLayout.visibility = View.VISIBLE
        binding.errorText.movementMethod = ScrollingMovementMethod()
        binding.errorText.text = text
        // Try again only navigates back, and only once the screen has been unlocked.
        binding.tryAgainButton.setOnClickListener { v: View? -> onBackPressed() }
    }



     fun showError(resID: Int) {
        showError(getString(resID))
    }

    /**
     * Setting this flag makes back presses ignored until unlockScreen is called.
     */
    fun lockScreen() {
        saleInProgress = true
    }

    fun unlockScreen() {
        saleInProgress = false
    }

    /**
     * Confirming the dialog hides the error, locks the screen and re-runs initPayment from the
     * start, which locks bonuses again if the sale uses them.
     */
    fun showShiftExpiredDialog() {
        val dialog = ShiftExpiredDialog.getInstance {
            binding.errorLayout.visibility = View.GONE
            lockScreen()
            showProgressBar()
            initPayment()
        }
        dialog.show(requireActivity().supportFragmentManager, "shift_expired_tag")
    }

}
