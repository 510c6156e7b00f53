package de.selvodor.tools.log;

/**

 * Interface to append messages of minilog-i.
 * 
 * Usage:
 * <pre>
 * Logger logger = Logger.getLogger(SomeClass.class);
 * Appender consolePrinter = new PrintStreamAppender(System.out);
 * logger.addAppender(consolePrinter);
 * logger.info("some info text");
 * </pre>
 * 
 */
public interface Appender {
    /**
     * formatted log message
     * 
     * @param message
     */
    void println(String message);

    /**
     * print stack trace for throwables
     * that happen in logging
     * @param throwable happend in context of logging message
     */
    void printStackTrace(Throwable throwable);

    /**
     * flush any logging content, commit transaction
     */
    void flush();
}
