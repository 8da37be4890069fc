package com.brirara.android;

/**
 * One collected device attribute (or SDK warning flag, named "SW..."), with its value if known.
 */
public final class Attribute {
    private final String name;
    private final Value value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = new Value(value);
    }

    public String getName() {
        return name;
    }

    public Value getValue() {
        return value;
    }

    /** An attribute value that may be missing (not collected or not allowed). */
    public static final class Value {
        private final String value;

        Value(String value) {
            this.value = value;
        }

        public boolean hasValue() {
            return value != null;
        }

        public String getValue() {
            return value;
        }
    }
}
