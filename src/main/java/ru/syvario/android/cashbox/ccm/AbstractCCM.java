package ru.syvario.android.cashbox.ccm;

import android.content.Intent;

/**
 * Абстрактный класс для работы с ККМ любого типа
 */

abstract public class AbstractCCM {

    /**
     * API: Инициализация ККМ
     * @return true если успешно
     */
    abstract public boolean init();

    /**
     * API: Конфигурация ККМ
     * @param configJson строка с конфигом
     * @return результат операции
     */
    abstract public CRMActionResult updateCCMSettings(String configJson);

    /**
     * API: Определяет, что смена превысила 24 часа
     * @return true если смена превысила 24 часа
     */
    abstract public boolean shiftExceed24h();

    /**
     * API: Удалось ли подключиться к ККТ
     * @return результат
     */
    abstract public boolean isConnected();

    /**
     * API: Открыт ли день в ККТ
     * @return true если день открыт
     */
    abstract public boolean isDayOpened();

    /**
     * API: Статус принтера
     * @return результат
     */
    abstract public String apiPrinterStatus();

    /**
     * API: Сохранение настроек после активити
     */
    abstract public void settingsCallback(Intent data);

    /**
     * Подготовка девайса к печати или работе с ФН
     * @return код состояния
     */
    abstract public int prepareDevice();

    /**
     * Сохраненные настройки девайса, если есть
     * @return JSON со сохраненными настройками
     */
    abstract public String getSavedSettings();

    /**
     * Получить текущие настройки устройства
     * @return JSON
     */
    abstract public String getDeviceSettings();

    /**
     * API: продажа
     * @param saleJson JSON с информацией о продаже
     * @return результат операции
     */
    abstract public CRMActionResult sale(String saleJson);

    /**
     * API: возврат
     * @param refundJson JSON данные чека
     * @return результат операции
     */
    abstract public CRMActionResult refund(String refundJson);

    /**
     * API: чек коррекции
     * @param refundJson JSON данные чека
     * @return результат операции
     */
    abstract public CRMActionResult correction(String refundJson);

    /**
     * API: внесение
     * @param cashSum сумма
     * @return результат
     */
    abstract public CRMActionResult cashIn(int cashSum);

    /**
     * API: Выемка
     * @param cashSum сумма
     * @return результат
     */
    abstract public CRMActionResult cashOut(int cashSum);

    /**
     * API: X-отчет
     * @return результат
     */
    abstract public CRMActionResult printXOrder();

    /**
     * API: Z-отчет
     * @return результат
     */
    abstract public CRMActionResult printZOrder();

    /**
     * API: Информация от ККТ
     * @return JSON с информацией
     */
    abstract public String getCCMInfoJson();

    /**
     * Product-group keys shared by subclasses. They are protected, so only subclasses and classes
     * in this package can read them.
     */
    protected static final String c_MGShoes = "shoes";
    protected static final String c_MGTobacco = "tobacco";
    /**
     * Changing one of these strings changes the value every subclass uses for that product group.
     * Keep them distinct so they can tell the groups apart.
     */
    protected static final String c_MGPharmaceuticals = "pharmaceuticals";
    protected static final String c_MGFurs = "furs";

}
