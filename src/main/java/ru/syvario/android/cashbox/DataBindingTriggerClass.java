package ru.syvario.android.cashbox;

/**
 * Class only for android data binding trigger.
 */
public class DataBindingTriggerClass {
}
