/*
 * Stand-in for the vendor's pa.tools.StringParams: a ParamsMap of text values, as the equipment
 * classes take their settings ("Порт", "Скорость", "БитДанных", "СтопБит", "Четность", "Пароль",
 * "Префикс", "Суффикс"…). Only the members the project calls.
 */
package pa.tools;

public class StringParams extends ParamsMap {

    public void setValue(String name, String value) {
        values.put(name, new Value(value));
    }

    /** The text of the parameter called name, or null when it is not set. */
    public String getValue(String name) {
        final Value v = get(name);
        return v == null ? null : (String) v.getValue();
    }
}
