/*
 * Shows a fixed list of goods in a RecyclerView, one row per good, and forwards taps and long
 * presses on a row to the supplied listener. onCreateViewHolder inflates a row and also fetches
 * the shared preferences helper. bind reads the current price list id from that helper, applies it
 * to the good, then fills in the name, stock, price, discount, favourite and marking indicators
 * and the preview. Because bind needs preferencesHelper, no row can be bound before the first
 * onCreateViewHolder call.
 */
package ru.syvario.android.cashbox.gui.list_adapters

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodType
import ru.syvario.android.cashbox.gui.utils.NumberHelper
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListContract

class GoodsListAdapter(
    private val goods: List<Good>,
    private val listener: GoodsListContract.OnClickGoodListener,
) : RecyclerView.Adapter<GoodsListAdapter.ViewHolder>() {

    /**
     * Assigned on every holder creation and read in bind; reading it before any holder exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var preferencesHelper: SharedPreferencesHelper

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_good_list, viewGroup, false)
        preferencesHelper = SharedPreferencesHelper.getInstance()
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Every indicator is set on each bind, so a recycled row keeps nothing shown for its
        // previous good.
        viewHolder.bind(goods[position], listener)
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    inner class ViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder, and the !! makes a layout lacking any of these ids
         * fail when the holder is created.
         */
        private val goodName: TextView = view.findViewById(R.id.good_name)!!
        private val goodAvail: TextView = view.findViewById(R.id.avial_label)!!
        private val goodPrice: TextView = view.findViewById(R.id.good_price)!!
        private val discountLabel: TextView = view.findViewById(R.id.discount_label)!!
        private val preview: ImageView = view.findViewById(R.id.imageView)!!
        private val favouriteStar: ImageView = view.findViewById(R.id.favourite_star)!!
        private val dataMatrixIcon: ImageView = view.findViewById(R.id.data_matrix_icon)!!
        private val goodImageLayout: FrameLayout = view.findViewById(R.id.good_image_layout)!!
        private val customGoodImageLayout: FrameLayout = view.findViewById(R.id.custom_good_image_layout)!!

        /**
         * With a full image path, the preview fills its frame and Picasso loads the image resized
         * and center-cropped to 200 by 200, showing the placeholder meanwhile. Without one, the
         * preview shrinks to a centered 74 by 74 pixel box showing only the placeholder icon.
         */
        private fun showGoodImageLayout(good: Good) {
            customGoodImageLayout.visibility = View.GONE
            goodImageLayout.visibility = View.VISIBLE
            if (good.images?.full != null) {
                preview.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                Picasso.get().load("https://app.cashbox.example${good.images?.full}")
                    .resize(200, 200)
                    .centerCrop()
                    .placeholder(R.drawable.ic_image_black_24dp)
                    .into(preview)
                preview.requestLayout()
            } else {
                val lp = FrameLayout.LayoutParams(74, 74)
                lp.gravity = Gravity.CENTER
                preview.layoutParams = lp
                // On a recycled row, a still-running load for the previous good would otherwise
                // replace the placeholder when it finishes.
                Picasso.get().cancelRequest(preview)
                preview.setImageResource(R.drawable.ic_image_black_24dp)
                preview.requestLayout()
            }
        }

        private fun showCustomGoodImageLayout() {
            goodImageLayout.visibility = View.GONE
            customGoodImageLayout.visibility = View.VISIBLE
        }

        private fun initPreview(good: Good) {
            // Composite goods with produce show the custom frame instead, and no image is loaded
            // for them.
            if (good.goodType != GoodType.COMPOSITE_GOOD_WITH_PRODUCE) {
                showGoodImageLayout(good)
            } else {
                showCustomGoodImageLayout()
            }
        }

        private fun initFavoriteStar(good: Good) {
            if (good.isFavourite) {
                favouriteStar.visibility = View.VISIBLE
            } else {
                favouriteStar.visibility = View.GONE
            }
        }

        private fun initDiscount(good: Good) {
            val discountValue: Int = good.discountValue
            if (discountValue > 0) {
                // A discount of 15 shows as "-15%", since the doubled percent sign prints a
                // literal percent.
                discountLabel.text = String.format("-%s%%", discountValue)
            } else {
                discountLabel.text = ""
            }
        }

        private fun initDataMatrixIcon(good: Good) {
            if (good.markedGroupId != null) {
                dataMatrixIcon.visibility = View.VISIBLE
            } else {
                dataMatrixIcon.visibility = View.GONE
            }
        }

        fun bind(good: Good, listener: GoodsListContract.OnClickGoodListener) {
            // Runs before discountPrice is read below, so the shown price comes from the good
            // after the current price list id is applied.
            val currentPriceID: Long = preferencesHelper.currentPriceID
            good.setPriceList(currentPriceID)
            goodName.text = good.name
            // The count is first formatted for its unit, then combined with the unit's short name.
            goodAvail.text = NumberHelper.formatCountAvailable(
                NumberHelper.formatCountForDisplay(good.availableCount, good.unit),
                good.unit.shortName
            )
            goodPrice.text = NumberHelper.formatPrice(
                NumberHelper.formatPriceForDisplay(good.discountPrice, good.unit)
            )
            initFavoriteStar(good)
            initDiscount(good)
            initPreview(good)
            initDataMatrixIcon(good)
            // Listeners are set again on every bind, so they capture the good now shown rather
            // than one a recycled row held before.
            view.setOnClickListener { listener.OnClickGood(good) }
            // Returning true consumes the long press, so no regular click follows when the press ends.
            view.setOnLongClickListener {
                listener.OnLongClickGood(good)
                true
            }
        }

    }
}
