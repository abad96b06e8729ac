/*
 * Stand-in for the vendor's pa.tools.ParamsMap: named parameters (a device's connection settings),
 * kept in the order they were set. Only the members the project calls.
 */
package pa.tools;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsMap {

    /** One parameter's value. */
    public static class Value {
        private final Object value;

        public Value(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }

    protected final Map<String, Value> values = new LinkedHashMap<>();

    /** The parameter called name, or null when it is not set. */
    public Value get(String name) {
        return values.get(name);
    }
}
