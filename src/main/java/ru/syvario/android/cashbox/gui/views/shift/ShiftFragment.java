/*
 * Shows the current cash shift: opening and current balances, sale, return, cash-in, cash-out and
 * encashment totals, the operation list, and the close-shift flow. The fragment is a passive view
 * for ShiftPresenter. It creates the presenter in onCreateView, asks it to load shift status,
 * operations and CRM status, and offers setters and dialogs for the presenter to drive. The
 * close-shift dialog works out the amount to leave in the drawer and the CRM cash-out amount, and
 * its confirm button hands both to the presenter. A broadcast receiver, registered for as long as
 * the view exists, shows a confirmation after a cash-in or cash-out and then reloads the shift.
 */
package ru.syvario.android.cashbox.gui.views.shift;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.textfield.TextInputEditText;

import org.jetbrains.annotations.NotNull;

import java.math.BigInteger;

import ru.syvario.android.cashbox.gui.BaseFragment;
import ru.syvario.android.cashbox.gui.BaseViewModel;
import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;
import ru.syvario.android.cashbox.gui.core.api.AuthorizationHelper;
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftStatusResponse;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.ShiftOperation;
import ru.syvario.android.cashbox.gui.databinding.FragmentShiftBinding;
import ru.syvario.android.cashbox.gui.utils.NumberHelper;
import ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel;
import ru.syvario.android.cashbox.gui.views.cash_in.CashInActivity;
import ru.syvario.android.cashbox.gui.views.cash_out.CashOutActivity;
import ru.syvario.android.cashbox.gui.views.light_login.LightLoginActivity;
import ru.syvario.android.cashbox.gui.views.login.LoginActivity;

public class ShiftFragment extends BaseFragment {

    /**
     * The broadcast action and its two extras: the operation type as a string and the sum as a
     * double, both read by BroadcastExpenseOperationListener.
     */
    public static final String EXPENSE_OPERATION_LISTENER = "ru.syvario.chasbox.broadcasts.expense";
    public static final String EXPENSE_TYPE_ARGUMENT = "ru.syvario.chasbox.broadcasts.expense_type";
    public static final String EXPENSE_TYPE_SUM = "ru.syvario.chasbox.broadcasts.expense_sum";

    ProgressDialog closeShiftProgressDialog;
    BroadcastExpenseOperationListener broadcastExpenseOperationListener;
    /**
     * Set in onAttach and then replaced in onCreateView by the root view's context; used for
     * dialogs, intents and string lookups.
     */
    Context context;
    SharedPreferencesHelper preferencesHelper;
    ShiftPresenter presenter;

    /**
     * Both amounts start at zero and are kept on the fragment. The amount left is also prefilled
     * into the close-shift dialog, so a reopened dialog starts from the last value entered.
     */
    Money autoCollectionSum = Money.ZERO;
    Money cashoutCRMSum = Money.ZERO;

    private AcquiringViewModel acquiringViewModel;
    private FragmentShiftBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentShiftBinding.inflate(inflater, container, false);
        // The lifecycle owner lets the layout follow the acquiring view model's data for as long
        // as this view exists.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        acquiringViewModel = AcquiringViewModel.INSTANCE;
        binding.setAcquiringViewModel(acquiringViewModel);
        View root = binding.getRoot();

        setHasOptionsMenu(true);
        // The listeners read the presenter field only when clicked, so they can be attached before
        // the presenter is created below.
        initListeners();

