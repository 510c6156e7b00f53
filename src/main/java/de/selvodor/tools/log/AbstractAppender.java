package de.selvodor.tools.log;

/**
 * Abstract Appender that contains a name.
 * @see de.selvodor.tools.log.Appender
 * 
 */
public abstract class AbstractAppender implements Appender {
    /**
     * The name of this appender that is used for toString().
     */
    protected final String name;

    /**
     * create appender with a name
     * @param name name of appender
     */
    protected AbstractAppender(String name) {
        this.name = name;
    }

    /**
     * string representation of this appender.
     * if name is given, this will be returned.
     * otherwise super.toString().
     */
    public String toString() {
        // name may be null for appenders built without one; then the identity string from Object
        // is returned instead.
        String classname = name;
        if (null == classname) {
            classname = super.toString();
        }
        return classname;
    }
}
