package pa.equipment.customerDisplay;

/**
* Тип дисплея покупця
*/
public enum ECustomerDisplay {

    /**
     * Datecs
     */
    Datecs,

    /**
     * Firich
     */
    Firich,

    /**
     * Штрих-Т
     */
    ShtrihT,

    /**
     * Epson
     */
    Epson,

    /**
     * Posiflex серии DSP800
     */
    DSP800
}
