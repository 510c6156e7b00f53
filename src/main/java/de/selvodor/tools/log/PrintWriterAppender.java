/*
 * Sends each formatted log line, stack trace and flush to one PrintWriter, given directly or
 * opened on a file; each call locks the appender, so threads sharing it cannot interleave output
 * within a call.
 */
package de.selvodor.tools.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * appender to write into writer or file.
 * 
 */
public class PrintWriterAppender extends AbstractAppender {
    private final PrintWriter out;

    public PrintWriterAppender(PrintWriter out) {
        this(out, null);
    }
    public PrintWriterAppender(PrintWriter out, String name) {
        super(name);
        this.out = out;
    }
    /**
     * FileWriter opens the file for overwriting, so an existing log is replaced; the appender
     * takes the file name as its name, and an IOException is thrown if the file cannot be opened.
     */
    public PrintWriterAppender(File logFile) throws IOException {
        this(new PrintWriter(new FileWriter(logFile)), logFile.getName());
    }

    public synchronized void println(String message) {
        out.println(message);
    }

    public synchronized void printStackTrace(Throwable t) {
        t.printStackTrace(out);
    }

    public synchronized void flush() {
        out.flush();
    }

}
