/*
 * Lists prices in a bottom sheet and reports the one the user taps. getInstance fills in the
 * prices, the earlier selected id and a listener built from a plain lambda. onCreateView then
 * inflates the layout, gives the RecyclerView a vertical list layout and hands the data to
 * PriceListAdapter. A tap goes from the adapter to a local listener that forwards the price to the
 * caller's callback and then closes the sheet.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Price
import ru.syvario.android.cashbox.gui.list_adapters.PriceListAdapter

/**
 * Диалог для выбора цены
 */
class PriceSelectorBottomSheet : BottomSheetDialogFragment() {

    interface OnPriceSelectorListener {
        fun onPriceSelect(price: Price)
    }

    companion object {
        fun getInstance(
                prices: Array<Price>,
                selectedPriceId: Long,
                listener: (price: Price) -> Unit
        ): PriceSelectorBottomSheet {
            val b = PriceSelectorBottomSheet()
            b.prices = prices
            b.selectedPriceId = selectedPriceId
            // Wraps the lambda in the interface type, which is also the type PriceListAdapter
            // takes for its callback.
            b.listener = object : OnPriceSelectorListener {
                override fun onPriceSelect(price: Price) {
                    listener.invoke(price)
                }
            }
            return b
        }
    }

    lateinit var recyclerView: RecyclerView

    lateinit var listener: OnPriceSelectorListener
    // Список цен для отображения
    lateinit var prices: Array<Price>
    // Идентификатор ранее выбранной цены
    var selectedPriceId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the theme is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.bottom_sheet_price_selector, container, false)

        initViews(v)
        initRecyclerView()

        // selectedPriceId must be set before the view is made; getInstance always sets it.
        setRecyclerViewData(prices, selectedPriceId!!)

        return v
    }

    private fun initViews(v: View) {
        recyclerView = v.findViewById(R.id.recycler_view)!!
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
    }

    private fun setRecyclerViewData(prices: Array<Price>, priceId: Long) {
        recyclerView.adapter = PriceListAdapter(prices, priceId, object : OnPriceSelectorListener {
            override fun onPriceSelect(price: Price) {
                // The caller's callback runs first, then the sheet dismisses itself.
                listener.onPriceSelect(price)
                dismiss()
            }
        })
    }
}
