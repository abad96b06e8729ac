/*
 * Inflates the cashbox screen layout and, while building the view, looks up the goods list and
 * cart fragments by their layout IDs so this screen holds references to both panes.
 */
package ru.syvario.android.cashbox.gui.views.cashbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListFragment

class CashboxFragment : Fragment() {
    private var goodslistFragment: GoodsListFragment? = null
    private var cartFragment: CartFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_cashbox, container, false)
        initViews(rootView)
        return rootView
    }

    private fun initViews(rootView: View) {
        val fm = requireActivity().supportFragmentManager
        // The activity's fragment manager is searched, not this fragment's child manager. A
        // missing ID yields null through the nullable cast, but a fragment of another type under
        // that ID would throw ClassCastException.
        goodslistFragment = fm.findFragmentById(R.id.goods_list_fragment) as GoodsListFragment?
        cartFragment = fm.findFragmentById(R.id.cart_fragment) as CartFragment?
    }
}
