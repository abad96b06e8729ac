package pa.equipment.customerDisplay;

import pa.tools.ECodePage;

/**
 * Інтерфейс комунікації з пристроєм Дисплей покупця
 */
public interface ICustomerDisplay {

    /**
     * Задане значення поза допустимим діапазоном
     */
    public static final int ERROR_INVALID_VALUE_RANGE = 4001;

    /**
     * Отримати вид підключення пристрою
     *
     * @return Вид підключення пристрою
     */
    ECustomerDisplay getType();

    /**
     * Відобразити на дисплеї рядок тексту
     *
     * @param text рядок для відображення
     * @return Результат відображення на дисплеї тексту
     */
    boolean displayText(String text);

    /**
     * Очистити вміст дисплею
     *
     * @return Результат очищення дисплею
     */
    boolean clearDisplay();

    /**
     * Встановити довжину рядка дисплея
     *
     * @param length довжина рядка (у символах)
     * @return Результат встановлення довжини рядка
     */
    boolean setStringLength(int length);

    /**
     * Отримати довжину рядка дисплея
     *
     * @return Довжина рядка (у символах) або -1 якщо невідомо
     */
    int getStringLength();

    /**
     * Встановити кодову таблицю
     *
     * @param codePage кодова таблиця
     * @return Результат встановлення кодової таблиці
     */
    boolean setCodePage(ECodePage codePage);

    /**
     * Отримати поточну кодову таблицю
     *
     * @return Встановлена кодова таблиця
     */
    ECodePage getCodePage();

    /**
     * Ініціалізація дисплея
     *
     * @return Результат ініціалізації дисплея
     */
    boolean initialize();

    /**
     * Перемістити курсор
     *
     * @param position новий вміст регістра курсора
     * @return Результат переміщення курсора
     */
    boolean moveCursor(int position);
}