        context = root.getContext();
        // The presenter, receiver and online observer are set up only when both a context and a
        // host activity exist; the list setup below runs in either case.
        if (context != null && getActivity() != null) {

            preferencesHelper = new SharedPreferencesHelper(getActivity().getApplicationContext());
            presenter = new ShiftPresenter(new ShiftInteractor(root.getContext()), preferencesHelper);
            // Hands this fragment to the presenter before any load starts, so the results have a
            // view to go to.
            presenter.takeView(this);

            presenter.getShiftStatus();
            presenter.getShift();
            presenter.getCRMStatus();

            this.closeShiftProgressDialog = new ProgressDialog(context);

            // Hides the shift content behind the spinner until hidePreloader is called.
            showPreloader();

            this.broadcastExpenseOperationListener = new BroadcastExpenseOperationListener();
            // Not exported, so only broadcasts sent from inside the app reach this receiver;
            // onDestroyView unregisters it.
            ContextCompat.registerReceiver(context, broadcastExpenseOperationListener, new IntentFilter(EXPENSE_OPERATION_LISTENER), ContextCompat.RECEIVER_NOT_EXPORTED);

            BaseViewModel baseViewModel = new ViewModelProvider(ShiftFragment.this).get(BaseViewModel.class);
            baseViewModel.getOnlineStatus().observe(getViewLifecycleOwner(), (isServiceOnline) -> {
                // A null status counts as offline and shows the alert.
                if (isServiceOnline != null && isServiceOnline) {
                    binding.offlineAlert.setVisibility(View.GONE);
                } else {
                    binding.offlineAlert.setVisibility(View.VISIBLE);
                }
            });
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(binding.operationListRecycleView.getContext(), DividerItemDecoration.VERTICAL);
        binding.operationListRecycleView.addItemDecoration(mDividerItemDecoration);
        binding.operationListRecycleView.setLayoutManager(layoutManager);
        // The list's size varies with its data, and nested scrolling is off, so the list takes no
        // part in a parent's nested scroll.
        binding.operationListRecycleView.setHasFixedSize(false);
        binding.operationListRecycleView.setNestedScrollingEnabled(false);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the view stops presenter callbacks from reaching a binding that is gone. The
        // receiver is unregistered to match its registration in onCreateView.
        presenter.releaseView();
        context.unregisterReceiver(broadcastExpenseOperationListener);
        if (this.closeShiftProgressDialog != null) {
            closeShiftProgressDialog.dismiss();
        }
        // Nulling the dialog turns showProgressDialog and closeProgressDialog into no-ops once the
        // view is destroyed.
        this.closeShiftProgressDialog = null;
    }

    /**
     * Создание слушателей нажатия кнопок
     */
    private void initListeners() {
        binding.cashInButton.setOnClickListener(v -> presenter.cashIn());

        binding.cashOutButton.setOnClickListener(v -> presenter.cashOut());

        binding.closeShiftButton.setOnClickListener(v -> presenter.openShiftAlertDialog());

        // The acquiring close goes through this fragment first so that the button can be locked;
        // the other buttons go straight to the presenter.
        binding.closeShiftAcquiringButton.setOnClickListener(v -> onStartAcquiringCloseShift());

        binding.openCrmShiftButton.setOnClickListener(v -> presenter.openShift());
    }

    /**
     * Установка данных статуса смены
     * @param shiftStatus
     */
    public void setShiftInfo(ShiftStatusResponse shiftStatus) {
        binding.labelBalanceOnStart.setText(NumberHelper.formatPrice(shiftStatus.getCashOnShiftStart()));
        binding.labelCurrentBalance.setText(NumberHelper.formatPrice(shiftStatus.getCash()));

        String formatOpenedDate = shiftStatus.getFormatOpenedDate();
        // getString needs the fragment to be attached, so otherwise the date label is left as it
        // was.
        if (context != null && isAdded()) {
            // A missing date, or one containing 1970, is shown as the closed-shift text instead of
            // an opening date.
            if (formatOpenedDate == null || formatOpenedDate.contains("1970")) {
                binding.shiftOpenedDateLabel.setText(getString(R.string.shift_is_closed));
            } else {
                binding.shiftOpenedDateLabel.setText(getString(R.string.shift_openeted_date_label, formatOpenedDate));
            }
        }

        // The cashier's name is shown only while the stored environment holds a shift ID;
        // otherwise the previous text stays.
        if (preferencesHelper.getENV().shift.getId() != null) {
            String currentShiftUserName = preferencesHelper.getCurrentShiftUserName();
            binding.currentUserName.setText(currentShiftUserName);
        }
    }

