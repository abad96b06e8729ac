/*
 * Shows the cashbox status screen: CRM mode, unsent OFD documents, reference data state and unsent
 * operations, each as a text line with a coloured icon. On view creation it binds the loader,
 * hands itself to a StatusPresenter and asks it for data; on view destruction it releases itself.
 * The public update, error and loader methods are the entry points for filling the screen, and the
 * fragment itself never calls them.
 */
package ru.syvario.android.cashbox.gui.views.status

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import ru.syvario.android.cashbox.gui.BaseFragment
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse
import ru.syvario.android.cashbox.gui.utils.ProgressBarManager
import ru.syvario.android.cashbox.gui.views.status.StatusContract.ProgressBarTarget

class StatusFragment : BaseFragment() {

    /**
     * Built once per fragment instance with its own StatusInteractor, so the same presenter serves
     * every view this fragment creates.
     */
    private val presenter = StatusPresenter(StatusInteractor())
    private lateinit var statusGroup: View
    private lateinit var progressBarManager: ProgressBarManager<ProgressBarTarget>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_status, container, false)
        initViews(v)
        // initViews runs first so the loader manager exists, and takeView precedes getInfo so the
        // presenter holds this fragment before any data is requested.
        presenter.takeView(this)
        presenter.getInfo()
        return v
    }

    override fun onDestroyView() {
        // Released before super.onDestroyView because every update method dereferences view with
        // !! and would throw once the view is gone.
        presenter.releaseView()
        super.onDestroyView()
    }

    private fun initViews(v: View) {
        statusGroup = v.findViewById(R.id.status_group)!!
        progressBarManager = ProgressBarManager(v.findViewById<ProgressBar>(R.id.status_progress_indicator)!!)
    }

    fun updateCRMInfo(info: PrinterStatusResponse) {
        if (info.isRealCRM) {
            view!!.findViewById<TextView>(R.id.crm_status)!!.text = getString(R.string.crm_status_good)
            view!!.findViewById<ImageView>(R.id.crm_image)!!.setImageResource(R.drawable.ic_receipt_green_24dp)
        } else {
            view!!.findViewById<TextView>(R.id.crm_status)!!.text = getString(R.string.test_crm_attention)
            view!!.findViewById<ImageView>(R.id.crm_image)!!.setImageResource(R.drawable.ic_receipt_red_24dp)
        }

        // The count is cut to Int; any nonzero value, e.g. 3, is formatted into the unloaded text
        // with a red cloud, and only 0 shows the empty text in green.
        if (info.notPushOfdDoc.count.toInt() != 0) {
            view!!.findViewById<TextView>(R.id.ofd_status)!!.text =
                getString(R.string.cashox_ofd_unloaded, info.notPushOfdDoc.count.toInt())
            view!!.findViewById<ImageView>(R.id.ofd_image)!!.setImageResource(R.drawable.ic_cloud_red_24dp)
        } else {
            view!!.findViewById<TextView>(R.id.ofd_status)!!.text = getString(R.string.cashox_ofd_empty)
            view!!.findViewById<ImageView>(R.id.ofd_image)!!.setImageResource(R.drawable.ic_cloud_green_24dp)
        }
    }

    fun updateSubtotalInfo(info: AppStatusResponse) {
        view!!.findViewById<TextView>(R.id.references_status)!!.text = info.statusCodeDescription
        // Icon colour depends on the references update status code
        when (info.updateStatusCode) {
            // Code 1 gives blue, 2 green, 3 red, and any other value such as 0 falls through to
            // black.
            1 -> view!!.findViewById<ImageView>(R.id.references_image)!!
                .setImageResource(R.drawable.ic_class_blue_24dp)
            2 -> view!!.findViewById<ImageView>(R.id.references_image)!!
                .setImageResource(R.drawable.ic_class_green_24dp)
            3 -> view!!.findViewById<ImageView>(R.id.references_image)!!
                .setImageResource(R.drawable.ic_class_red_24dp)
            else -> view!!.findViewById<ImageView>(R.id.references_image)!!
                .setImageResource(R.drawable.ic_class_black_24dp)
        }

        // Same rule as the OFD block: any nonzero count, negative included, is shown as pending in
        // red.
        if (info.notUploadedEvents != 0) {
            view!!.findViewById<TextView>(R.id.operations_status)!!.text =
                getString(R.string.cashox_operations_unloaded, info.notUploadedEvents)
            view!!.findViewById<ImageView>(R.id.operations_image)!!.setImageResource(R.drawable.ic_sync_red_24dp)
        } else {
            view!!.findViewById<TextView>(R.id.operations_status)!!.text = getString(R.string.cashox_operations_empty)
            view!!.findViewById<ImageView>(R.id.operations_image)!!.setImageResource(R.drawable.ic_sync_green_24dp)
        }
    }

    fun showError() {
        AlertDialog.Builder(context)
            .setTitle(R.string.error)
            .setMessage(getString(R.string.cashbox_status_error))
            .create()
            .show()
    }

    /**
     * Unlike the overload above, the message is a hardcoded Russian prefix followed by the given
     * text rather than a string resource.
     */
    fun showError(errorMessage: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.error)
            .setMessage("Произошла ошибка при загрузке статуса кассы: $errorMessage")
            .create()
            .show()
    }

    /**
     * The first parameter forces at least one target; all of them are passed on, so the manager
     * decides visibility per target.
     */
    fun showLoader(target: ProgressBarTarget, vararg targets: ProgressBarTarget) {
        progressBarManager.show(target, *targets)
    }

    fun hideLoader(target: ProgressBarTarget, vararg targets: ProgressBarTarget) {
        progressBarManager.hide(target, *targets)
    }
}
