package de.selvodor.tools.log;

import java.io.PrintStream;

/**
 * (console) outputstream appender.
 * @see de.selvodor.tools.log.Appender
 * 
 */
public class PrintStreamAppender extends AbstractAppender {
    private final PrintStream writer;

    /**
     * with given output stream.
     * @param out
     */
    public PrintStreamAppender(PrintStream out) {
        // Without a name, toString() falls back to the identity string.
        this(out, null);
    }
    /**
     * with given output stream.
     * @param out
     * @param name appender name.
     */
    public PrintStreamAppender(PrintStream out, String name) {
        super(name);
        // The given stream is wrapped rather than used directly, and flush() on the wrapper pushes
        // the data through to out.
        writer = new PrintStream(out);
    }

    public void println(String message) {
        writer.println(message);
    }

    public void printStackTrace(Throwable t) {
        t.printStackTrace(writer);
    }

    public void flush() {
        writer.flush();
    }
}
