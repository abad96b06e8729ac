/*
 * Lets the user open a keg by choosing its capacity from a spinner and the number of opens from a
 * counter, then sends the resulting total to a presenter. onCreate reads the good and the capacity
 * array from the intent and seeds the view model with the first capacity, one open and its total.
 * initViews then wires the counter, the presenter, the button and the spinner. Spinner selections
 * and counter changes both go through calcTotalVolume, which keeps countMills equal to the
 * capacity times 1000 times countOpen. The click sends countMills divided by 10 and no QR codes.
 * The presenter answers through the loading, error and close callbacks.
 */
package ru.syvario.android.cashbox.gui.views.open_tare_dialog

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableFloat
import androidx.databinding.ObservableInt
import ru.syvario.android.cashbox.gui.BaseActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.databinding.OpenBeerDialogBinding
import ru.syvario.android.cashbox.gui.ui.BottomActionButton
import ru.syvario.android.cashbox.gui.ui.CounterView
import ru.syvario.android.cashbox.gui.utils.NumberHelper
import ru.syvario.android.cashbox.gui.utils.showNote
import ru.syvario.android.cashbox.gui.view_models.OpenTareDialogViewModel

class BeerOpenTareActivity : BaseActivity(), OpenTareContract.View, CounterView.OnChangeCountListener {

    /**
     * Intent extra keys; ARG_GOOD and ARG_CAPACITY are also read by AlcoholOpenTareActivity.
     */
    companion object {

        const val ARG_GOOD = "good"
        const val ARG_CAPACITY = "capacity"
        const val ARG_OPENED_SHIFT = "opened_shift"
        const val ARG_SOLD_SHIFT = "sold_shift"
    }

    /**
     * Кнопка разлива
     */
    private lateinit var bottomActionButton: BottomActionButton
    /**
     * Спинер
     */
    private lateinit var spinner: Spinner
    /**
     * Счетчик количества открытий ТТН
     */
    private lateinit var countView: CounterView
    /**
     * Айтем
     */
    private lateinit var good: Good
    /**
     * Возможные объемы
     */
    private lateinit var capacity: Array<Float>
    /**
     * Презентер разлива
     */
    private lateinit var presenter: OpenTarePresenter
    /**
     * Вью модель
     */
    private lateinit var viewModel: OpenTareDialogViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: OpenBeerDialogBinding = DataBindingUtil.setContentView(this, R.layout.open_beer_dialog)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        setTitle(R.string.open_tare)
        // Both extras are required. The !! throws if either is missing, and capacity[0] below
        // throws on an empty array.
        good = intent.getParcelableExtra(BeerOpenTareActivity.ARG_GOOD)!!
        capacity = intent.getFloatArrayExtra(BeerOpenTareActivity.ARG_CAPACITY)!!.toTypedArray()
        // Seeded for the first capacity and one open, so 30.5 gives kegCapacity 30.5 and
        // countMills 30500. The volume keeps the raw capacity here, while the alcohol screen
        // multiplies it by 1000.
        viewModel = OpenTareDialogViewModel(
                capacity[0],
                ObservableFloat(capacity[0]),
                ObservableInt(1),
                good.name,
                ObservableInt((capacity[0] * 1_000).toInt())
        )
        binding.data = viewModel
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.releaseView()
    }

    private fun initViews() {
        countView = findViewById(R.id.counterView)!!
        spinner = findViewById(R.id.spinner)!!
        countView.setOnChangeListener(this)
        bottomActionButton = findViewById(R.id.bottomActionButton)!!
        presenter = OpenTarePresenter(OpenTareInteractor())
        presenter.takeView(this)
        bottomActionButton.setOnClickListener { onClickBottomActionButton(it) }
        initSpinner()
    }

    /**
     * Функция обработки нажатия на кнокпу "вскрыть ТТН"
     * @param v View
     */
    private fun onClickBottomActionButton(v: View) {
        // Integer division drops the last digit: 30500 → 3050 and 30505 → 3050. No QR codes are
        // collected on this screen.
        presenter.openTare(
                good = good,
                count = (viewModel.countMills.get() / 10),
                qrCodes = emptyList()
        )
    }

    /**
     * Функция иниализации спинера
     */
    private fun initSpinner() {
        // Positions in the adapter match the indexes of the capacity array, which onItemSelected
        // relies on.
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, capacity)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                // This local shadows the field: from here on, capacity is the selected Float, not
                // the array.
                val capacity = capacity[position]
                // kegCapacity is created in onCreate, so the safe call does set it. The current
                // countOpen is kept and only the capacity changes.
                viewModel.kegCapacity?.set(capacity)
                // In millilitres, as at the start: 30.5 → 30500.
                calcTotalVolume((capacity * 1_000).toInt(), viewModel.countOpen.get())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Функция пересчета общего количества данных к разливу
     * @param scope количество мл в 1-м разливе
     * @param countOpens количество разливов
     */
    private fun calcTotalVolume(scope: Int, countOpens: Int) {
        // countMills is set before countOpen, e.g. 30500 × 2 → 61000. A count of zero gives a
        // total of 0.
        val countMills = scope * countOpens
        viewModel.countMills.set(countMills)
        viewModel.countOpen.set(countOpens)
    }

    override fun onChangeCount(newValue: Number) {
        // The counter value is passed through NumberHelper.formatCountForStorage with the good's
        // unit. The result is then converted with toInt to give the number of opens.
        val countOpen = NumberHelper.formatCountForStorage(newValue.toFloat(), good.unit).toInt()
        // Throws if kegCapacity is null. onCreate always creates it here, and onItemSelected keeps it
        // updated with the selected capacity.
        calcTotalVolume((viewModel.kegCapacity!!.get() * 1_000).toInt(), countOpen)
    }

    override fun showLoading() {
        bottomActionButton.enableProgressBar()
    }

    override fun hideLoading() {
        bottomActionButton.disableProgressBar()
    }

    override fun showError(message: String) {
        // The message is prefixed with the localized open-tare error text and shown with showNote.
        showNote("${getString(R.string.error_open_tare)}: $message", true)
    }

    override fun closeActivity() {
        onBackPressed()
    }

    /**
     * Up navigation behaves like Back; returning true marks it as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
