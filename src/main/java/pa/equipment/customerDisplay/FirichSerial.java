package pa.equipment.customerDisplay;

import pa.equipment.EquipmentTools;
import pa.tools.Tools;

/**
 * Підключення дисплеяв покупця марки Firich через COM
 */
public class FirichSerial extends CustomerDisplaySerial {

    /** Довжина рядка */
    private static final int STRING_LENGTH = 20;


    /**
     * Отримати тип пристрою
     *
     * @return Тип пристрою
     */
    @Override
    public ECustomerDisplay getType() {
        return ECustomerDisplay.Firich;
    }


    @Override
    public boolean connect()
    {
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
     * Відобразити рядок символів
     *
     * @param text рядок
     * @return Відображення рядка символів
     */
    @Override
    public boolean displayText(String text) {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Позиціюємо курсор на початок рядка
        if(!moveCursor(0)) return false;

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
     * Очистити дисплей
     *
     * @return Результат очистки дисплея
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
     * Ініціалізація пристрою
     *
     * @return Результат ініціалізації пристрою
     */
    @Override
    public boolean initialize() {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Ініціалізуємо пристрій
        if (!serialPort.writeBytes(new byte[] {}))
        {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }

        error = 0;
        return true;
    }

    /**
     * Перемістити курсор
     *
     * @param position нове значення регістра
     * @return Результат переміщення курсора
     */
    @Override
    public boolean moveCursor(int position) {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Перевіряємо коректність значення нової позиції
        if ((position < 0) || (position > (STRING_LENGTH * 2) - 1)) {
            error = ICustomerDisplay.ERROR_INVALID_VALUE_RANGE;
            return false;
        }

        // Позиціюємо курсор (рядок row, колонка column)
        int row = 1;
        if (position + 1 > STRING_LENGTH) row = 2;
        int column = (position + 1) - STRING_LENGTH * (row - 1);
        if (!serialPort.writeBytes(new byte[]{(byte) 0x1B, (byte) 0x6C, (byte) column, (byte) row})) {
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

    protected boolean overrideMode() {
        if (!isConnected()) {
            error = 1;
            return false;
        }
        // Встановлення режиму перезапису
        if (!serialPort.writeBytes(new byte[] {}))
        {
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
