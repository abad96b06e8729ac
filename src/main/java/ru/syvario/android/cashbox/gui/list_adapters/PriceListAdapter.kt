/*
 * Lists prices for selection, shows a label on the one whose id equals currentPriceId, and reports
 * a tapped price to the listener.
 */
package ru.syvario.android.cashbox.gui.list_adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Price
import ru.syvario.android.cashbox.gui.dialogs.PriceSelectorBottomSheet

class PriceListAdapter(
    private val prices: Array<Price>,
    private val currentPriceId: Long,
    private val listener: PriceSelectorBottomSheet.OnPriceSelectorListener
) : RecyclerView.Adapter<PriceListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_adapter_price, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return prices.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(prices[position])
    }

    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        private val priceName: TextView = view.findViewById(R.id.price_name)!!

        private val activeLabel: FrameLayout = view.findViewById(R.id.active_label)!!

        fun bind(price: Price) {
            priceName.text = price.name
            // currentPriceId is fixed at construction, so the label stays on the same row after a
            // tap unless a new adapter is made.
            if (currentPriceId != price.id) activeLabel.visibility = View.GONE
            else activeLabel.visibility = View.VISIBLE
            // Set again on each bind, so a recycled row reports the price it now shows.
            view.setOnClickListener { listener.onPriceSelect(price) }
        }

    }
}
