package org.garmeza.threeds.core;

/**
 * A warning with an ID, a description and a severity. The constructor stores its arguments without
 * checks, so any of the three may be null.
 */
public final class Warning {

    /**
     * The enum Severity.
     */
    public enum Severity {
        /**
         * Low severity
         */
        LOW,

        /**
         * Medium severity
         */
        MEDIUM,

        /**
         * High severity
         */
        HIGH
    }

    /**
     * The getters return these fields as they are when called.
     */
    public String id;
    public String message;
    public Severity severity;

    /**
     * Instantiates a new Warning.
     *
     * @param id       the warning ID
     * @param message  the warning description
     * @param severity warning severity
     */
    public Warning(String id, String message, Severity severity) {
        this.id = id;
        this.message = message;
        this.severity = severity;
    }

    /**
     * Warning ID
     *
     * @return warning ID
     */
    public String getId() {
        return id;
    }

    /**
     * Warning description
     *
     * @return warning description
     */
    public String getMessage() {
        return message;
    }

    /**
     * Warning severity
     *
     * @return warning severity
     */
    public Severity getSeverity() {
        return severity;
    }
}
