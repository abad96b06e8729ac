/*
 * Empty model class with no fields or methods, so instances carry no data.
 */
package ru.syvario.android.cashbox.models;

public class CCMResponce {

}
