/*
 * Shows the cart. The sale positions are grouped into `CartListPosition` rows and sorted once, at
 * construction. Each holder fills in the row's count lines, total count, price, marking icon, gift
 * background, preview and executor. On a tap it hands the listener a single `SalePosition`,
 * rebuilt from the row's positions by `formSalePosition`.
 */
package ru.syvario.android.cashbox.gui.list_adapters

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.utils.NumberHelper

class CartListAdapter(
    positions: List<SalePosition>,
    private val listener: OnClickBasketGoodListener
) : RecyclerView.Adapter<CartListAdapter.ViewHolder>() {

    /**
     * Grouping and sorting both build new lists, so later changes to the list passed in do not
     * reach this adapter.
     */
    private val positions: List<CartListPosition> = positions.formCartListPositions().sort()

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_item_basket_good, viewGroup, false)
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, goodIndex: Int) {
        viewHolder.bind(positions[goodIndex])
    }

    override fun getItemCount(): Int {
        return positions.size
    }

    /**
     * For a row built from a split group, the callback receives the merged position, not one of
     * its parts.
     */
    interface OnClickBasketGoodListener {
        fun onClickPosition(position: SalePosition)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val view: View = itemView
        private val wrapper: LinearLayout = itemView.findViewById(R.id.wrapper)!!
        private val goodName: TextView = itemView.findViewById(R.id.good_name)!!
        private val countLabel: TextView = itemView.findViewById(R.id.count_label)!!
        private val countTotalLabel: TextView = itemView.findViewById(R.id.count_total_label)!!
        private val priceLabel: TextView = itemView.findViewById(R.id.good_price)!!
        private val preview: ImageView = itemView.findViewById(R.id.imageView)!!
        private val executor: TextView = itemView.findViewById(R.id.executor_name)!!
        private val dataMatrixIcon: ImageView = itemView.findViewById(R.id.data_matrix_icon)!!
        /**
         * The background's constant state is captured once, at creation, so that a recycled holder
         * can drop the gift colour. If the wrapper has no background, this is null and the wrapper
         * is left without one.
         */
        private val defaultBackground = wrapper.background?.constantState

        /**
         * Every part of the row is set on each bind, because the holder may still show values from
         * a previous row.
         */
        fun bind(position: CartListPosition) {
            initCount(position)
            initCountTotal(position)
            initTotalPrice(position)
            initDataMatrixIcon(position)
            initGiftColor(position)
            initPreview(position.good)
            setExecutor(position)
            goodName.text = position.good.name
            view.setOnClickListener {
                listener.onClickPosition(position.formSalePosition())
            }
        }

        /**
         * Writes one line per underlying position, with the count multiplied and the price divided
         * by the unit's multiplier. For example, with a multiplier of 1000, count 0.25 and price
         * 400 show as 250 and 0.4. Trimming drops the final newline.
         */
        private fun initCount(position: CartListPosition) {
            val countLabel = StringBuilder()
            position.positions.forEach {
                val countForDisplay = it.count * position.good.unit.multiply
                val priceForDisplay = it.price / position.good.unit.multiply
                countLabel.append(NumberHelper.formatCountSelected(position.good.unit.countType, countForDisplay, priceForDisplay))
                countLabel.append('\n')
            }
            this.countLabel.text = countLabel.trim().toString()
        }

        /**
         * The total count is first converted for display by the unit, then formatted by the unit's
         * count type, and finally joined with the unit's short name through a string resource.
         */
        private fun initCountTotal(position: CartListPosition) {
            val unit = position.good.unit
            val totalCountForDisplay = NumberHelper.formatCountForDisplay(position.totalCount, unit)
            countTotalLabel.text = itemView.context.getString(
                R.string.count_with_unit,
                NumberHelper.formatCount(unit.countType, totalCountForDisplay),
                unit.shortName
            )
        }

        private fun initTotalPrice(position: CartListPosition) {
            priceLabel.text = position.totalPrice.toCurrencyString()
        }

        private fun initDataMatrixIcon(position: CartListPosition) {
            dataMatrixIcon.visibility = if (position.isMarked) View.VISIBLE else View.GONE
        }

        /**
         * Both branches are needed, since a recycled holder may arrive still coloured as a gift.
         */
        private fun initGiftColor(position: CartListPosition) {
            if (position.isGift) {
                wrapper.setBackgroundColor(Color.parseColor("#FFDB00"))
            } else {
                // `newDrawable` gives each assignment its own drawable built from the shared
                // constant state.
                wrapper.background = defaultBackground?.newDrawable()
            }
        }

        /**
         * With a full image path, the preview fills its frame and loads a 200 by 200
         * centre-cropped image, with the placeholder shown meanwhile. Otherwise it shows the
         * placeholder at a fixed 74 by 74 size, centred.
         */
        private fun initPreview(good: Good) {
            if (good.images?.full != null) {
                val previewUrl = "https://app.cashbox.example" + good.images!!.full
                preview.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                Picasso.get().load(previewUrl)
                    .resize(200, 200)
                    .centerCrop()
                    .placeholder(R.drawable.ic_image_black_24dp)
                    .into(preview)
                preview.requestLayout()
            } else {
                val layout = FrameLayout.LayoutParams(74, 74)
                layout.gravity = Gravity.CENTER
                preview.layoutParams = layout
                // Cancelling stops a still-pending load from an earlier binding of this holder
                // from replacing the placeholder later.
                Picasso.get().cancelRequest(preview)
                preview.setImageResource(R.drawable.ic_image_black_24dp)
                preview.requestLayout()
            }
        }

        /**
         * The executor label is hidden when the text is blank.
         */
        private fun setExecutor(position: CartListPosition) {
            executor.text = position.executor
            executor.visibility = if (position.executor.isNotBlank()) View.VISIBLE else View.GONE
        }
    }
}
