package ru.syvario.android.cashbox.scale;

/**
 * Base for scale drivers: Connect links to the device, GetWeight reads it.
 */
abstract public class AbstractScale {

    // подключиться к ККМ
    // return: true - подключились; false - произошли проблемы
    abstract public boolean Connect() throws InterruptedException;

    // получить вес товара
    // return: вес товара
    abstract public float GetWeight();
}
