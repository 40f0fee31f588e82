package com.zenbefen.android.model.device;

/**
 * One item of a device's metadata (name, time zone, location...). Gson picks the subclass from
 * "type".
 */
public abstract class MetaField {

    protected int id;
    protected String name;
    protected MetaFieldType type;

    protected MetaField(MetaFieldType type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MetaFieldType getType() {
        return type;
    }

    /**
     * Takes over the value of a field of the same kind; other kinds are ignored.
     */
    public abstract void copy(MetaField other);
}