    /**
     * Обновление статуса смены
     */
    @Override
    public void onResume() {
        super.onResume();
        // This also runs on first display, after onCreateView has already asked for the status
        // once.
        presenter.getShiftStatus();
    }

    public void showPreloader() {
        binding.progressShiftStatus.setVisibility(View.VISIBLE);
        binding.shiftView.setVisibility(View.GONE);
    }

    public void hidePreloader() {
        binding.progressShiftStatus.setVisibility(View.GONE);
        binding.shiftView.setVisibility(View.VISIBLE);
    }

    /**
     * Логика для кнопки закрытия смены эквайринга
     */
    private void onStartAcquiringCloseShift() {
        // The button stays disabled until onStopAcquiringCloseShift, so a second close cannot be
        // started while one is running.
        binding.closeShiftAcquiringButton.setEnabled(false);
        binding.closeShiftAcquiringProgressBar.setVisibility(View.VISIBLE);

        presenter.closeAcquiringShift();
    }

    public void onStopAcquiringCloseShift(String errorMessage) {

        // The button is restored before the context check, so it comes back even when no dialog
        // can be shown.
        binding.closeShiftAcquiringProgressBar.setVisibility(View.GONE);
        binding.closeShiftAcquiringButton.setEnabled(true);

        Context context = getContext();
        if (context == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String title = null;
        String message = null;

        // A null message means the acquiring close succeeded; any other text is put into the error
        // message.
        if (errorMessage == null) {
            title = getString(R.string.attention);
            message = getString(R.string.acquiring_close_shift_success);
        } else {
            title = getString(R.string.error);
            message = getString(R.string.acquiring_close_shift_error, errorMessage);
        }

        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.this_is_clear, (dialog, which) -> {
            dialog.dismiss();
        });

        builder.show();
    }

    /**
     * Установка списка операций смены
     * @param operations
     */
    public void setListShiftOperations(ShiftOperation[] operations) {
        // Each new list replaces the adapter instead of updating the old one.
        OperationsListAdapter adapter = new OperationsListAdapter(operations);
        binding.operationListRecycleView.setAdapter(adapter);
    }

    /**
     * Установка суммы продаж
     * @param total
     * @param cash
     * @param card
     */
    public void setSaleSum(Money total, Money cash, Money card) {
        binding.salesTotalSum.setText(NumberHelper.formatPrice(total));
        binding.salesTotalCash.setText(NumberHelper.formatPrice(cash));
        binding.salesTotalCard.setText(NumberHelper.formatPrice(card));
    }

    /**
     * Установка суммы возвратов
     * @param total
     * @param cash
     * @param card
     */
    public void setReturnSum(Money total, Money cash, Money card) {
        binding.returnsTotalSum.setText(NumberHelper.formatPrice(total));
        binding.returnsTotalCash.setText(NumberHelper.formatPrice(cash));
        binding.returnsTotalCard.setText(NumberHelper.formatPrice(card));
    }

    /**
     * Установка суммы продаж за вычетом возвратов
     * @param total
     * @param cash
     * @param card
     */
    public void setSaleSumWithoutReturn(Money total, Money cash, Money card) {
        binding.cleanTotalSum.setText(NumberHelper.formatPrice(total));
        binding.cleanTotalCash.setText(NumberHelper.formatPrice(cash));
        binding.cleanTotalCard.setText(NumberHelper.formatPrice(card));
    }

    /**
     * Установка суммы внесений
     * @param sum
     */
    public void setCashInSum(Money sum) {
        binding.cashInSum.setText(NumberHelper.formatPrice(sum));
    }

    /**
     * Установка суммы выплат
     * @param sum
     */
    public void setCashOutSum(Money sum) {
        binding.cashOutSum.setText(NumberHelper.formatPrice(sum));
    }

