/*
 * A bottom sheet that flips one good's favourite flag. onCreateView reads the good from the
 * fragment arguments and wires the buttons, and setFavourite sends the change to the Subtotal
 * goods API and closes the sheet. The listener is set only through newInstance, into a lateinit
 * field, so a fragment the system recreates has none; the callback checks isInitialized before
 * calling it. The request is asynchronous and dismiss() runs right after it is queued, so every
 * response arrives after the sheet has started closing.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SetFavouriteRequest
import ru.syvario.android.cashbox.gui.databinding.BottomSheetFavoriteGoodSelectorBinding

/**
 * Диалог добавления товара в избранное или удаления из него. The good comes in the arguments
 * (good_id, good_name, good_favourite); the listener gets the new flag once the server saved it.
 */
class FavoriteSelectorDialogFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * newInstance sets no arguments. The caller must put good_id, good_name and good_favourite
         * into the arguments before showing the sheet, because onCreateView calls
         * requireArguments, which throws when none are set.
         */
        fun newInstance(listener: (isFavourite: Boolean) -> Unit): FavoriteSelectorDialogFragment {
            val dialog = FavoriteSelectorDialogFragment()
            dialog.listener = listener
            return dialog
        }
    }

    /**
     * This is a function value held only in the field, not in the arguments, so it does not
     * survive recreation of the fragment.
     */
    private lateinit var listener: (isFavourite: Boolean) -> Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetFavoriteGoodSelectorBinding.inflate(inflater, container, false)
        val arguments = requireArguments()
        // Missing keys fall back to Bundle defaults: 0 for the id and false for the flag, which
        // would show the add button.
        val goodId = arguments.getLong("good_id")
        val isFavourite = arguments.getBoolean("good_favourite")

        binding.goodName.text = arguments.getString("good_name")
        // Only the button that changes the current flag is shown.
        binding.addToFavorite.visibility = if (isFavourite) View.GONE else View.VISIBLE
        binding.delFromFavorite.visibility = if (isFavourite) View.VISIBLE else View.GONE
        // Each button sends the opposite of the current flag. For example, a good with
        // good_favourite true shows only delFromFavorite, which sends false.
        binding.addToFavorite.setOnClickListener { setFavourite(goodId, true) }
        binding.delFromFavorite.setOnClickListener { setFavourite(goodId, false) }
        return binding.root
    }

    private fun setFavourite(goodId: Long, favourite: Boolean) {
        // The sheet closes at once, so the error toast uses the application context.
        val appContext = requireContext().applicationContext
        // The owner id is read from shared preferences at the moment of the click, not when the
        // sheet was created.
        SubtotalAPI.getInstance().goods.setFavorite(
            SharedPreferencesHelper.getInstance().ownerID, goodId, SetFavouriteRequest(favourite)
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // The listener receives the value that was sent, not anything read from the
                    // response body.
                    if (::listener.isInitialized) listener.invoke(favourite)
                } else {
                    // A non-2xx response and a network failure both end in the same toast.
                    Toast.makeText(appContext, R.string.favourite_change_error, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(appContext, R.string.favourite_change_error, Toast.LENGTH_SHORT).show()
            }
        })
        // This runs right after enqueue and before any response, which is why the callbacks use
        // only appContext and the listener and never the fragment's views.
        dismiss()
    }
}
