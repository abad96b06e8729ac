package pa.equipment.customerDisplay;

import pa.equipment.EquipmentTools;
import pa.serialport.SerialPort;
import pa.tools.ECodePage;
import pa.tools.Tools;

/**
 * Підключення дисплеїв покупця Штрих-Т через COM
 */
public class ShtrihTSerial extends CustomerDisplaySerial {

    /** Довжина рядка1 (за замовчуванням) */
    private static final int STRING_LENGTH1 = 20;
    /** Довжина рядків2 */
    private static final int STRING_LENGTH2 = 22;
    /** Довжина поточного рядка дисплея */
    private int stringLen = STRING_LENGTH1;
    /** Статус підключеного обладнання */
    private int status = -1;


    /**
     * Отримати тип пристрою
     *
     * @return Тип пристрою
     */
    @Override
    public ECustomerDisplay getType() {
        return ECustomerDisplay.ShtrihT;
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

        // Перевіряємо стан пристрою
        if (((status = getStatus()) >= 0)) {
            // Встановлюємо режим перезапису
            overrideMode();
            return true;
        } else {
            serialPort.close();
            return false;
        }
    }

    /**
     * Відобразити на дисплеї рядок тексту
     *
     * @param text рядок
     * @return Результат виведення на дисплей рядка тексту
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
        if (text.length() > 2 * stringLen) text = text.substring(0, 2 * stringLen);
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
     * @return Результат очищення дисплея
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
     * Текнологічна функція. Ініціалізація пристрою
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
     * @param position новий вміст регістра курсора
     * @return Результат переміщення курсора
     */
    @Override
    public boolean moveCursor(int position) {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Формуємо команду відповідно до протоколу обладнання
        // (старий протокол або протокол фіричу)
        if ((status & 0x02) > 0) {
            return moveCursorFirich(position);
        } else {
            return moveCursorDatecs(position);
        }
    }

    /**
     * Встановити довжину рядка дисплея
     *
     * @param length довжина рядка (у символах)
     * @return Результат встановлення довжини рядка
     */
    @Override
    public boolean setStringLength(int length) {
        // Підтримується значення 20 і 22
        if ((length != STRING_LENGTH1) && (length != STRING_LENGTH2)) {
            error = ICustomerDisplay.ERROR_INVALID_VALUE_RANGE;
            return false;
        }

        // Встановлюємо довжину рядка
        stringLen = length;

        // Формуємо команду для зміни довжини рядка
        // $1B, $F3, nom
        byte[] buffer = new byte[] {(byte) 0x1B, (byte) 0xF3, (byte) (length == STRING_LENGTH2 ? 1 : 0)};
        if (!serialPort.writeBytes(buffer)) {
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
        return stringLen;
    }

    /**
     * Встановити кодову таблицю
     *
     * @param codePage кодова таблиця
     * @return Результат встановлення кодової таблиці
     */
    @Override
    public boolean setCodePage(ECodePage codePage) {
        if (!super.setCodePage(codePage)) {
            return false;
        }

        // Формуємо команду для встановлення кодової таблиці
        // $1B, $F5, nom
        int nom = 0;
        if (codePage == ECodePage.Win1251) {
            nom = 1;
        }
        byte[] buffer = new byte[] {(byte) 0x1B, (byte) 0xF5, (byte) nom};
        if (!serialPort.writeBytes(buffer)) {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }

        if ((status = getStatus()) < 0) {
            return false;
        }

        error = 0;
        return true;
    }

    /**
     * Встановити протокол роботи пристрою
     *
     * @param nom номер протоколу (0 або 1)
     * @return Результат встановлення протоколу
     */
    public boolean setProtocol(int nom) {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Перевіряємо на коректність значення номера протоколу
        if ((nom != 0) && (nom != 1)) {
            error = ICustomerDisplay.ERROR_INVALID_VALUE_RANGE;
            return false;
        }

        // Формуємо команду для встановлення протоколу
        // $1B, $F7, nom
        byte[] buffer = new byte[] {(byte) 0x1B, (byte) 0xF7, (byte) nom};
        if (!serialPort.writeBytes(buffer)) {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }

        if ((status = getStatus()) < 0) {
            return false;
        }

        error = 0;
        return true;
    }

    /**
     * Отримати байт стану підключеного обладнання
     *
     * @return Байт стану підключеного обладнання
     */
    public int getStatus() {
        // Надсилаємо запит стану
        if (!serialPort.writeBytes(new byte[] {})) {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return -1;
        }

        // Чекаємо відповідь
        SerialPort.Buffer buffer = serialPort.new Buffer();
        if (!serialPort.read(buffer, 3, 1000)) {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return -1;
        }

        if ((buffer.data[0] == 0x1B) && (buffer.data[2] == EquipmentTools.getCRC(buffer.data, 0, 2))) {
            error = 0;
            return Tools.byteToInt(buffer.data[1]);
        } else {
            // Некоректна відповідь пристрою
            error = 1;
            return -1;
        }
    }

    /**
     * Тест пристрою
     *
     * @return Результат тесту
     */
    @Override
    public boolean test() {
        return getStatus() >= 0;
    }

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
     * Технологічна функція. Переміщення курсора для протоколу фіричу
     *
     * @param position позиція курсора
     * @return Результат переміщення курсора
     */
    protected boolean moveCursorFirich(int position) {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Перевірка на коректність значення нової позиції
        if ((position < 0) || (position > 2 * stringLen - 1)) {
            error = ICustomerDisplay.ERROR_INVALID_VALUE_RANGE;
            return false;
        }

        // Формуємо рядок для переміщення курсора (рядок row, колонка column)
        int row = 1;
        if (position + 1 > stringLen) row = 2;
        int column = (position + 1) - stringLen * (row - 1);
        if (!serialPort.writeBytes(new byte[] {(byte) 0x1B, (byte) 0x6C, (byte) column, (byte) row})) {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }

        error = 0;
        return true;
    }

    /**
     * Технологічна функція. Переміщення курсора для протоколу Datecs
     *
     * @param position позиція курсора
     * @return Результат переміщення курсора
     */
    protected boolean moveCursorDatecs(int position) {
        if (!isConnected()) {
            error = 1;
            return false;
        }

        // Перевіряємо коректність нової позиції
        if ((position < 0) || (position > (2 * stringLen - 1))) {
            error = ICustomerDisplay.ERROR_INVALID_VALUE_RANGE;
            return false;
        }

        // Позйціюємо курсор
        if (!serialPort.writeBytes(new byte[] {})) {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }

        error = 0;
        return true;
    }
}