    /**
     * Переход на страницу внесения
     */
    public void cashIn(ShiftStatusResponse shiftStatusResponse) {
        Intent intent = new Intent(context, CashInActivity.class);
        intent.putExtra(CashInActivity.ARG_SHIFT_STATUS, shiftStatusResponse);
        startActivity(intent);
    }

    /**
     * Переход на страницу выплаты
     */
    public void cashOut(ShiftStatusResponse shiftStatusResponse) {
        Intent intent = new Intent(context, CashOutActivity.class);
        intent.putExtra(CashInActivity.ARG_SHIFT_STATUS, shiftStatusResponse);
        startActivity(intent);
    }

    /**
     * Установка суммы инкассаций
     * @param sum
     */
    public void setEncashmentSum(Money sum) {
        // Unlike the other sums, this one is shown with Money's toString rather than
        // NumberHelper.formatPrice.
        binding.labelEncashmentsSum.setText(sum.toString());
    }

    /**
     * Cash-out amount for the CRM drawer: the CRM balance minus the amount left in it, or nothing
     * when the amount left exceeds it. Example: CRM 1000, left 300, gives 700; left 1500 gives 0.
     */
    private void setCashoutCRMSum(Money crmSumValue, Money sum){
        if(sum.compareTo(crmSumValue) <= 0){
            cashoutCRMSum = crmSumValue.subtract(sum);
        }else {
            cashoutCRMSum = Money.ZERO;
        }
    }

    private Money getCashoutCRMSum(){
        return cashoutCRMSum;
    }

    /**
     * Amount left in the drawer, capped at the shift cash (zero without a shift status, as the
     * dialog shows it). Example: cash 500, entered 800, gives 500; entered 200 gives 200.
     */
    private void setAutoCollectionSum(ShiftStatusResponse shiftResponse, Money sum) {
        Money cash = shiftResponse != null ? shiftResponse.getCash() : Money.ZERO;
        if(cash.compareTo(sum) < 0){
            autoCollectionSum = cash;
        } else {
            autoCollectionSum = sum;
        }
    }

    private Money getAutoCollectionSum() {
        return autoCollectionSum;
    }

    public void showAlertCloseShift(ShiftStatusResponse shiftStatusResponse, PrinterStatusResponse crmStatusResponse) {
        // Each balance falls back to zero when its response or any nested part is missing. The CRM
        // balance is built from the cash drawer sum in the CRM info.
        final Money currentBalanceValue = shiftStatusResponse != null ? shiftStatusResponse.getCash() : Money.ZERO;
        Money currentCRMBalanceValue = crmStatusResponse != null && crmStatusResponse.getCrmInfo() != null && crmStatusResponse.getCrmInfo().getCashDrawerSum() != null ? new Money(BigInteger.ZERO, BigInteger.valueOf(crmStatusResponse.getCrmInfo().getCashDrawerSum().getSum())) : Money.ZERO;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.alert_close_shift_dialog, null);
        alertDialog.setView(view);

        SwitchCompat autoEncashmentSwitch = view.findViewById(R.id.auto_encashment_switch);
        TextInputEditText remainsField = view.findViewById(R.id.remains_field);
        LinearLayout autoCollectionLayout = view.findViewById(R.id.layout_auto_collection);
        TextView diffSumWarning = view.findViewById(R.id.diff_sum_warning);
        final TextView currentBalanceView = view.findViewById(R.id.current_balance);
        final TextView currentBalanceCrmView = view.findViewById(R.id.current_balance_crm);
        final TextView remainsBalanceTextView = view.findViewById(R.id.remains_balance);

        // The field is set before the text watcher is added, so prefilling it does not recompute
        // the amounts.
        remainsField.setText(String.format("%s", autoCollectionSum.toString()));

        autoEncashmentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                autoCollectionLayout.setVisibility(View.VISIBLE);
                String balanceText = context.getString(R.string.close_shift_current_balance, NumberHelper.formatPrice(currentBalanceValue));
                currentBalanceView.setText(balanceText);
                // The CRM balance line and the comparison appear only when CRM status is enabled
                // in preferences.
                boolean isConsiderNonfiscalSum = preferencesHelper.getCRMStatusEnabled();
                if(isConsiderNonfiscalSum){
                    String crmBalanceText = context.getString(R.string.close_shift_current_crm_balance, NumberHelper.formatPrice(currentCRMBalanceValue));
                    currentBalanceCrmView.setText(crmBalanceText);
                    currentBalanceCrmView.setVisibility(View.VISIBLE);
                    // Resets the CRM cash-out to the whole CRM balance, as if nothing were left in
                    // the drawer: a CRM balance of 1000 gives 1000 until the field is edited.
                    setCashoutCRMSum(currentCRMBalanceValue, Money.ZERO);
                    // The warning appears when the shift cash and the CRM drawer sum differ, for
                    // example 500 against 480.
                    if(currentBalanceValue.compareTo(currentCRMBalanceValue) != 0){
                        diffSumWarning.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                autoCollectionLayout.setVisibility(View.GONE);
            }
        });

        remainsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that the Money constructor rejects with NumberFormatException counts as
                // leaving zero, for both amounts.
                try {
                    String str = s.toString();
                    Money sum = new Money(str);

                    setAutoCollectionSum(shiftStatusResponse, sum);
                    setCashoutCRMSum(currentCRMBalanceValue, sum);
                } catch (NumberFormatException e){
                    setAutoCollectionSum(shiftStatusResponse, Money.ZERO);
                    setCashoutCRMSum(currentCRMBalanceValue, Money.ZERO);
                }

                Money remains = getAutoCollectionSum();
                // This local holds the amount taken out, not the field of the same name. With a
                // balance of 500, leaving 200 shows 300; typing 800 is capped to 500 and shows 0.
                Money autoCollectionSum = currentBalanceValue.subtract(remains);
                String remainsBalanceText = context.getString(R.string.close_shift_remain_balance, NumberHelper.formatPrice(autoCollectionSum));
                remainsBalanceTextView.setText(remainsBalanceText);
                remainsBalanceTextView.setVisibility(View.VISIBLE);
            }
        });

        // Done repeats the text watcher's calculation and then toggles the keyboard. Returning
        // true consumes the action; any other action returns false and gets default handling.
        remainsField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    String str = v.getText().toString();
                    Money sum = new Money(str);

                    setAutoCollectionSum(shiftStatusResponse, sum);
                    setCashoutCRMSum(currentCRMBalanceValue, sum);
                } catch (NumberFormatException e) {
                    setAutoCollectionSum(shiftStatusResponse, Money.ZERO);
                    setCashoutCRMSum(currentCRMBalanceValue, Money.ZERO);
                }

                Money autoCollectionSum = currentBalanceValue.subtract(getAutoCollectionSum());
                remainsBalanceTextView.setText(context.getString(R.string.close_shift_remain_balance, NumberHelper.formatPrice(autoCollectionSum)));
                remainsBalanceTextView.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(0, 0);
                }
                return true;
            }
            return false;
        });

        alertDialog.setPositiveButton(R.string.close_shift, (dialog, which) -> {
            boolean isAutoEncashmentActive = autoEncashmentSwitch.isChecked();
            // Sends the switch state together with the two amounts as last computed by the switch,
            // the text watcher or the Done action.
            presenter.closeShift(isAutoEncashmentActive, getAutoCollectionSum(), getCashoutCRMSum());
        });

        alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
            //skip
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Открытие сообщения закрытия смены
     * @param title
     * @param message
     */
    public void showProgressDialog(String title, String message) {
        if (this.closeShiftProgressDialog != null) {
            closeShiftProgressDialog.setTitle(title);
            closeShiftProgressDialog.setMessage(message);
            closeShiftProgressDialog.setIndeterminate(true);
            // Not cancelable, so the dialog stays until closeProgressDialog or onDestroyView
            // dismisses it.
            closeShiftProgressDialog.setCancelable(false);
            closeShiftProgressDialog.show();
        }
    }

    /**
     * Закрытие сообщения закрытия смены
     */
    public void closeProgressDialog() {
        if (this.closeShiftProgressDialog != null) {
            closeShiftProgressDialog.dismiss();
        }
    }

    public void showAlertExpenseSuccessful(String stringTitle, String stringMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(stringTitle)
            .setMessage(stringMessage)
            .setCancelable(false)
            .setPositiveButton("Ок", (dialog, id) -> {
                presenter.getShift();
                presenter.getShiftStatus();
            });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears the items already in the menu so the shift menu is not added on top of them.
        menu.clear();
        inflater.inflate(R.menu.shift_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_print_x_report) {
            presenter.xReport();
            return true;
        } else if (item.getItemId() == R.id.action_update) {
            // Reloads the same three things that are loaded when the view is created.
            presenter.getShiftStatus();
            presenter.getCRMStatus();
            presenter.getShift();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored early so a context exists before onCreateView, which replaces it with the root
        // view's context.
        this.context = context;
    }

    public void redirectToLogin() {
        AuthorizationHelper authorizationHelper = new AuthorizationHelper(context);
        // A flag of 1 hands the logout to the presenter with the stored owner ID; any other value
        // clears the cookies and goes to the full login.
        if (preferencesHelper.getENV().getLightLogin() == 1) {
            presenter.logoutLight(preferencesHelper.getOwnerID());
        } else {
            // The login page opens only if the cookies were cleared, but the host activity
            // finishes in both cases.
            if (authorizationHelper.cleanCookie() && getActivity() != null) {
                Context appContext = getActivity().getApplicationContext();
                Intent intent = new Intent(appContext, LoginActivity.class);
                startActivity(intent);
            }

            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    public void redirectToLightLogin() {
        if (getActivity() != null) {
            AuthorizationHelper authorizationHelper = new AuthorizationHelper(context);
            // Marks the light logout through AuthorizationHelper before opening the light login
            // page and closing this activity.
            authorizationHelper.setLightLogout(true);
            Context appContext = getActivity().getApplicationContext();
            Intent intent = new Intent(appContext, LightLoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    public void showOpenCRMShiftButton() {
        binding.openCrmShiftButton.setVisibility(View.VISIBLE);
    }

    public void hideOpenCRMShiftButton() {
        binding.openCrmShiftButton.setVisibility(View.GONE);
    }

    /**
     * Подписчик на нажатие внесения / выплаты
     * с передачей параметров через интент
     */
    class BroadcastExpenseOperationListener extends BroadcastReceiver  {

        @Override
        public void onReceive(Context context, Intent i) {
            String expenseType = i.getStringExtra(EXPENSE_TYPE_ARGUMENT);
            // A missing sum extra reads as 0.00.
            Money expenseSum = new Money(i.getDoubleExtra(EXPENSE_TYPE_SUM, 0.00));
            int title;
            int message;

            // The title tests for cash_in and the message tests for cash_out, so each known type
            // gets a matching pair; for example, cash_out gives the cash-out title and the
            // cash-out message.
            if ("cash_in".equals(expenseType)) {
                title = R.string.cash_in_compeleted_tite;
            } else {
                title = R.string.cash_out_completed_title;
            }

            if ("cash_out".equals(expenseType)) {
                message = R.string.cash_out_completed_message;
            } else {
                message = R.string.cash_in_completed_message;
            }

            // The formatted sum goes into the message text; pressing OK in the dialog then reloads
            // the shift.
            String alertMessage = getString(message, NumberHelper.formatPrice(expenseSum));
            showAlertExpenseSuccessful(getString(title), alertMessage);
        }
    }
}
