/*
 * Event object that records its source and one of three Type values, fixed at construction and
 * read back through getType.
 */
package pa.equipment;

import java.util.EventObject;

public class DeviceEvent extends EventObject {

    public enum Type {

        None, Barcode, Reader
    };

    private static final long serialVersionUID = 1L;
    protected String[] data;
    private Type type = Type.None;

    public DeviceEvent(Object source, Type type) {
        super(source);

        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
