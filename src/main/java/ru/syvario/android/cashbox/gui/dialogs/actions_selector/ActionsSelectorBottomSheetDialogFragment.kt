/*
 * A bottom sheet that lists gift actions and reports the gift the user picks. getInstance stores
 * the actions and wraps the caller's listener before any view exists, so that onCreateView can
 * build the list from them. Each selection first drops the actions that no longer have a gift with
 * a positive _maxCountGifts, then passes the gift on to the caller. Dropping actions either
 * rebuilds the adapter or dismisses the sheet when no action is left.
 */
package ru.syvario.android.cashbox.gui.dialogs.actions_selector

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodAction
import ru.syvario.android.cashbox.gui.list_adapters.ActionsListAdapter

class ActionsSelectorBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * The actions currently shown. filterNullableActions replaces this with the actions that
     * survive filtering.
     */
    private lateinit var goodsActions: Array<GoodAction>
    /**
     * This holds the wrapper built in setListener, not the caller's listener. Every adapter gets
     * the wrapper, so pruning always runs before the caller hears of a selection.
     */
    private lateinit var listener: OnSelectGiftListener
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so that it applies to the
        // dialog.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.bottom_sheet_dialog_actions_selector, container, false)

        // On every focus change inside the sheet, the container found by design_bottom_sheet is
        // forced fully expanded. A peek height of 0 means a collapsed sheet shows nothing.
        view.viewTreeObserver.addOnGlobalFocusChangeListener { _: View?, _: View? ->
            val dialog = dialog!!
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
            val behaviour: BottomSheetBehavior<FrameLayout?> = BottomSheetBehavior.from<FrameLayout>(
                bottomSheet!!
            )
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            behaviour.peekHeight = 0
        }
        val window = dialog!!.window!!
        // ADJUST_RESIZE makes the keyboard shrink the window instead of covering the sheet.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        recyclerView = view.findViewById(R.id.recycler_view)!!
        initRecyclerView(recyclerView)

        return view
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        val context: Context = recyclerView.context
        val dividerItemDecoration = DividerItemDecoration(
            context,
            DividerItemDecoration.VERTICAL
        )
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Both lateinit fields are read here, so the fragment must come from getInstance;
        // otherwise this throws UninitializedPropertyAccessException.
        recyclerView.adapter = ActionsListAdapter(goodsActions, listener)
    }

    private fun setActionsLists(goodsActions: Array<GoodAction>) {
        this.goodsActions = goodsActions
    }

    private fun setListener(listener: OnSelectGiftListener) {
        this.listener = object : OnSelectGiftListener {
            override fun onGiftSelected(gift: Good) {
                // Pruning runs before forwarding, yet the caller is still notified when pruning
                // has dismissed the sheet.
                filterNullableActions()
                listener.onGiftSelected(gift)
            }

        }
    }

    // Keeps only actions that still have gifts available; closes the dialog when none remain.
    private fun filterNullableActions() {
        val newActions: ArrayList<GoodAction> = arrayListOf()
        goodsActions.forEach { goodAction ->
            val goodsGifts = goodAction.gifts.filter {
                it._maxCountGifts > 0f
            }
            if (goodsGifts.isNotEmpty()) {
                newActions.add(goodAction)
            }
        }
        if (newActions.isEmpty()) {
            // The early return skips building an adapter for an empty list.
            this.dismiss()
            return
        }
        this.goodsActions = newActions.toTypedArray()
        // A new adapter replaces the old one instead of notifying it, and it gets the same wrapper
        // so later picks prune again.
        recyclerView.adapter = ActionsListAdapter(goodsActions, listener)
    }

    interface OnSelectGiftListener {
        fun onGiftSelected(gift: Good)
    }

    companion object {
        fun getInstance(
            goodsActions: Array<GoodAction>,
            listener: OnSelectGiftListener
        ): ActionsSelectorBottomSheetDialogFragment {
            val fragment = ActionsSelectorBottomSheetDialogFragment()
            // Both setters must run before the fragment is shown, because onCreateView depends on
            // them.
            fragment.setActionsLists(goodsActions)
            fragment.setListener(listener)
            return fragment
        }
    }
}
