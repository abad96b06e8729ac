/*
 * Shows a bottom sheet that previews an alcohol good's available count and its EGAIS opened and
 * sold totals for the shift, and lets the user start an open-tare screen. onCreateView builds the
 * bound model from the good in the arguments, with both totals at zero, and enqueues an EGAIS
 * request with the sheet as its callback. onResponse fills in the totals and the capacity list,
 * and shows the open-tare button only when that list is not empty. onClickOpenTareButton relies on
 * this order, because capacity is set only by a successful response. onDestroyView cancels the
 * request, and onFailure ignores a cancelled call.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.databinding.ObservableFloat

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlin.collections.toFloatArray

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.EgaisGoodResponse
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.data_bindings_models.AlcoholEgaisModel
import ru.syvario.android.cashbox.gui.databinding.BottomSheetAlcoholPreviewBinding
import ru.syvario.android.cashbox.gui.utils.NumberHelper
import ru.syvario.android.cashbox.gui.views.open_tare_dialog.AlcoholOpenTareActivity
import ru.syvario.android.cashbox.gui.views.open_tare_dialog.BeerOpenTareActivity

class AlcoholEgaisPreviewBottomSheet : BottomSheetDialogFragment(), Callback<EgaisGoodResponse> {

    /** Kept in the arguments, so a sheet the system makes again (a rotation) has it too. */
    private val good: Good? get() = arguments?.getParcelable("good")
    /**
     * Set in onCreateView and used only to create the EGAIS call.
     */
    private var subtotalAPI: SubtotalAPI? = null
    /**
     * Hidden when the view is made and after a failed or unsuccessful request. It is shown only
     * after a response brings a non-empty capacity list.
     */
    private var openTareButton: Button? = null
    private var viewModel: AlcoholEgaisModel? = null
    /** The EGAIS request, cancelled when the sheet's view goes. */
    private var call: Call<EgaisGoodResponse>? = null
    /**
     * Set only from a successful response body. It is read in onClickOpenTareButton, which the
     * user can reach only after the button is visible.
     */
    private lateinit var capacity: Array<Float>

    companion object {
        // Puts the good in a Bundle because a fragment the system makes again comes back through
        // the no-argument constructor and keeps only its arguments.
        fun getInstance(good: Good): AlcoholEgaisPreviewBottomSheet {
            return AlcoholEgaisPreviewBottomSheet().also { it.arguments = Bundle().apply { putParcelable("good", good) } }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View { // Inflate the layout for this fragment
        val binding = BottomSheetAlcoholPreviewBinding.inflate(inflater, container, false)
        val view = binding.root
        subtotalAPI = SubtotalAPI.getInstance()
        openTareButton = view.findViewById(R.id.open_tare_button)
        openTareButton?.visibility = View.GONE
        val preferences = SharedPreferencesHelper.getInstance()
        // Sold and opened counts start at 0 until onResponse sets them. If the good is missing
        // from the arguments, the !! throws here.
        viewModel = AlcoholEgaisModel(NumberHelper.formatCountAvailable(good!!.availableCount, ""),
                                      ObservableFloat(0f), ObservableFloat(0f), good!!.name)
        binding.data = viewModel
        binding.presenter = this
        // Sends the owner id and current POS id from preferences. enqueue runs the request
        // asynchronously and reports to onResponse or onFailure on this sheet.
        call = subtotalAPI!!.egais.getGood(preferences.longOwnerId.toLong(), good!!.id!!,
                                    preferences.currentPosId.toLong()).also { it.enqueue(this) }
        return view
    }

    override fun onDestroyView() {
        call?.cancel()
        super.onDestroyView()
    }

    fun onClickOpenTareButton() {

        // Beer and other alcohol open different activities, but both get the same four extras.
        val intent: Intent = if (good!!.isBeer) {
            Intent(context, BeerOpenTareActivity::class.java)
        } else {
            Intent(context, AlcoholOpenTareActivity::class.java)
        }.also {
            it.putExtra("good", good as Parcelable)
            it.putExtra("sold_shift", viewModel!!.soldForShift.get())
            it.putExtra("opened_shift", viewModel!!.openedForShift.get())
            // The Intent extra needs a primitive float array, so the boxed Array<Float> is
            // converted.
            it.putExtra("capacity", capacity.toFloatArray())
        }
        startActivity(intent)
    }

    override fun onFailure(call: Call<EgaisGoodResponse>, t: Throwable) {
        // A request cancelled with the closed sheet shows nothing.
        if (call.isCanceled) return
        openTareButton!!.visibility = View.GONE
        AlertDialog.Builder(context)
            .setTitle(R.string.error)
            .setMessage(getString(R.string.error_get_info))
            .create().show()
    }

    override fun onResponse(call: Call<EgaisGoodResponse>, response: Response<EgaisGoodResponse>) {
        // A successful response with a null body changes nothing, so the button stays hidden.
        if (response.isSuccessful) {
            response.body()?.apply {
                this@AlcoholEgaisPreviewBottomSheet.capacity = this.capacity
                viewModel!!.openedForShift.set(this.totals.totalOpens)
                viewModel!!.soldForShift.set(this.totals.totalSales)
                // An empty capacity list keeps the button hidden, so the open-tare screen never
                // starts without capacities.
                if (this@AlcoholEgaisPreviewBottomSheet.capacity.isNotEmpty())
                    openTareButton!!.visibility = View.VISIBLE
            }
        } else
            openTareButton!!.visibility = View.GONE
    }
}
