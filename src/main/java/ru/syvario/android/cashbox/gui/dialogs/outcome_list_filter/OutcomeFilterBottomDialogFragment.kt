package ru.syvario.android.cashbox.gui.dialogs.outcome_list_filter

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import java.util.Date
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.FilterContentItem
import ru.syvario.android.cashbox.gui.utils.CalendarHelper

/**
 * Bottom sheet for editing an OutcomesListFilter. Each choice is written into the passed filter as
 * soon as it is made, so the caller's object changes before Apply is pressed.
 */
class OutcomeFilterBottomDialogFragment : BottomSheetDialogFragment() {
    companion object {
        /**
         * Create only through this method: filter and listener are lateinit and are read in
         * onCreateView and on Apply. A sheet the system makes again (a rotation) has neither and
         * closes.
         */
        fun getInstance(
            filter: OutcomesListFilter,
            listener: OnApplyFilterListener
        ): OutcomeFilterBottomDialogFragment {
            return OutcomeFilterBottomDialogFragment().apply {
                this.filter = filter
                this.listener = listener
            }
        }
    }

    /**
     * Контракт для получения результата от фрагмента
     */
    interface OnApplyFilterListener {
        fun onApply(filter: OutcomesListFilter)
    }

    lateinit var filter: OutcomesListFilter
    private lateinit var listener: OnApplyFilterListener
    lateinit var preferencesHelper: SharedPreferencesHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!::listener.isInitialized) {
            dismissAllowingStateLoss()
            return null
        }
        val view = inflater.inflate(R.layout.bottom_sheet_outcome_list_filter, container, false)
        // Must be set before initViews, which reads the env lists through it.
        preferencesHelper = SharedPreferencesHelper.getInstance()

        // dialog already exists when onCreateView runs, so dialog!! here does not throw.
        expandBottomSheet(view)
        initViews(view)

        return view
    }

    /**
     * Инициирует все view которые присутствуют в фрагменте
     * Назначает слушатели для них.
     * @param v : View корневого layout.
     */
    private fun initViews(v: View) {
        createPosSwitchList(v)
        initClientTypeSpinner(v)
        initLegalsSelector(v)
        initDateFromField(v)
        initDateToField(v)
        initApplyButton(v)
    }

    /**
     * Функция, которая вызывается при клике на кнопку Apply
     */
    private fun onApplyBtnClickListener() {
        // Apply only closes and notifies. The filter already holds every change.
        dismiss()
        listener.onApply(filter)
    }

    /**
     * Метод инициализации кнопки подтверждения выбора фильтров.
     * @param view : View корневого layout.
     */
    private fun initApplyButton(view: View) {
        val applyBtn = view.findViewById<Button>(R.id.apply_filter_btn)!!
        applyBtn.setOnClickListener { _ -> onApplyBtnClickListener() }
    }

    /**
     * Настраивает отображение BottomSheetDialogFragment
     * Устанавливает слушатель изменения фокуса.
     * При получении фокуса, разворачивает BottomSheetDialogFragment на весь экран
     * @param view : View корневого layout.
     */
    private fun expandBottomSheet(view: View) {
        // Runs on every focus change inside the sheet. Expanding with peekHeight 0 keeps the sheet
        // from resting half-collapsed while a field has focus.
        view.viewTreeObserver.addOnGlobalFocusChangeListener { _, _ ->
            val bottomSheetInternal: FrameLayout =
                dialog!!.findViewById(R.id.design_bottom_sheet)!!
            val bottomsheet: BottomSheetBehavior<View> =
                BottomSheetBehavior.from(bottomSheetInternal)
            bottomsheet.state = BottomSheetBehavior.STATE_EXPANDED
            bottomsheet.peekHeight = 0
        }
        val window: Window = dialog!!.window!!
        // The window resizes when the keyboard shows, so the lower fields stay reachable.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * Инициализаци поля начальной даты фильтра.
     * @param view
     */
    private fun initDateFromField(view: View) {
        val dateFrom = view.findViewById<TextInputEditText>(R.id.field_date_from)!!
        // Shows the stored date in the default dd.MM.yyyy pattern, the same text the picker
        // callback writes.
        dateFrom.setText(filter.getDateFrom())
        dateFrom.setOnClickListener { _ ->
            run {
                CalendarHelper.showCalendar(requireContext(), object : CalendarHelper.OnSelectDateListener {
                    override fun onDateSelect(date: Date) {
                        filter.setDateFrom(date)
                        dateFrom.setText(CalendarHelper.formatDate(date))
                    }
                })
            }
        }
    }

    /**
     * Инициализаци поля конечной даты фильтра.
     * @param view
     */
    private fun initDateToField(view: View) {
        val dateTo = view.findViewById<TextInputEditText>(R.id.field_date_to)!!
        dateTo.setText(filter.getDateTo())
        dateTo.setOnClickListener { _ ->
            run {
                CalendarHelper.showCalendar(requireContext(), object : CalendarHelper.OnSelectDateListener {
                    override fun onDateSelect(date: Date) {
                        filter.setDateTo(date)
                        dateTo.setText(CalendarHelper.formatDate(date))
                    }
                })
            }
        }
    }

    /**
     * Функция, которая связывает данные List<FilterContentItem> с view
     * @param v - spinner view
     * @param listOfValues - список значений фильтра
     * @param defaultValue - значение значение которое было устанавлено фильтру перед открытием диалогового окна
     * @param listener - событие, которое должно быть связано с элементом после связывания данных
     */
    private fun bindListFilterValuesToView(
        v: AutoCompleteTextView,
        listOfValues: List<FilterContentItem>,
        defaultValue: FilterContentItem?,
        listener: AdapterView.OnItemClickListener?
    ) {
        // адаптер
        val list = mutableListOf<FilterContentItem>()
        // The adapter gets its own copy, so the caller's list is never handed to the view.
        for (item in listOfValues) {
            list.add(item)
        }
        val adapter = OutcomeListFilterAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            list
        )

        // With no key listener the field cannot be typed in. A value can only come from the
        // dropdown.
        v.keyListener = null
        v.onItemSelectedListener
        v.setAdapter(adapter)
        // Opens the full list on every tap, not only after typing.
        v.setOnClickListener { view -> (view as AutoCompleteTextView).showDropDown() }
        v.onItemClickListener = listener
        if (defaultValue != null) {
            v.setText(defaultValue.displayName)
        }
    }

    /**
     * Функция, которая инициализирует AutoCompleteTextView с типом юр. лица
     * @param view
     */
    private fun initLegalsSelector(view: View) {
        val autoCompleteTextView: AutoCompleteTextView? =
            view.findViewById(R.id.autocompleteLegalTypeTextView)
        val legalList = preferencesHelper.getENV().filterContents.legalList.toMutableList()
        // Item with an empty id goes to index 0, so click positions index legalList including it.
        legalList.add(0, FilterContentItem("", "Все"))

        // autoCompleteTextView!! throws if the layout lacks this id.
        bindListFilterValuesToView(autoCompleteTextView!!, legalList, filter.legal,
            AdapterView.OnItemClickListener { _, _, position, _ ->
                filter.legal = legalList[position]
            }
        )
    }

    /**
     * Функция инициализации spinner содержащий список типов клиентов.
     * @param view
     */
    private fun initClientTypeSpinner(view: View) {
        val autoCompleteTextView = view.findViewById<AutoCompleteTextView>(
            R.id.autocompleteClientTypeTextView
        )!!
        val clientTypeList = preferencesHelper.getENV()
            .filterContents
            .clientTypeList

        bindListFilterValuesToView(
            autoCompleteTextView,
            clientTypeList,
            filter.clientType,
            AdapterView.OnItemClickListener { _, _, position, _ ->
                filter.clientType = preferencesHelper.getENV()
                    .filterContents
                    .clientTypeList.get(position)
            }
        )
    }

    /**
     * Создает элемент отображение списка SwitchList и определяет добавление новых элементов.
     * Динамически создает SwitchCompat для отображения каждой кассы
     * и определяет реакцию на событие изменения его состояния
     * @param view : корневой View в пределах которого происходит инициализация
     */
    private fun createPosSwitchList(view: View) {
        val posListView = view.findViewById<LinearLayout>(R.id.pos_list)!!
        for (pos in preferencesHelper.getENV().poses) {
            val sc = SwitchCompat(requireContext())
            // 40dp to pixels, rounded: density 2.0 gives 80 + 0.5 = 80.5, so 80 px.
            val itemHeight = (40 * requireContext().getResources().getDisplayMetrics().density
                    + 0.5f).toInt()
            val param: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    itemHeight,
                    0.0f
                )

            sc.setText(pos.name)
            sc.layoutParams = param
            // The checked state is set before the listener is attached, so the initial state adds
            // no id to the list.
            sc.isChecked = filter.getPosList().contains(pos.id.toString())

            sc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            // Ids are stored as strings, matching the contains check above and getPosListString.
            sc.setOnCheckedChangeListener { _, isChecked ->
                run {
                    if (isChecked) {
                        filter.getPosList().add(pos.id.toString())
                    } else {
                        filter.getPosList().remove(pos.id.toString())
                    }
                }
            }
            posListView.addView(sc)
        }
    }
}
