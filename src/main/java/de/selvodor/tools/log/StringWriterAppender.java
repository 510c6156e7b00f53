/*
 * Keeps log output in memory: writes pass through an inner PrintWriterAppender into a
 * StringWriter, and getContent returns the text written so far, which clearContent discards.
 */
package de.selvodor.tools.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * string writer appender.
 * 
 */
public class StringWriterAppender extends AbstractAppender  {
    private StringWriter content;
    private PrintWriter writer;
    private PrintWriterAppender appender;
    public StringWriterAppender() {
        this(null);
    }
    public StringWriterAppender(String name) {
        super(name);
        clearContent();
    }
    /**
     * Buffer, writer and inner appender are replaced together under the same lock as the writes,
     * so a message lands wholly in the old or the new buffer; the constructor calls this to create
     * the first buffer.
     */
    public synchronized void clearContent() {
        this.content = new StringWriter();
        this.writer = new PrintWriter(this.content);
        this.appender = new PrintWriterAppender(this.writer);
    }
    public synchronized String getContent() {
        return this.content.toString();
    }

    public synchronized void println(String message) {
        this.appender.println(message);
    }

    public synchronized void printStackTrace(Throwable t) {
        this.appender.printStackTrace(t);
    }

    public synchronized void flush() {
        this.appender.flush();
    }
}
