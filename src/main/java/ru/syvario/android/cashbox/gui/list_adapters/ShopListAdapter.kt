/*
 * Shows an array of Shop records in a RecyclerView, one inflated row per shop that displays its
 * name. Tapping a row passes that row's shop to the OnClickShopListener given to the adapter.
 */
package ru.syvario.android.cashbox.gui.list_adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.Shop

class ShopListAdapter(
    private val shops: Array<Shop>,
    private val listener: OnClickShopListener
) : RecyclerView.Adapter<ShopListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, pos: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_adapter_shop, viewGroup, false)
        return ViewHolder(view)
    }
    inner class ViewHolder(val v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The non-null assertion makes inflation fail at once if the row layout has no shopName
         * view.
         */
        private val shopName = v.findViewById<TextView>(R.id.shopName)!!
        fun bind(shop: Shop) {
            shopName.text = shop.name
            // The click listener is set again on every bind, so a recycled row reports the shop it
            // shows now.
            v.setOnClickListener { listener.onClickShop(shop) }
        }
    }

    override fun getItemCount() = shops.size
    override fun onBindViewHolder(holder: ViewHolder, pos: Int) = holder.bind(shops[pos])
    interface OnClickShopListener {
        fun onClickShop(shop: Shop)
    }
}
