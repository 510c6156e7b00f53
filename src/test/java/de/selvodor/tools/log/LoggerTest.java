/*
 * Checks that a logger at level 3 drops trace, debug and info and writes warn and error
 * identically to a memory appender, a PrintWriter and a PrintStream. It then raises the level to 6
 * so that trace passes, and checks that normLogLevel caps an oversized level.
 */
package de.selvodor.tools.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * Log levels and appenders.
 */
public class LoggerTest {

    @Test
    public void messagesBelowTheLevelAreDroppedTheRestReachEveryAppenderInOrder() {
        Logger logger = new Logger("test");
        // With dates off, the output is fixed text, and each line starts with its level tag.
        logger.setToShowDate(false);
        // The console appender is removed so that only the three test appenders receive output.
        logger.removeAppender(Logger.SYSTEM_OUT_APPENDER);
        StringWriterAppender memory = new StringWriterAppender("memory");
        StringWriter writer = new StringWriter();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        logger.addAppender(memory);
        logger.addAppender(new PrintWriterAppender(new PrintWriter(writer)));
        logger.addAppender(new PrintStreamAppender(new PrintStream(stream)));
        logger.setLogLevel(3);

        logger.trace("a trace");
        logger.debug("a debug");
        logger.info("an info");
        logger.warn("a warning");
        logger.error("an error", new IllegalStateException("broken"));

        // Each entry reads "[LEVEL] {name} message", and the exception follows on its own indented
        // line. startsWith is used because more of the trace follows.
        String expected = "[WARN ] {test} a warning\n[ERROR] {test} an error\n            java.lang.IllegalStateException: broken\n";
        for (String log : new String[] { memory.getContent(), writer.toString(), stream.toString() }) {
            assertTrue(log, log.startsWith(expected));
            assertFalse(log, log.contains("info") || log.contains("debug") || log.contains("trace"));
        }

        logger.setLogLevel(6);
        // Clearing the memory appender lets the trace check start at the beginning of its content.
        memory.clearContent();
        logger.trace("now a trace");
        assertTrue(memory.getContent().startsWith("[TRACE] {test} now a trace"));
        // A level of 99 is capped at 7.
        assertEquals(7, Logger.normLogLevel(99));
    }
}
