package pa.equipment.customerDisplay;

import pa.equipment.EquipmentTools;
import pa.tools.Tools;

/**
 * Підключення дисплеяв покупця марки DATECS через COM
 */
public class DatecsSerial extends CustomerDisplaySerial {

    /** Довжина рядка */
    private static final int STRING_LENGTH = 20;


    /**
     * Отримати тип пристрою
     *
     * @return Тип пристрою
     */
    @Override
    public ECustomerDisplay getType() {
        return ECustomerDisplay.Datecs;
    }

    /**
     * Підключитися до пристрою
     *
     * @return Результат підключення
     */
    @Override
    public boolean connect() {
        if (!super.connect()) {
            return false;
        }

        // Встановлюємо режим перезапису
        overrideMode();
        // Вибираємо таблицю кодування
        selectCharsetCodeTable();

        return true;
    }

    /**
     * Відобразити на дисплеї рядок тексту
     *
     * @param text рядок
     * @return Результат відображення на дисплеї тексту
     */
    @Override
    public boolean displayText(String text) {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Позиціюємо курсор на початок рядка
        if (!moveCursor(0)) {
            return false;
        }

        // Обмежуємо довжину рядка та формуємо код для виведення на дисплей
        if (text.length() > 2 * STRING_LENGTH) text = text.substring(0, 2 * STRING_LENGTH);
        byte[] buffer = Tools.getEncodedBytes(codePage, text);

        // Відправляємо
        if (!serialPort.writeBytes(buffer)) {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }

        error = 0;
        return true;
    }

    /**
     * Очистити вміст дисплею
     *
     * @return Результат очищення дисплею
     */
    @Override
    public boolean clearDisplay() {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Очищуємо дисплей
        if (!serialPort.writeByte((byte) 0x0C)) {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }

        error = 0;
        return true;
    }

    /**
     * Ініціалізація дисплея
     *
     * @return Результат ініціалізації дисплея
     */
    @Override
    public boolean initialize() {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Ініціалізуємо дисплей
        if (!serialPort.writeBytes(new byte[] {})) {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }

        error = 0;
        return true;
    }

    /**
     * Перемістити курсор
     *
     * @param position новий вміст регістра
     * @return Результат переміщення курсора
     */
    @Override
    public boolean moveCursor(int position) {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Перевірка на валідність нової позиції
        if ((position < 0) || (position > STRING_LENGTH * 2 - 1)) {
            error = ICustomerDisplay.ERROR_INVALID_VALUE_RANGE;
            return false;
        }

        // Позиціюємо курсор
        if (!serialPort.writeBytes(new byte[] {}))
        {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }

        error = 0;
        return true;
    }

    /**
     * Отримати довжину рядка дисплея
     *
     * @return Довжина рядка (у символах)
     */
    @Override
    public int getStringLength() {
        error = 0;
        return STRING_LENGTH;
    }


    // Далі локальні методи

    /**
     * Технологічна функція. Встановлення режиму перезапису
     *
     * @return Результат встановлення режиму перезапису
     */
    protected boolean overrideMode() {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Встановлення режиму перезапису
        if (!serialPort.writeBytes(new byte[] {})) {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }

        error = 0;
        return true;
    }

    /**
     * Технологічна функція. Вибір кодової таблиці
     *
     * @return Результат вибору кодової таблиці
     */
    protected boolean selectCharsetCodeTable() {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Вибираємо кодову таблицю
        if (!serialPort.writeBytes(new byte[] {})) {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }

        error = 0;
        return true;
    }
}
