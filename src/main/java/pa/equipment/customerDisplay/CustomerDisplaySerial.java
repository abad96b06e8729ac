package pa.equipment.customerDisplay;

import pa.equipment.EquipmentTools;
import pa.equipment.IDevice;
import pa.serialport.SerialPortReadWrite;
import pa.tools.ECodePage;
import pa.tools.ParamsMap;
import pa.tools.StringParams;

/**
 * Базовий клас для підключення COM-дисплеяв покупця
 */
public abstract class CustomerDisplaySerial implements ICustomerDisplay, IDevice {

    /** Послідовний порт, через який підключений пристрій */
    protected final SerialPortReadWrite serialPort = new SerialPortReadWrite();
    /** Параметри підключення до пристрою */
    protected StringParams params = new StringParams();
    /** Код помилки останньої виконаної операції */
    protected int error = 0;
    /** Кодова сторінка, що використовується */
    protected ECodePage codePage = ECodePage.None;


    /**
     * Підключитися до пристрою
     *
     * @return Результат підключення
     */
    @Override
    public boolean connect() {
        error = 0;

        // Конфігурація порту
        if (!prepareParams()) {
            return false;
        }

        // Спроба відкрити послідовний порт
        if (serialPort.open()) {
            error = 0;
            return true;
        } else {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }
    }

    /**
     * Відключитися від пристрою
     *
     * @return Результат відключення
     */
    @Override
    public boolean disconnect() {
        // Спроба закрити послідовний порт
        if (serialPort.close()) {
            error = 0;
            return true;
        } else {
            error = EquipmentTools.parseSerialPortError(serialPort.getError());
            return false;
        }
    }

    /**
     * Перевірити чи успішно відбулося підключення до пристрою
     *
     * @return Є підключення до пристрою?
     */
    @Override
    public boolean isConnected() {
        return serialPort.isOpened();
    }

    /**
     * Зазначити параметри підключення до пристрою
     *
     * @param params параметри підключення пристрою
     * @return Результат встановлення параметрів
     */
    @Override
    public boolean setParams(StringParams params) {
        this.params = params;
        return prepareParams();
    }

    /**
     * Отримати параметри підключення до пристрою
     *
     * @return Параметри підключення до пристрою
     */
    @Override
    public StringParams getParams() {
        return params;
    }

    /**
     * Встановити параметр підключення пристрою
     *
     * @param name    назва параметру
     * @param value   значення параметру
     */
    @Override
    public void setParam(String name, String value) {
        params.setValue(name, value);
    }

    /**
     * Отримати параметр підключення пристрою
     *
     * @param name    назва параметру
     * @return Значення параметру
     */
    @Override
    public String getParam(String name) {
        return params.getValue(name);
    }

    /**
     * Конфігурація порту
     *
     * @return Результат конфігурації
     */
    @SuppressWarnings("DuplicatedCode")
    protected boolean prepareParams() {
        error = 0;

        if (params == null) {
            error = 4;
            return false;
        }

        // Порт
        ParamsMap.Value valuePort = params.get("Порт");
        if (valuePort == null) {
            error = 4;
            return false;
        }
        String portName = (String) valuePort.getValue();

        // Швидкість
        ParamsMap.Value valueSpeed = params.get("Скорость");
        if (valueSpeed == null) {
            error = 4;
            return false;
        }
        int baudRate = Integer.parseInt((String) valueSpeed.getValue());

        // Кількість бітів даних
        ParamsMap.Value valueDataBits = params.get("БитДанных");
        if (valueDataBits == null) {
            error = 4;
            return false;
        }
        int dataBits = Integer.parseInt((String) valueDataBits.getValue());

        // Кількість стоп-бітів
        ParamsMap.Value valueStopBits = params.get("СтопБит");
        if (valueStopBits == null) {
            error = 4;
            return false;
        }
        int stopBits = Integer.parseInt((String) valueStopBits.getValue());

        // Паритет
        ParamsMap.Value valueParity = params.get("Четность");
        if (valueParity == null) {
            error = 4;
            return false;
        }
        int parity = Integer.parseInt((String) valueParity.getValue());

        // Конфігурація порта
        serialPort.setSerialParams(portName, baudRate, dataBits, stopBits, parity);

        return true;
    }

    /**
     * Отримати код останньої помилки
     *
     * @return Код останньої помилки
     */
    @Override
    public int getLastError() {
        return error;
    }

    /**
     * Тест пристрою
     *
     * @return Результат тесту
     */
    @Override
    public boolean test() {
        error = 6;
        return false;
    }

    /**
     * Відобразити на дисплеї рядок тексту
     *
     * @param text рядок для відображення
     * @return Результат відображення на дисплеї тексту
     */
    @Override
    public boolean displayText(String text) {
        error = 6;
        return false;
    }

    /**
     * Очистити вміст дисплею
     *
     * @return Результат очищення дисплею
     */
    @Override
    public boolean clearDisplay() {
        error = 6;
        return false;
    }

    /**
     * Встановити довжину рядка дисплея
     *
     * @param length довжина рядка (у символах)
     * @return Результат встановлення довжини рядка
     */
    @Override
    public boolean setStringLength(int length) {
        // За замовчуванням не підтримується
        error = 6;
        return false;
    }

    /**
     * Отримати довжину рядка дисплея
     *
     * @return Довжина рядка (у символах)
     */
    @Override
    public int getStringLength() {
        // За замовчуванням не підтримується
        error = 6;
        return -1;
    }

    /**
     * Встановити кодову таблицю
     *
     * @param codePage кодова таблиця
     * @return Результат встановлення кодової таблиці
     */
    @Override
    public boolean setCodePage(ECodePage codePage) {
        if (!isConnected()) {
            error = 1;
            return false;
        } else {
            this.codePage = codePage;
            error = 0;
            return true;
        }
    }

    /**
     * Отримати поточну кодову таблицю
     *
     * @return Встановлена кодова таблиця
     */
    @Override
    public ECodePage getCodePage() {
        error = 0;
        return codePage;
    }

    /**
     * Ініціалізація дисплея
     *
     * @return Результат ініціалізації дисплея
     */
    @Override
    public boolean initialize() {
        error = 6;
        return false;
    }

    /**
     * Перемістити курсор
     *
     * @param position новий вміст регістра
     * @return Результат переміщення курсора
     */
    @Override
    public boolean moveCursor(int position) {
        error = 6;
        return false;
    }
}
