/*
 * Lets the user open alcohol tare by entering QR codes into a growing list of input fields and
 * sending them to a presenter. onCreate reads the good and the capacity array from the intent and
 * builds the view model. It uses the first capacity times 1000 as the volume per open and starts
 * both counts at zero. initViews then wires the presenter and the first field. Typing into the
 * last field appends a new field, and onListChanged counts every field but the last and multiplies
 * by the volume. The button hands the field values to the presenter, which answers through the
 * loading, error and close callbacks.
 */
package ru.syvario.android.cashbox.gui.views.open_tare_dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableInt
import ru.syvario.android.cashbox.gui.BaseActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.databinding.OpenTareDialogLayoutBinding
import ru.syvario.android.cashbox.gui.ui.BottomActionButton
import ru.syvario.android.cashbox.gui.ui.InputListView
import ru.syvario.android.cashbox.gui.ui.RemovableTextInputLayout
import ru.syvario.android.cashbox.gui.utils.showNote
import ru.syvario.android.cashbox.gui.view_models.OpenTareDialogViewModel

class AlcoholOpenTareActivity : BaseActivity(), OpenTareContract.View, InputListView.OnChangeListListener {

    /**
     * Поля вводы данных
     */
    private lateinit var inputListView: InputListView
    /**
     * Кнопка разлива
     */
    private lateinit var bottomActionButton: BottomActionButton
    /**
     * Айтем разливоа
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

    /**
     * Хендлер
     */
    private lateinit var handler: Handler
    /**
     * A single shared instance lets removeCallbacks in the text watcher cancel a pending focus
     * request before a new one is posted.
     */
    private val inputListener = Runnable { inputListView.lastField.requestFocus() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: OpenTareDialogLayoutBinding = DataBindingUtil.setContentView(this, R.layout.open_tare_dialog_layout)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        setTitle(R.string.open_tare)
        // Bound to the main looper, so the delayed focus request runs on the UI thread.
        handler = Handler(Looper.getMainLooper())
        // Both extras are required, and the keys come from BeerOpenTareActivity. The !! throws if
        // either extra is missing, and capacity[0] below throws on an empty array.
        good = intent.getParcelableExtra(BeerOpenTareActivity.ARG_GOOD)!!
        capacity = intent.getFloatArrayExtra(BeerOpenTareActivity.ARG_CAPACITY)!!.toTypedArray()
        // The volume per open is the first capacity times 1000, e.g. 0.5 → 500. kegCapacity is
        // null because this screen offers no capacity choice.
        viewModel = OpenTareDialogViewModel(
                capacity[0] * 1_000,
                null,
                ObservableInt(0),
                good.name,
                ObservableInt(0)
        )
        binding.data = viewModel
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // presenter is assigned in initViews during onCreate; this call pairs with takeView there.
        presenter.releaseView()
    }

    /**
     * Функция иниализации начальных View
     */
    private fun initViews() {
        inputListView = findViewById(R.id.inputListView)!!
        bottomActionButton = findViewById(R.id.bottomActionButton)!!
        presenter = OpenTarePresenter(OpenTareInteractor())
        presenter.takeView(this)
        val removableTextInputLayout = RemovableTextInputLayout(this)
        // Starts with one field; later fields are added only by the text watcher.
        inputListView.addField(removableTextInputLayout, getTextWatcher(removableTextInputLayout))
        bottomActionButton.setOnClickListener { onClickBottomActionButton(it) }
        inputListView.setOnChangeListListener(this)
    }

    /**
     * Функция обработки нажатия на кнокпу "вскрыть ТТН"
     * @param v View
     */
    private fun onClickBottomActionButton(v: View) {
        // Only the entered values are sent; no count is passed from this screen.
        presenter.openTare(
                good = good,
                qrCodes = inputListView.values
        )
    }

    override fun onListChanged(inputs: List<RemovableTextInputLayout>) {
        // The last field is not counted: 3 fields → 2 opens, and with a volume of 500 that gives
        // 1000. An empty list would give -1.
        viewModel.countOpen.set(inputs.size - 1)
        viewModel.countMills.set((viewModel.volume * viewModel.countOpen.get()).toInt())
    }

    /**
     * Функция добавления нового поля ввода QR кода
     * в список полей ввода
     */
    private fun addValidQrCode() {
        val removableTextInputLayout = RemovableTextInputLayout(this)
        inputListView.addField(removableTextInputLayout, getTextWatcher(removableTextInputLayout))
        // Recomputes countMills from whatever countOpen currently holds; onListChanged is what
        // updates countOpen.
        viewModel.countMills.set((viewModel.volume * viewModel.countOpen.get()).toInt())
    }

    /**
     * Функция возвращающая TextWatcher для поля ввода QR кода
     * @param removableTextInputLayout RemovableTextInputLayout
     * @return TextWatcher
     */
    private fun getTextWatcher(removableTextInputLayout: RemovableTextInputLayout) = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Any edit to the last field grows the list. An edit to an earlier field only
            // schedules a jump back to the last field after 1000 ms, and each keystroke restarts
            // that delay.
            if (inputListView.isLastField(removableTextInputLayout)) {
                addValidQrCode()
            } else {
                handler.apply {
                    removeCallbacks(inputListener)
                    postDelayed(inputListener, 1000)
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun showLoading() {
        bottomActionButton.enableProgressBar()
    }

    override fun hideLoading() {
        bottomActionButton.disableProgressBar()
    }

    override fun showError(message: String) {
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
