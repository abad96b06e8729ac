package ru.syvario.android.cashbox;

/**
 * A generated class to help in the binding from R layout variables to the layout variables.
 * This class contains variables that match the @Bindable fields of the layout variables
 */
public class BR {
  public static final int _all = 0;

  public static final int acquiringViewModel = 1;

  public static final int baseViewModel = 2;

  public static final int data = 3;

  public static final int isServiceEnabled = 4;

  public static final int presenter = 5;

  public static final int status = 6;

  public static final int statusMessage = 7;

  public static final int viewmodel = 8;
}
