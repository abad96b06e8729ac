/*
 * Shows the goods of one sale (an OutcomeResponse passed in by Intent) as a list, so the user can
 * pick quantities to return, and shows the return total on a bottom button. The activity is a
 * passive view. It forwards list taps, menu picks and button clicks to OutcomeReturnPresenter. The
 * presenter calls back into setGoodsList, setReturnSum, refreshGoodsList, gotoPayment and
 * closeActivity. For marked goods, a ScanMarkDialog first gets a mark code, which is then passed
 * along with the list index.
 */
package ru.syvario.android.cashbox.gui.views.outcome_return

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.syvario.android.cashbox.gui.BaseActivity
import ru.syvario.android.cashbox.gui.BaseContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.return_outcome.ReturnPosition
import ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog.ScanDialogParameter
import ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog.ScanMarkDialog
import ru.syvario.android.cashbox.gui.ui.BottomActionButton
import ru.syvario.android.cashbox.gui.utils.NumberHelper
import ru.syvario.android.cashbox.gui.views.return_payment.ReturnPaymentActivity

class OutcomeReturnActivity : BaseActivity(), OutcomeReturnListAdapter.OnGoodInteractListener {

    private lateinit var presenter: OutcomeReturnPresenter

    private lateinit var preferencesHelper: SharedPreferencesHelper
    private lateinit var outcomeResponse: OutcomeResponse
    private lateinit var goodsListRecyclerView: RecyclerView
    /**
     * Kept so that refreshGoodsList can redraw the list after the presenter changes the positions
     * array in place.
     */
    private lateinit var recyclerViewAdapter: RecyclerView.Adapter<*>
    private lateinit var bottomActionButton: BottomActionButton

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_outcome_return)
        title = getString(R.string.returns)
        // The views are bound before the presenter is created, so the lateinit view fields are set
        // by the time any presenter callback or button click uses them.
        initViews()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        preferencesHelper = SharedPreferencesHelper(applicationContext)
        // The extra key is the class's qualified name. The !! throws if the launching screen did
        // not supply it.
        outcomeResponse =
            intent.getParcelableExtra(OutcomeResponse::class.qualifiedName)!!

        presenter = OutcomeReturnPresenter(preferencesHelper.currentPosId, outcomeResponse)
        // The view is attached before init, so the presenter has a view to call back during setup.
        presenter.takeView(this)
        presenter.init()

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so the presenter no longer calls into this finished activity.
        presenter.releaseView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    private fun initViews() {
        goodsListRecyclerView = findViewById(R.id.goods_list_recycler_view)!!
        bottomActionButton = findViewById(R.id.bottomActionButton)!!
        bottomActionButton.setOnClickListener { presenter.checkReturn() }
    }

    /**
     * Builds a new adapter over the given array, with this activity as its tap listener.
     */
    fun setGoodsList(positions: Array<ReturnPosition>) {
        val layoutManager = LinearLayoutManager(this@OutcomeReturnActivity)
        recyclerViewAdapter = OutcomeReturnListAdapter(positions, this)
        val itemDecoration = DividerItemDecoration(goodsListRecyclerView.context, DividerItemDecoration.VERTICAL)
        goodsListRecyclerView.addItemDecoration(itemDecoration)
        goodsListRecyclerView.layoutManager = layoutManager
        goodsListRecyclerView.adapter = recyclerViewAdapter
    }

    fun setReturnSum(sum: Money) {
        bottomActionButton.setAmount(NumberHelper.formatPrice(sum))
    }

    fun refreshGoodsList() {
        // setGoodsList must have run first, or reading the lateinit adapter throws
        // UninitializedPropertyAccessException.
        recyclerViewAdapter.notifyDataSetChanged()
    }

    fun gotoPayment(returnCreateRequest: ReturnCreateRequest) {
        val intent = Intent(this, ReturnPaymentActivity::class.java)
        // The extra keys are plain strings, so the payment screen must read these same names.
        intent.putExtra("outcome", outcomeResponse)
        intent.putExtra("returnCreateBody", returnCreateRequest)
        startActivity(intent)
    }

    override fun onGoodPlusClick(position: ReturnPosition, view: View, index: Int) {
        // A marked good whose sale line holds QR codes needs a scanned mark before it is added.
        // For example, a marked bottle sold with two codes opens the dialog in REFUND_ADD mode,
        // and the chosen code is passed to addGoodForReturn. Unmarked goods are added without a
        // code.
        if (position.good.markedGroupId != null && position.salePosition.qrCodes.isNotEmpty()) {
            val scanMarkDialog = ScanMarkDialog(
                activity = this,
                good = position.good,
                qrCodes = position.salePosition.qrCodes,
                mode = ScanDialogParameter.REFUND_ADD,
                checkDataMatrix = preferencesHelper.checkMarkUnique,
                listener = { markCode ->
                    presenter.addGoodForReturn(index, markCode)
                }
            )
            scanMarkDialog.show()
        } else {
            presenter.addGoodForReturn(index)
        }
    }

    override fun onGoodMinusClick(position: ReturnPosition, view: View, index: Int) {
        // A scan is asked for only when the return position already holds codes. Marks the
        // presenter reports as damaged are removed without scanning.
        if (position.good.markedGroupId != null &&
            position.qrCodes != null && position.qrCodes!!.isNotEmpty()) {
            if (!presenter.isMarkDamaged(index)) {
                val scanMarkDialog = ScanMarkDialog(
                    activity = this,
                    good = position.good,
                    qrCodes = position.salePosition.qrCodes,
                    mode = ScanDialogParameter.REFUND_DELETE,
                    checkDataMatrix = preferencesHelper.checkMarkUnique,
                    listener = { markCode ->
                        presenter.delGoodFromReturn(index, markCode)
                    }
                )
                scanMarkDialog.show()
            } else {
                presenter.delGoodFromReturn(index)
            }
        } else {
            presenter.delGoodFromReturn(index)
        }
    }

    override fun onGoodChangedCount(position: ReturnPosition, view: View, index: Int, newCount: Float?) {
        // newCount is not read here. The presenter recomputes the sum from its own positions, and
        // the whole list is redrawn.
        presenter.calcReturnSum()
        refreshGoodsList()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.return_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.add_all_goods -> {
                // Menu shortcut that queues every sold good for return in one step.
                presenter.addAllGoodForReturn()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow acts the same as the back button.
        onBackPressed()
        return true
    }

    /**
     * Lets the presenter end this screen.
     */
    fun closeActivity() {
        finish()
    }

}
