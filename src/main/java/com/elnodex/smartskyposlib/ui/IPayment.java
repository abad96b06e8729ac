/*
 * Contract between PaymentActivity and its subclass. PaymentActivity calls the on* methods to
 * drive the subclass's screen, and the subclass answers through selectTerminal, selectCurrency and
 * cancelCardReading.
 */
package com.elnodex.smartskyposlib.ui;

import com.elnodex.smartskyposlib.Currency;
import com.elnodex.smartskyposlib.Terminal;
import com.elnodex.smartskyposlib.TransactionParams;
import com.elnodex.smartskyposlib.TransactionResult;

import java.util.ArrayList;

interface IPayment {
    String getType();
    TransactionParams getTransactionParams();
    void onCurrencySelect(ArrayList<Currency> currencies);
    void onTerminalSelect(ArrayList<Terminal> terminals);
    void selectTerminal(Terminal terminal);
    void selectCurrency(Currency currency);
    void onTransactionStarted();
    void onTransactionResult(TransactionResult result);
    void onStateChanged(int state, String message);
    void cancelCardReading();
}
