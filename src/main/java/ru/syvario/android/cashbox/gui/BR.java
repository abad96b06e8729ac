/*
 * Integer ids for data-binding variable names, numbered 0 to 8; DataBinderMapperImpl's
 * InnerBrLookup maps the same ids back to these names.
 */
package ru.syvario.android.cashbox.gui;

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
